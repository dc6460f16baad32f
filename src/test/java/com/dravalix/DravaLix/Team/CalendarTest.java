/*
 * Checks that the team calendar screen lists team 1's events as rows. Tapping a row opens the
 * event details screen with that row's event. The settings button opens the add-event screen with
 * the team and no event extra, unlike the details screen's settings button, which passes the event
 * along.
 */
package com.dravalix.DravaLix.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.R;
import com.dravalix.Objects.Teams.CalEvent;

import java.util.Arrays;

import org.junit.Test;

public class CalendarTest extends AppTest {

	@Test
	public void listsTheTeamsEventsATapOpensOneAndAddOpensANewEvent() {
		Calendar calendar = start(Calendar.class, extras("team", team("1")));
		ListView lstView = calendar.findViewById(R.id.lstView);
		assertEquals(Arrays.asList("3/14/2027 Tigers", "3/20/2027 Team party"), rows(lstView));

		// Row 1 is the second event, so the extra must carry event 202, not the first row's event.
		shadowOf(lstView).performItemClick(1);
		Intent opened = nextStarted(calendar);
		assertEquals(EventDetails.class.getName(), opened.getComponent().getClassName());
		assertEquals("202", ((CalEvent) opened.getSerializableExtra("event")).eventId);

		calendar.findViewById(R.id.btnSettings).performClick();
		opened = nextStarted(calendar);
		assertEquals(AddEvent.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", ((com.dravalix.Objects.Team) opened.getSerializableExtra("team")).teamId);
		assertFalse(opened.hasExtra("event"));
	}
}
