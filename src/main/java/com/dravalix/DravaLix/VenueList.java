/*
 * Shows the names of one tournament's venues, fetched in the background from the GetVenues JSON
 * service using the "tournid" extra. onCreate turns on the header's loading state and starts
 * VenueTask. doInBackground fills venues, and onPostExecute turns loading off, shows a message
 * when nothing came back, and lists the names.
 */
package com.dravalix.DravaLix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Teams.Location;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the venues of one tournament (extra "tournid").
 */
public class VenueList extends SincActivity {

	/**
	 * Keeps only each Location's name and drops the ids; rows are plain text and no item listener
	 * is set.
	 */
	ArrayList<String> venues = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Venues");
		header.toggleLoading(true);

		VenueTask bgTask = new VenueTask(this, getIntent().getStringExtra("tournid"));
		header.setButtonBack(this, bgTask);
		bgTask.execute(this);
	}

	protected class VenueTask extends AsyncTask<Context, Integer, String> {
		Context ctx;
		String tournid;

		public VenueTask(Context ctx, String tournid) {
			this.ctx = ctx;
			this.tournid = tournid;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/JSon.asmx/GetVenues");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("tournid", tournid);
			// The tournament id is the only parameter; no user or sport is sent.
			String response = webService.parseDotNetJSon(webService.webInvoke("", oParams));
			try {
				Type collectionType = new TypeToken<ArrayList<Location>>(){}.getType();
				// An empty reply parses to null and makes the loop throw; the catch leaves venues
				// empty, which onPostExecute reports as "No venues to show".
				List<Location> lst = new Gson().fromJson(response, collectionType);
				for (Location l : lst)
					venues.add(l.name);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((HeaderControl) findViewById(R.id.tourneyHeader)).toggleLoading(false);
			if (venues.size() == 0)
				((TextView) findViewById(R.id.tvMsg)).setText("No venues to show");
			((ListView) findViewById(R.id.lstView)).setAdapter(new ArrayAdapter<String>(ctx, R.layout.state_spinner, venues));
		}
	}
}
