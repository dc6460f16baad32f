/*
 * Drives the event details screen: the header text for different events, the address button and
 * the map, and the assignment list with its swipe-to-delete and add flows. Every test opens the
 * screen through open, which puts the team and an event read from the server's events table into
 * the extras. It then calls runTasks, since the later assertions on assignment rows need the
 * loaded data. Swipe tests read the alert dialog that Robolectric records. The add test starts
 * AddAssignment from the intent the details screen launched and hands that screen's result back by
 * hand.
 */
package com.dravalix.DravaLix.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.R;
import com.dravalix.Objects.Teams.CalEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventDetailsTest extends AppTest {

	/**
	 * Parses the server's events row with that eventId into a CalEvent with Gson, so each test
	 * starts from the stored record rather than a hand-built object.
	 */
	private CalEvent event(String eventId) {
		return new Gson().fromJson(server.find("events", "eventId", eventId), CalEvent.class);
	}

	/**
	 * The event is added to the same bundle that carries the team, so the screen receives both
	 * extras in one intent.
	 */
	private EventDetails open(String teamId, CalEvent event) {
		Bundle b = extras("team", team(teamId));
		b.putSerializable("event", event);
		EventDetails details = start(EventDetails.class, b);
		runTasks();
		return details;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The name of each assignment row (rows and divider lines alternate). */
	private List<String> assignments(EventDetails details) {
		List<String> names = new ArrayList<String>();
		LinearLayout llAssignments = details.findViewById(R.id.llAssignments);
		// Steps by two so only the row views are read, at children 0, 2, 4 and so on. Within each
		// row, the first child is read as the name.
		for (int i = 0; i < llAssignments.getChildCount(); i += 2)
			names.add(((TextView) ((ViewGroup) llAssignments.getChildAt(i)).getChildAt(0)).getText().toString());
		return names;
	}

	/**
	 * Drags the first assignment row left, from x=400 to x=230, a 170-pixel move. No up event is
	 * sent, so the dialog the tests expect must appear on the move alone.
	 */
	private View swipeLeft(EventDetails details) {
		View row = ((LinearLayout) details.findViewById(R.id.llAssignments)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 230, 10, 0));
		return row;
	}

	@Test
	public void nameAndDateFollowTheEventsTypeIdAndTime() {
		EventDetails details = open("1", event("201"));
		assertEquals("Game vs Tigers", text(details, R.id.tvEventName));
		assertEquals("3/14/2027 10:00 AM", text(details, R.id.tvEventDate));

		details = open("1", event("202"));
		assertEquals("Team party", text(details, R.id.tvEventName));
		assertEquals("3/20/2027", text(details, R.id.tvEventDate));

		// The same record with its eventId set to 0 yields a different name and details text, so
		// the header depends on the id and not only on the record's contents.
		CalEvent game = event("201");
		game.eventId = "0";
		details = open("1", game);
		assertEquals("Bring both kits", text(details, R.id.tvEventName));
		assertEquals("Tigers", text(details, R.id.tvEventDetails));
	}

	@Test
	public void addressOpensTheMapsAppAndTheMapGetsItsMarker() {
		EventDetails details = open("1", event("201"));
		details.findViewById(R.id.btnAddress).performClick();
		Intent geo = nextStarted(details);
		// The address is URL-encoded into the query of a geo URI with 0,0 coordinates: each space
		// becomes %20 and the comma becomes %2C.
		assertEquals("geo:0,0?q=1%20Park%20Rd%2C%20Springfield", geo.getData().toString());
		// details.map is read directly: the first marker's snippet holds the plain address, and
		// the camera target sits at latitude 40.1, within 0.001.
		assertEquals("1 Park Rd, Springfield", details.map.markers.get(0).getSnippet());
		assertEquals(40.1, details.map.camera.target.latitude, 0.001);
	}

	@Test
	public void noLocationShowsNoLocationAndTheButtonDoesNothing() {
		EventDetails details = open("1", event("202"));
		// Event 202 has no location, so the button shows the placeholder label and a click starts
		// no screen.
		assertEquals("No Location", text(details, R.id.btnAddress));
		details.findViewById(R.id.btnAddress).performClick();
		assertNull(nextStarted(details));
	}

	@Test
	public void adminSwipesAnAssignmentAwayNoKeepsItYesDeletesIt() {
		EventDetails details = open("1", event("201"));
		// For team 1 the bottom bar is visible; the test for team 2 below expects GONE.
		assertEquals(View.VISIBLE, details.findViewById(R.id.rlBottom).getVisibility());
		assertEquals(Arrays.asList("Snacks", "Line judge"), assignments(details));

		View row = swipeLeft(details);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Assignment", shadowOf(dialog).getTitle().toString());
		// After No, idling the main looper runs the queued UI work, and the row's left padding
		// must be back to 0.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, row.getPaddingLeft());

		swipeLeft(details);
		// Cancelling the dialog, instead of pressing No, must leave the row the same way.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, row.getPaddingLeft());

		swipeLeft(details);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After Yes, runTasks sits before the checks: assignment 301 must be gone from the server
		// and only the second row left, so 301 is the first row.
		runTasks();
		assertNull(server.find("assignments", "id", "301"));
		assertEquals(Arrays.asList("Line judge"), assignments(details));
	}

	@Test
	public void otherTeamsGetNoBottomBarAndNoSwipe() {
		EventDetails details = open("2", event("203"));
		assertEquals(View.GONE, details.findViewById(R.id.rlBottom).getVisibility());
		// The same gesture is sent for team 2, but no dialog may appear.
		swipeLeft(details);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void addedAssignmentIsSavedAndShownAndEditOpensTheEvent() {
		EventDetails details = open("1", event("201"));
		details.findViewById(R.id.btnAddAssignment).performClick();
		// The add button starts AddAssignment for a result, so the test takes that intent and
		// launches the screen itself with the same extras.
		Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
		AddAssignment addAssignment = start(AddAssignment.class, add.getExtras());
		((EditText) addAssignment.findViewById(R.id.etName)).setText("Water");
		((EditText) addAssignment.findViewById(R.id.etTask)).setText("All game");
		addAssignment.findViewById(R.id.btnSave).performClick();
		runTasks();
		assertEquals(Activity.RESULT_OK, shadowOf(addAssignment).getResultCode());

		// Delivers AddAssignment's result intent to the details screen with receiveResult, matched
		// to the original request intent. The new row must then appear last, after the two
		// existing ones.
		shadowOf(details).receiveResult(add, Activity.RESULT_OK, shadowOf(addAssignment).getResultIntent());
		runTasks();
		assertEquals(Arrays.asList("Snacks", "Line judge", "Water"), assignments(details));

		details.findViewById(R.id.btnSettings).performClick();
		Intent edit = nextStarted(details);
		assertEquals(AddEvent.class.getName(), edit.getComponent().getClassName());
		assertEquals("201", ((CalEvent) edit.getSerializableExtra("event")).eventId);
	}

	@Test
	public void anAssignmentTheServerDoesNotAddKeepsTheForm() {
		// Reuses the details screen's own extras (team and event) for AddAssignment. Only the name
		// is filled, and the server is stopped before saving so the add fails.
		AddAssignment addAssignment = start(AddAssignment.class, open("1", event("201")).getIntent().getExtras());
		((EditText) addAssignment.findViewById(R.id.etName)).setText("Water");
		server.stop();
		addAssignment.findViewById(R.id.btnSave).performClick();
		runTasks();
		assertEquals("The assignment could not be added. Please try again.", latestAlertMessage());
		// The form must stay open so that the typed values are kept.
		assertFalse(addAssignment.isFinishing());
	}
}
