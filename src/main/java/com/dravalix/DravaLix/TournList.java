/*
 * Shows the current sport's tournaments of one list type, fetched in the background from the
 * GetTournaments JSON service. onCreate picks the header title from the ListType extra, turns on
 * the header's loading state and starts TournTask. The task fills the shared tournaments list off
 * the main thread. onPostExecute then turns loading off, lists the names in the same order, and
 * opens EventDetails with the tapped tournament's tournid.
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
import com.dravalix.Objects.Tournament;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the tournaments of the current sport for one ListType: T, L, C, or Events (the saved
 * ones). A tap opens the tournament.
 */
public class TournList extends SincActivity {

	/**
	 * Filled only by doInBackground and read only after it finishes, so row positions match
	 * indexes into this list.
	 */
	ArrayList<Tournament> tournaments = new ArrayList<Tournament>();
	String listType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);

		listType = getIntent().getStringExtra("ListType");
		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		// ListType must be present. Matching ignores case, and any value other than L, C or Events
		// is titled Tournaments, though it is still sent unchanged as "type".
		if (listType.equalsIgnoreCase("L"))
			header.setHeaderText("Leagues");
		else if (listType.equalsIgnoreCase("C"))
			header.setHeaderText("College Showcases");
		else if (listType.equalsIgnoreCase("Events"))
			header.setHeaderText("Saved Events");
		else
			header.setHeaderText("Tournaments");
		header.toggleLoading(true);

		TournTask bgTask = new TournTask(this);
		header.setButtonBack(this, bgTask);
		bgTask.execute(this);
	}

	protected class TournTask extends AsyncTask<Context, Integer, String> {
		Context ctx;

		public TournTask(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/JSon.asmx/GetTournaments");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("sport", StoredPrefs.GetMainPref(ctx, "mySport"));
			oParams.put("type", listType);
			oParams.put("userid", StoredPrefs.GetSportPref(ctx, "userid"));
			// The full service path is given to the constructor, so the method name passed is
			// empty; sport and user id come from stored preferences.
			String response = webService.parseDotNetJSon(webService.webInvoke("", oParams));
			try {
				Type collectionType = new TypeToken<ArrayList<Tournament>>(){}.getType();
				// An empty reply makes Gson return null and the loop throw; the empty catch then
				// leaves tournaments empty, as it does for any unparsable reply.
				List<Tournament> lst = new Gson().fromJson(response, collectionType);
				for (Tournament t : lst)
					tournaments.add(t);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((HeaderControl) findViewById(R.id.tourneyHeader)).toggleLoading(false);
			ArrayList<String> names = new ArrayList<String>();
			for (Tournament t : tournaments)
				names.add(t.name);
			// With no rows the message is set, but the empty adapter is still attached below.
			if (names.size() == 0)
				((TextView) findViewById(R.id.tvMsg)).setText("No events to show");

			ListView lstView = (ListView) findViewById(R.id.lstView);
			lstView.setAdapter(new ArrayAdapter<String>(ctx, R.layout.state_spinner, names));
			lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(v.getContext(), EventDetails.class);
					Bundle b = new Bundle();
					b.putString("tournid", tournaments.get(position).tournid);
					i.putExtras(b);
					startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());
				}
			});
		}
	}
}
