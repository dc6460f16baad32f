/*
 * Takes the event and team from the extras. On Save, a background task sends the user id, team id,
 * event id and the name, task and description fields to the AddAssignment call. A non-empty reply
 * goes back to the caller as the "eventId" extra with RESULT_OK and the screen closes; an empty
 * reply shows an alert and keeps the form. Back closes without setting a result here, so the
 * caller sees RESULT_CANCELED.
 */
package com.dravalix.DravaLix.Team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Teams.CalEvent;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an assignment to an event (extras "event" and "team") and returns RESULT_OK with the
 * event id the server gives back as "eventId".
 */
public class AddAssignment extends SincActivity {

	CalEvent thisEvent;
	Team thisTeam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_assignment);

		Bundle b = getIntent().getExtras();
		thisEvent = (CalEvent) b.getSerializable("event");
		thisTeam = (Team) b.getSerializable("team");

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Add Assignment");
		header.setButtonBack(this, null);

		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a new task, so two presses send two requests.
				new AddAssignmentTask(v.getContext()).execute(v.getContext());
			}
		});
	}

	protected class AddAssignmentTask extends AsyncTask<Context, Integer, String> {
		Context ctx;
		/**
		 * Starts empty and holds the parsed reply once doInBackground has run; onPostExecute
		 * compares it with the empty string to decide the outcome.
		 */
		String eventId = "";

		public AddAssignmentTask(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
			oParams.put("teamId", thisTeam.teamId);
			oParams.put("eventId", thisEvent.eventId);
			// The three text fields are read when the task runs in the background, not at the
			// moment Save is pressed.
			oParams.put("name", ((EditText) findViewById(R.id.etName)).getText().toString());
			oParams.put("task", ((EditText) findViewById(R.id.etTask)).getText().toString());
			oParams.put("description", ((EditText) findViewById(R.id.etDescription)).getText().toString());
			eventId = webService.parseDotNetJSon(webService.webInvoke("AddAssignment", oParams));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No event id back means the assignment was not added; the form stays.
			if (eventId.equals("")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
				alertDialogBuilder.setTitle("Add Assignment");
				alertDialogBuilder.setNegativeButton("Close", null);
				alertDialogBuilder.setMessage("The assignment could not be added. Please try again.").setCancelable(true);
				alertDialogBuilder.create().show();
				return;
			}
			// A caller that started this screen for a result reads the new id from the "eventId"
			// extra.
			Intent data = new Intent();
			data.putExtra("eventId", eventId);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
