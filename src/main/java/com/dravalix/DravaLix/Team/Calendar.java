/*
 * Loads the events of the team in the "team" extra with a GET to GetEvents for the sport's user id
 * and that team, and lists each event as its start date followed by its name. The header ADD
 * button starts AddEvent with the same team, and a tapped event opens EventDetails with the team
 * and that event. The events field is filled by the background task and read by onPostExecute and
 * the click handler.
 */
package com.dravalix.DravaLix.Team;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Teams.CalEvent;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calendar events of one team (extra "team"). A tap opens the event; ADD opens a new event.
 */
public class Calendar extends SincActivity {

	Team thisTeam;
	ArrayList<CalEvent> events = new ArrayList<CalEvent>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);

		thisTeam = (Team) getIntent().getSerializableExtra("team");

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Calendar");
		header.toggleLoading(true);

		// The AddEvent intent is built once here and reused for every ADD press; this screen stays
		// open beneath the new one.
		Intent i = new Intent(this, AddEvent.class);
		Bundle b = new Bundle();
		b.putSerializable("team", thisTeam);
		i.putExtras(b);
		header.setSettingsButton(this, i, "ADD");

		CalendarTask bgTask = new CalendarTask(this);
		// Back cancels the load before closing; once cancelled, onPostExecute does not run and no
		// list is built.
		header.setButtonBack(this, bgTask);
		bgTask.execute(this);
	}

	protected class CalendarTask extends AsyncTask<Context, Integer, String> {
		Context ctx;

		public CalendarTask(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
			Map<String, String> oParams = new HashMap<String, String>();
			oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
			oParams.put("teamId", thisTeam.teamId);
			String response = webService.parseDotNetGet(webService.webGet("GetEvents", oParams));
			try {
				Type collectionType = new TypeToken<ArrayList<CalEvent>>(){}.getType();
				List<CalEvent> lst = new Gson().fromJson(response, collectionType);
				// If parsing throws, the loop stops and the exception is dropped, leaving events
				// with whatever was added so far.
				for (CalEvent e : lst)
					events.add(e);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((HeaderControl) findViewById(R.id.tourneyHeader)).toggleLoading(false);
			// Lines keep the order of events, so a row's position indexes the same event in
			// events.get(position) in the handler below.
			ArrayList<String> lines = new ArrayList<String>();
			for (CalEvent e : events)
				lines.add(e.startDate + " " + e.name);
			// With no events, whether none exist or the load failed, the message is shown and the
			// empty adapter is still set.
			if (lines.size() == 0)
				((TextView) findViewById(R.id.tvMsg)).setText("No events to show");

			ListView lstView = (ListView) findViewById(R.id.lstView);
			lstView.setAdapter(new ArrayAdapter<String>(ctx, R.layout.state_spinner, lines));
			lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(v.getContext(), EventDetails.class);
					Bundle b = new Bundle();
					b.putSerializable("team", thisTeam);
					b.putSerializable("event", events.get(position));
					i.putExtras(b);
					startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());
				}
			});
		}
	}
}
