/*
 * Tests Login: a right password stores the user, registers the device on the stub, and opens Main
 * with a log-off row; a wrong or empty password alerts and stores nothing.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import com.dravalix.AppTest;

import org.junit.Test;

public class LoginTest extends AppTest {

	/**
	 * Starts a fresh Login on each call, types both fields, taps login and runs the resulting
	 * server work.
	 */
	private Login logInWith(String email, String password) {
		Login login = start(Login.class, null);
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		runTasks();
		return login;
	}

	@Test
	public void rightPasswordStoresTheUserRegistersTheDeviceAndTheMenuShowsThem() {
		Login login = logInWith("pat@club.test", "whistle");

		assertEquals("101", sportPrefs().getString("userid", ""));
		assertEquals("Pat Coach", sportPrefs().getString("name", ""));
		// The device id Login stored in the main preferences must name a stub device tied to user
		// 101.
		assertEquals("101", server.find("devices", "id", mainPrefs().getString("deviceid", "")).get("userid").getAsString());
		assertEquals(Main.class.getName(), nextStarted(login).getComponent().getClassName());
		// Row 9 is the last of Main's ten menu rows, which reads Login before anyone logs in.
		assertEquals("Log off Pat Coach", rows((ListView) start(Main.class, null).findViewById(R.id.lstMenu)).get(9));
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsAnAlertAndStoresNothing() {
		Login login = logInWith("pat@club.test", "wrong");
		assertEquals("The email or password is not correct", latestAlertMessage());
		assertNull(nextStarted(login));

		logInWith("pat@club.test", "");
		assertEquals("Please enter your email and password", latestAlertMessage());
		assertFalse(sportPrefs().contains("userid"));
	}
}
