/*
 * Base for the Robolectric tests. Each test gets a fresh stub web server, whose url is stored in
 * the main preferences with Soccer as the sport, and AsyncTask work is held in a paused executor.
 * Helpers start screens, run queued work until none is left, store a logged-in user, and read list
 * rows, stub records, started intents and the latest alert.
 */
package com.dravalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.dravalix.Objects.MenuItem;
import com.dravalix.Objects.Team;
import com.dravalix.stub.StubServer;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app against the stub web service on a loopback port; background tasks run when a test
 * calls runTasks().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;
	/**
	 * Holds each AsyncTask's background part until runAll, so a test decides when server calls
	 * happen.
	 */
	protected PausedExecutorService executor = new PausedExecutorService();
	protected Context ctx;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		// Must be set before any screen starts so that screen's tasks queue here; stopServer
		// resets it so one test's override does not reach the next.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ctx = RuntimeEnvironment.getApplication();
		mainPrefs().edit().putString("url", server.url()).putString("mySport", "Soccer").commit();
	}

	@After
	public void stopServer() {
		server.stop();
		ShadowPausedAsyncTask.reset();
	}

	protected SharedPreferences mainPrefs() {
		return ctx.getSharedPreferences("DravaLixPrefs", 0);
	}

	protected SharedPreferences sportPrefs() {
		// Named after the Soccer sport that startServer stores; it does not follow a later change
		// to mySport.
		return ctx.getSharedPreferences("Soccer", 0);
	}

	protected void logIn(String userid, String name) {
		sportPrefs().edit().putString("userid", userid).putString("name", name).commit();
	}

	/** Runs the queued background tasks, the tasks they start, and the main looper. */
	protected void runTasks() {
		// Idling the main looper delivers task results and posted work, which may queue new tasks;
		// the loop repeats until a pass runs no background task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	protected <T extends Activity> T start(Class<T> screen, Bundle extras) {
		Intent i = new Intent(ctx, screen);
		if (extras != null)
			i.putExtras(extras);
		// setup() takes the screen through create, start and resume; runTasks then lets its
		// loading call finish before the test inspects it.
		T activity = Robolectric.buildActivity(screen, i).setup().get();
		runTasks();
		return activity;
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of each row of a list of strings or of side menu items. */
	protected List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// MenuItem has no toString, so its name is read directly.
			rows.add(item instanceof MenuItem ? ((MenuItem) item).name : item.toString());
		}
		return rows;
	}

	/** The stub's team with that id, as the app reads it. */
	protected Team team(String teamId) {
		return new Gson().fromJson(server.find("teams", "teamId", teamId), Team.class);
	}

	protected Bundle extras(String key, Serializable value) {
		Bundle b = new Bundle();
		b.putSerializable(key, value);
		return b;
	}

	protected String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
