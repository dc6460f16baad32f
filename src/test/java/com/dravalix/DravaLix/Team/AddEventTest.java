/*
 * Tests the AddEvent form against the stub. It covers required fields, the date and time panels,
 * the location panel's saved, search and add tabs, the RSVP switch by team, editing an event, and
 * failed saves. The helpers act as a user would, clicking views and then running the queued server
 * work. Results are read from the form's views, its thisEvent record, and the stub's events and
 * locations.
 */
package com.dravalix.DravaLix.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.R;
import com.dravalix.Objects.Teams.CalEvent;
import com.dravalix.Objects.Teams.Location;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddEventTest extends AppTest {

	/**
	 * Team and optional event come from the stub's records as Team and CalEvent; a null eventId
	 * opens an empty form.
	 */
	private AddEvent open(String teamId, String eventId) {
		Bundle b = extras("team", team(teamId));
		if (eventId != null)
			b.putSerializable("event", new Gson().fromJson(server.find("events", "eventId", eventId), CalEvent.class));
		return start(AddEvent.class, b);
	}

	/**
	 * Also reads the date, time and location buttons, since Button is a TextView.
	 */
	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes a parent because the form and the add-location panel both use the etName id; passing
	 * the panel aims at the panel's field.
	 */
	private void setText(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/**
	 * SAVE is found by its text among rlHeader's children, and every child with that text is
	 * clicked; runTasks then finishes the save call.
	 */
	private void save(AddEvent addEvent) {
		ViewGroup rlHeader = addEvent.findViewById(R.id.rlHeader);
		for (int i = 0; i < rlHeader.getChildCount(); i++)
			if (rlHeader.getChildAt(i) instanceof Button && ((Button) rlHeader.getChildAt(i)).getText().toString().equals("SAVE"))
				rlHeader.getChildAt(i).performClick();
		runTasks();
	}

	/**
	 * month is zero-based as in DatePickerDialog, so (2027, 4, 9) shows 5/9/2027; idling
	 * afterwards runs any work the positive button posted.
	 */
	private void pickDate(AddEvent addEvent, int year, int month, int day) {
		addEvent.findViewById(R.id.btnDate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the location panel, waits for the saved locations, and taps the given tab. */
	private View locationPanel(AddEvent addEvent, int tab) {
		addEvent.findViewById(R.id.btnLocation).performClick();
		runTasks();
		ViewGroup mainBg = addEvent.findViewById(R.id.mainBg);
		View panel = mainBg.getChildAt(mainBg.getChildCount() - 1);
		panel.findViewById(tab).performClick();
		return panel;
	}

	@Test
	public void saveAsksForTheNameThenTheDate() {
		AddEvent addEvent = open("1", null);
		// Name is checked before date: an empty form alerts about the name, and once a name is set
		// the alert moves to the date.
		save(addEvent);
		assertEquals("Please enter the event Name", latestAlertMessage());
		setText(addEvent.getWindow().getDecorView(), R.id.etName, "Scrimmage");
		save(addEvent);
		assertEquals("Please select the date", latestAlertMessage());
	}

	@Test
	public void goodInputCreatesTheEventAndTheCalendarListsIt() {
		AddEvent addEvent = open("1", null);
		setText(addEvent.getWindow().getDecorView(), R.id.etName, "Scrimmage");
		pickDate(addEvent, 2027, 4, 9);
		assertEquals("5/9/2027", text(addEvent, R.id.btnDate));
		addEvent.findViewById(R.id.rbPractice).performClick();
		save(addEvent);

		// Practice is stored as type R, and with no time picked, startTime is All Day.
		JsonObject created = server.where("events", o -> o.get("name").getAsString().equals("Scrimmage")).get(0).getAsJsonObject();
		assertEquals("R", created.get("type").getAsString());
		assertEquals("All Day", created.get("startTime").getAsString());
		Intent opened = nextStarted(addEvent);
		assertEquals(Calendar.class.getName(), opened.getComponent().getClassName());
		// Starting Calendar with the extras AddEvent passed shows the new event as a "date name"
		// row.
		assertTrue(rows(start(Calendar.class, opened.getExtras()).findViewById(R.id.lstView)).contains("5/9/2027 Scrimmage"));
	}

	@Test
	public void timePanelStoresStartAndEndOrAllDay() {
		AddEvent addEvent = open("1", null);
		addEvent.findViewById(R.id.btnTime).performClick();
		// Start-end mode is chosen before the pickers are set: 14:05 shows as 2:05 PM and 0:30 as
		// 12:30 AM, so hour 0 reads as 12.
		addEvent.findViewById(R.id.rbStartEnd).performClick();
		((TimePicker) addEvent.findViewById(R.id.tpStart)).setHour(14);
		((TimePicker) addEvent.findViewById(R.id.tpStart)).setMinute(5);
		((TimePicker) addEvent.findViewById(R.id.tpEnd)).setHour(0);
		((TimePicker) addEvent.findViewById(R.id.tpEnd)).setMinute(30);
		addEvent.findViewById(R.id.btnSaveTime).performClick();
		assertEquals("2:05 PM - 12:30 AM", text(addEvent, R.id.btnTime));

		addEvent.findViewById(R.id.btnTime).performClick();
		// Reopening after a start-end save leaves All Day unchecked; choosing it sets both the
		// button text and endTime to All Day.
		assertFalse(((RadioButton) addEvent.findViewById(R.id.rbAllDay)).isChecked());
		addEvent.findViewById(R.id.rbAllDay).performClick();
		addEvent.findViewById(R.id.btnSaveTime).performClick();
		assertEquals("All Day", text(addEvent, R.id.btnTime));
		assertEquals("All Day", addEvent.thisEvent.endTime);
	}

	@Test
	public void timePanelOfATimedEventOpensOnItsTimes() {
		// Event 203 has start and end times; saving the panel untouched gives those times back, so
		// the panel opens on them.
		AddEvent addEvent = open("2", "203");
		addEvent.findViewById(R.id.btnTime).performClick();
		addEvent.findViewById(R.id.btnSaveTime).performClick();
		assertEquals("6:00 PM - 7:30 PM", text(addEvent, R.id.btnTime));
	}

	@Test
	public void locationPanelPicksASavedLocationOrASearchResult() {
		AddEvent addEvent = open("1", null);
		View panel = locationPanel(addEvent, R.id.rbSaved);
		((Spinner) panel.findViewById(R.id.spinSaved)).setSelection(1);
		panel.findViewById(R.id.btnDone).performClick();
		assertEquals("North Field", text(addEvent, R.id.btnLocation));
		assertEquals("401", addEvent.thisEvent.locationId);

		panel = locationPanel(addEvent, R.id.rbSearch);
		setText(panel, R.id.etSearch, "zzz");
		panel.findViewById(R.id.btnSearch).performClick();
		runTasks();
		assertEquals("We did not find any matches. Please search again or add a new location.", latestAlertMessage());
		setText(panel, R.id.etSearch, "gym");
		panel.findViewById(R.id.btnSearch).performClick();
		runTasks();
		Spinner spinSearch = panel.findViewById(R.id.spinSearch);
		assertEquals("River Gym", ((Location) spinSearch.getItemAtPosition(1)).name);
		spinSearch.setSelection(1);
		setText(panel, R.id.etSearch, "zzz");
		panel.findViewById(R.id.btnSearch).performClick();
		// runAll runs only the new search's background part; its result waits on the main looper,
		// which is not idled, so Done still reads River Gym, id 402.
		executor.runAll();
		panel.findViewById(R.id.btnDone).performClick();
		assertEquals("402", addEvent.thisEvent.locationId);
		assertEquals("River Gym", addEvent.thisEvent.locationName);
	}

	@Test
	public void locationPanelAddsALocationAndClosesAgain() {
		AddEvent addEvent = open("1", null);
		View panel = locationPanel(addEvent, R.id.rbAdd);
		setText(panel, R.id.etName, "East Lot");
		setText(panel, R.id.etAddress, "3 East St");
		panel.findViewById(R.id.btnAddLocation).performClick();
		runTasks();

		// The stub gives the new location its id, and the event takes that id and name; an enabled
		// date button marks the form as usable again.
		JsonObject added = server.find("locations", "name", "East Lot");
		assertEquals(added.get("locationid").getAsString(), addEvent.thisEvent.locationId);
		assertEquals("East Lot", text(addEvent, R.id.btnLocation));
		assertTrue(addEvent.findViewById(R.id.btnDate).isEnabled());
	}

	@Test
	public void aLocationTheServerDoesNotAddLeavesThePanelAndTheEventsLocation() {
		AddEvent addEvent = open("1", null);
		String before = text(addEvent, R.id.btnLocation);
		View panel = locationPanel(addEvent, R.id.rbAdd);
		setText(panel, R.id.etName, "East Lot");
		// Stopping the server after the saved locations have loaded makes only the add call fail.
		server.stop();
		panel.findViewById(R.id.btnAddLocation).performClick();
		runTasks();

		assertEquals("The location could not be added. Please try again.", latestAlertMessage());
		// A non-null parent shows the panel is still attached; the location button and a new
		// event's empty locationId are unchanged.
		assertNotNull(panel.getParent());
		assertEquals(before, text(addEvent, R.id.btnLocation));
		assertEquals("", addEvent.thisEvent.locationId);
	}

	@Test
	public void rsvpSwitchWorksForSincTeamsAndIsRefusedForOthers() {
		AddEvent addEvent = open("1", null);
		// Team 1 accepts RSVP: turning the switch on shows the RSVP message field.
		addEvent.findViewById(R.id.switchRSVP).performClick();
		assertEquals(View.VISIBLE, addEvent.findViewById(R.id.etRSVPMessage).getVisibility());

		addEvent = open("2", null);
		// Team 2 refuses: the click leaves the switch off and shows an alert.
		Switch s = addEvent.findViewById(R.id.switchRSVP);
		s.performClick();
		assertFalse(s.isChecked());
		assertTrue(latestAlertMessage().startsWith("RSVP messages are restricted"));
	}

	@Test
	public void existingEventFillsTheFormAndSaveUpdatesIt() {
		AddEvent addEvent = open("1", "202");
		assertEquals("Edit Event", text(addEvent, R.id.tvHeader));
		// Event 202 opens titled Edit Event, as an Other event with an all-day time and the RSVP
		// switch disabled.
		assertTrue(((RadioButton) addEvent.findViewById(R.id.rbOther)).isChecked());
		assertEquals("All Day", text(addEvent, R.id.btnTime));
		assertFalse(addEvent.findViewById(R.id.switchRSVP).isEnabled());

		setText(addEvent.getWindow().getDecorView(), R.id.etName, "Team dinner");
		save(addEvent);
		assertEquals("Team dinner", server.find("events", "eventId", "202").get("name").getAsString());
		// The stub still holds three events, so saving an existing event updates it rather than
		// adding one.
		assertEquals(3, server.where("events", o -> true).size());
	}

	@Test
	public void aSaveTheServerRefusesOrNeverGetsStaysOnTheForm() {
		AddEvent addEvent = open("1", "202");
		// Removing 202 makes the server refuse the update, and stopping the server then makes the
		// call fail; both give the same alert and open nothing.
		server.store.getAsJsonArray("events").remove(server.find("events", "eventId", "202"));
		save(addEvent);
		assertEquals("The event could not be saved. Please try again.", latestAlertMessage());

		server.stop();
		save(addEvent);
		assertEquals("The event could not be saved. Please try again.", latestAlertMessage());
		assertNull(nextStarted(addEvent));
	}
}
