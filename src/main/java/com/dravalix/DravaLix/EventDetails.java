/*
 * Loads one tournament by the id in the "tournid" extra on a background task, then lists its
 * divisions; a tapped division opens GameList with the tournament and the division name. The
 * header shows a spinner while loading, and its back button cancels the task before closing the
 * screen. The task writes thisTourn in the background and onPostExecute reads it, so that field is
 * the hand-off between the two.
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

import com.google.gson.Gson;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Tournament;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one tournament (extra "tournid") and its divisions; a division opens its games.
 */
public class EventDetails extends SincActivity {

	/**
	 * Stays null until the reply parses, and a failed parse also leaves it null, which
	 * onPostExecute shows as "Event not found".
	 */
	Tournament thisTourn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Loading...");
		header.toggleLoading(true);

		TournamentTask bgTask = new TournamentTask(this, getIntent().getStringExtra("tournid"));
		// Back is wired to this task so that leaving early cancels it; a cancelled AsyncTask skips
		// onPostExecute and so never touches the closed screen's views.
		header.setButtonBack(this, bgTask);
		bgTask.execute(this);
	}

	protected class TournamentTask extends AsyncTask<Context, Integer, String> {
		Context ctx;
		String tournid;

		public TournamentTask(Context ctx, String tournid) {
			this.ctx = ctx;
			this.tournid = tournid;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/JSon.asmx/GetTournament");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("tournid", tournid);
			String response = webService.parseDotNetJSon(webService.webInvoke("", oParams));
			try {
				thisTourn = new Gson().fromJson(response, Tournament.class);
			} catch (Exception ex) {
				thisTourn = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
			header.toggleLoading(false);
			if (thisTourn == null) {
				header.setHeaderText("Event not found");
				return;
			}
			header.setHeaderText(thisTourn.name);

			final ListView lstView = (ListView) findViewById(R.id.lstView);
			lstView.setAdapter(new ArrayAdapter<String>(ctx, R.layout.state_spinner, thisTourn.divisions));
			lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(v.getContext(), GameList.class);
					Bundle b = new Bundle();
					b.putSerializable("tourn", thisTourn);
					// List rows follow the order of thisTourn.divisions, so position picks the
					// matching division name.
					b.putString("div", thisTourn.divisions.get(position));
					i.putExtras(b);
					startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());
				}
			});
		}
	}
}
