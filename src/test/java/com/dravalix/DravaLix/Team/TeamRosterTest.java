/*
 * Checks the team roster screen. The default list shows three people. The role filter dialog
 * changes which roles are listed, and an empty result shows a message. The contact button enters a
 * pick mode whose chosen people go to SendMessage. A row tap leads to person details. The filter
 * helper opens the dialog, taps the given item indexes, confirms with the positive button and
 * calls runTasks before the list is read.
 */
package com.dravalix.DravaLix.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.R;
import com.dravalix.Objects.Teams.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TeamRosterTest extends AppTest {

	/**
	 * Reads Person objects through the adapter with getItemAtPosition rather than from child
	 * views, so rows that are not laid out still count.
	 */
	private List<String> names(TeamRoster roster) {
		List<String> names = new ArrayList<String>();
		ListView lstView = roster.findViewById(R.id.lstView);
		for (int i = 0; i < lstView.getCount(); i++)
			names.add(((Person) lstView.getItemAtPosition(i)).name);
		return names;
	}

	private void filter(TeamRoster roster, int... roleTaps) {
		roster.findViewById(R.id.btnFilter).performClick();
		// Idling the main looper lets the dialog appear so getLatestAlertDialog can return it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int role : roleTaps)
			shadowOf(dialog).clickOnItem(role);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
	}

	@Test
	public void loadsStaffAndAthletesAndTheFilterChangesTheRoles() {
		TeamRoster roster = start(TeamRoster.class, extras("team", team("1")));
		assertEquals(Arrays.asList("Pat Coach", "Alex Player", "Jordan Player"), names(roster));

		// Tapping items 0, 1 and 2 from the default selection leaves a single person listed, and
		// the list stays visible.
		filter(roster, 0, 1, 2);
		assertEquals(Arrays.asList("Sam Parent"), names(roster));
		assertEquals(View.VISIBLE, roster.findViewById(R.id.lstView).getVisibility());
	}

	@Test
	public void aNewFilterBeforeTheFirstLoadEndsShowsOnlyItsRoles() {
		// The activity is built directly with Robolectric and no tasks run before the filter, so
		// the first load is still outstanding. The list must end up showing only the filter's
		// roles, not the first load's.
		Intent i = new Intent(ctx, TeamRoster.class).putExtras(extras("team", team("1")));
		TeamRoster roster = Robolectric.buildActivity(TeamRoster.class, i).setup().get();
		filter(roster, 0, 1, 2);
		assertEquals(Arrays.asList("Sam Parent"), names(roster));
	}

	@Test
	public void noPeopleShowsTheMessage() {
		TeamRoster roster = start(TeamRoster.class, extras("team", team("2")));
		// For team 2, with items 0 and 1 tapped, nobody matches, so the message shows and the list
		// is INVISIBLE.
		filter(roster, 0, 1);
		assertEquals("No people to show", ((TextView) roster.findViewById(R.id.tvRoster)).getText().toString());
		assertEquals(View.INVISIBLE, roster.findViewById(R.id.lstView).getVisibility());
	}

	@Test
	public void contactPicksPeopleAndOpensTheMessageWithThem() {
		TeamRoster roster = start(TeamRoster.class, extras("team", team("1")));
		Button btnContact = roster.findViewById(R.id.btnContact);
		ListView lstView = roster.findViewById(R.id.lstView);
		// The first click enters pick mode. The second click, with nobody checked, must show the
		// alert instead of opening a screen.
		btnContact.performClick();
		btnContact.performClick();
		assertEquals("Please select at least one person to contact", latestAlertMessage());

		// Idling the main looper before reaching into the list makes sure its child rows exist
		// before their checkboxes are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		lstView.getChildAt(1).findViewById(R.id.cbSelected).performClick();
		lstView.getChildAt(2).findViewById(R.id.cbSelected).performClick();
		btnContact.performClick();
		Intent opened = nextStarted(roster);
		assertEquals(SendMessage.class.getName(), opened.getComponent().getClassName());
		List<Person> people = (List<Person>) opened.getSerializableExtra("people");
		// Children 1 and 2 map to persons 102 and 103, kept in list order.
		assertEquals("102,103", people.get(0).personId + "," + people.get(1).personId);
	}

	@Test
	public void cancelClearsThePicks() {
		TeamRoster roster = start(TeamRoster.class, extras("team", team("1")));
		roster.findViewById(R.id.btnContact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lstView = roster.findViewById(R.id.lstView);
		lstView.getChildAt(0).findViewById(R.id.cbSelected).performClick();
		// In pick mode the filter button acts as cancel: it unchecks the picked person and its
		// label returns to FILTER.
		roster.findViewById(R.id.btnFilter).performClick();

		assertFalse(((Person) lstView.getItemAtPosition(0)).isSelected);
		assertEquals("FILTER", ((Button) roster.findViewById(R.id.btnFilter)).getText().toString());
	}

	@Test
	public void aTapOnAPersonShowsTheirDetails() {
		TeamRoster roster = start(TeamRoster.class, extras("team", team("1")));
		shadowOf((ListView) roster.findViewById(R.id.lstView)).performItemClick(1);
		// The details screen is started from the extras of the row tap; row 1 must show its name,
		// role and email.
		PersonDetails details = start(PersonDetails.class, nextStarted(roster).getExtras());
		assertEquals("Alex Player", ((TextView) details.findViewById(R.id.tvPersonName)).getText().toString());
		assertEquals("Athlete", ((TextView) details.findViewById(R.id.tvRole)).getText().toString());
		assertEquals("alex@club.test", ((TextView) details.findViewById(R.id.tvEmail)).getText().toString());
	}
}
