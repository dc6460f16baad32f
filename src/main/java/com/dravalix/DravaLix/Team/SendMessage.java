/*
 * Lets a team member type a message to the roster members in the "people" extra and posts it to
 * the Teams service's SendMessage method in the background. onCreate lists the recipients and
 * wires the Send button, and a blank message gets an alert instead of a request. SendMessageTask
 * joins the recipients' ids and posts them with the user id, team id and text. It keeps the parsed
 * reply in its sent field, and onPostExecute then either closes the screen or alerts and stays.
 */
package com.dravalix.DravaLix.Team;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Teams.Person;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a message to the people picked on the roster (extras "team" and "people").
 */
public class SendMessage extends SincActivity {

	/**
	 * Both fields are set in onCreate and read later by SendMessageTask on its background thread.
	 */
	Team thisTeam;
	ArrayList<Person> people;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);

		Bundle b = getIntent().getExtras();
		thisTeam = (Team) b.getSerializable("team");
		people = (ArrayList<Person>) b.getSerializable("people");

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Message");
		header.setButtonBack(this, null);

		// Two people give, for example, "To: Ann Lee Bo Park", because names are separated only by
		// spaces.
		StringBuilder to = new StringBuilder("To:");
		for (Person p : people)
			to.append(" ").append(p.name);
		((TextView) findViewById(R.id.tvTo)).setText(to);

		final EditText etMessage = (EditText) findViewById(R.id.etMessage);
		Button btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first makes a message of only spaces or line breaks count as empty; the
				// request still carries the untrimmed text.
				if (etMessage.getText().toString().trim().equalsIgnoreCase("")) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
					alertDialogBuilder.setTitle("Sending a Message");
					alertDialogBuilder.setNegativeButton("Close", null);
					alertDialogBuilder.setMessage("Please enter a message").setCancelable(true);
					alertDialogBuilder.create().show();
				} else
					new SendMessageTask(v.getContext(), etMessage.getText().toString()).execute(v.getContext());
			}
		});
	}

	protected class SendMessageTask extends AsyncTask<Context, Integer, String> {
		Context ctx;
		String message;
		/**
		 * Holds the parsed reply and starts empty, so a task whose call fails is treated as not
		 * sent.
		 */
		String sent = "";

		public SendMessageTask(Context ctx, String message) {
			this.ctx = ctx;
			this.message = message;
		}

		@Override
		protected String doInBackground(Context... params) {
			// Comma-joins the ids with no leading comma: ids 7, 9 and 12 give "7,9,12".
			StringBuilder ids = new StringBuilder();
			for (Person p : people)
				ids.append(ids.length() == 0 ? "" : ",").append(p.personId);
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
			oParams.put("teamId", thisTeam.teamId);
			oParams.put("people", ids.toString());
			oParams.put("message", message);
			// parseDotNetJSon turns a failed or unreadable call into "", which onPostExecute
			// treats as not sent.
			sent = webService.parseDotNetJSon(webService.webInvoke("SendMessage", oParams));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No reply means the message was not sent; the screen stays with the text.
			if (sent.equals("")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
				alertDialogBuilder.setTitle("Sending a Message");
				alertDialogBuilder.setNegativeButton("Close", null);
				alertDialogBuilder.setMessage("The message could not be sent. Please try again.").setCancelable(true);
				alertDialogBuilder.create().show();
				return;
			}
			finish();
		}
	}
}
