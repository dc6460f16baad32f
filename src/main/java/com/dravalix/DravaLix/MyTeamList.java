/*
 * Loads the teams for the sport's stored user id with a GET to the GetTeams call, passing
 * listType, and lists their names; a tapped name opens TeamView with that team. listType comes
 * from the "listType" extra when present and stays "WEB" otherwise. The background task fills the
 * teams field, and onPostExecute builds the names from it in the same order, so a row's position
 * is its index in teams.
 */
package com.dravalix.DravaLix;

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
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's teams (extra "listType" WEB, the default) or saved teams (SAVED). A tap opens the
 * team.
 */
public class MyTeamList extends SincActivity {

	ArrayList<Team> teams = new ArrayList<Team>();
	String listType = "WEB";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);

		if (getIntent().hasExtra("listType"))
			listType = getIntent().getStringExtra("listType");

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		// Only SAVED, in any case such as "saved", gives the Saved Teams title; any other value
		// shows My Teams.
		header.setHeaderText(listType.equalsIgnoreCase("SAVED") ? "Saved Teams" : "My Teams");
		header.toggleLoading(true);

		TeamListTask bgTask = new TeamListTask(this);
		// Back cancels this load before closing, and a cancelled task skips onPostExecute.
		header.setButtonBack(this, bgTask);
		bgTask.execute(this);
	}

	protected class TeamListTask extends AsyncTask<Context, Integer, String> {
		Context ctx;

		public TeamListTask(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
			Map<String, String> oParams = new HashMap<String, String>();
			oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
			oParams.put("listType", listType);
			String response = webService.parseDotNetGet(webService.webGet("GetTeams", oParams));
			try {
				Type collectionType = new TypeToken<ArrayList<Team>>(){}.getType();
				List<Team> lst = new Gson().fromJson(response, collectionType);
				// A parse failure leaves the loop through the catch below, and teams keeps
				// whatever was added, often nothing.
				for (Team t : lst)
					teams.add(t);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((HeaderControl) findViewById(R.id.tourneyHeader)).toggleLoading(false);
			ArrayList<String> names = new ArrayList<String>();
			for (Team t : teams)
				names.add(t.name);
			// An empty list, whether there are no teams or the load failed, shows the message; the
			// adapter is still set, so the list is just empty.
			if (names.size() == 0)
				((TextView) findViewById(R.id.tvMsg)).setText("No teams to show");

			ListView lstView = (ListView) findViewById(R.id.lstView);
			lstView.setAdapter(new ArrayAdapter<String>(ctx, R.layout.state_spinner, names));
			lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(v.getContext(), TeamView.class);
					Bundle b = new Bundle();
					b.putSerializable("team", teams.get(position));
					i.putExtras(b);
					startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());
				}
			});
		}
	}
}
