/*
 * Checks that email and password are both filled, then sends them to the Login service on a
 * background task. A reply that parses to a person with a non-empty id counts as success: the id
 * and name are written to the preferences file named by the main "mySport" setting, the device
 * registration key is sent again through RegisterTask, and Main opens in place of this screen. Any
 * other result shows an alert and leaves the form as it was.
 */
package com.dravalix.DravaLix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Teams.Person;
import com.dravalix.Tasks.RegisterTask;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the user in to the current sport: stores "userid" and "name" in the sport's preferences
 * and registers the device again for that user.
 */
public class Login extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Login");
		header.setButtonBack(this, null);

		final EditText etEmail = (EditText) findViewById(R.id.etEmail);
		final EditText etPassword = (EditText) findViewById(R.id.etPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank fields are caught here, so no request goes out; input of only spaces still
				// counts as filled.
				if (etEmail.getText().toString().equalsIgnoreCase("") || etPassword.getText().toString().equalsIgnoreCase(""))
					showAlert("Please enter your email and password");
				else
					new LoginTask(v.getContext(), etEmail.getText().toString(), etPassword.getText().toString()).execute(v.getContext());
			}
		});
	}

	private void showAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Login");
		alertDialogBuilder.setNegativeButton("Close", null);
		alertDialogBuilder.setMessage(msg).setCancelable(true);
		alertDialogBuilder.create().show();
	}

	protected class LoginTask extends AsyncTask<Context, Integer, String> {
		Context ctx;
		String email;
		String password;
		/**
		 * Null until doInBackground sets it; a failed parse also leaves it null, which
		 * onPostExecute treats as a wrong login.
		 */
		Person user = null;

		public LoginTask(Context ctx, String email, String password) {
			this.ctx = ctx;
			this.email = email;
			this.password = password;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/JSon.asmx/Login");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("email", email);
			oParams.put("password", password);
			String response = webService.parseDotNetJSon(webService.webInvoke("", oParams));
			try {
				user = new Gson().fromJson(response, Person.class);
			} catch (Exception ex) {
				user = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The null check comes first so equalsIgnoreCase is never called on a missing reply.
			if (user == null || user.personId.equalsIgnoreCase("")) {
				showAlert("The email or password is not correct");
				return;
			}
			// Each sport keeps its own preferences file, so logging in under one sport leaves
			// another sport's user id untouched; commit writes the values before the next screen
			// reads them.
			SharedPreferences sportSettings = getSharedPreferences(StoredPrefs.GetMainPref(ctx, "mySport"), MODE_PRIVATE);
			sportSettings.edit().putString("userid", user.personId).putString("name", user.name).commit();

			String registrationKey = getSharedPreferences("c2dmPref", Context.MODE_PRIVATE).getString("registrationKey", "");
			new RegisterTask(ctx, registrationKey).execute(ctx);

			// Finishing after starting Main means back does not return to the login form.
			startActivity(new Intent(ctx, Main.class));
			finish();
		}
	}
}
