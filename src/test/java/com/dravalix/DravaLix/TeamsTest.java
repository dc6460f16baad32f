/*
 * Checks the team list and the team hub screen. The list shows the logged-in user's teams, or only
 * the saved team when listType is SAVED. A tap passes the chosen Team to TeamView. Each of
 * TeamView's three buttons opens its screen with the same team.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.Team.Calendar;
import com.dravalix.DravaLix.Team.TeamGames;
import com.dravalix.DravaLix.Team.TeamRoster;
import com.dravalix.Objects.Team;

import java.util.Arrays;

import org.junit.Test;

public class TeamsTest extends AppTest {

	@Test
	public void myTeamListShowsTheUsersOrSavedTeamsAndATapOpensTheTeam() {
		logIn("101", "Pat Coach");
		MyTeamList myTeams = start(MyTeamList.class, null);
		ListView lstView = myTeams.findViewById(R.id.lstView);
		assertEquals(Arrays.asList("Hawks U12", "Falcons U14"), rows(lstView));
		assertEquals(Arrays.asList("Falcons U14"), rows((ListView) start(MyTeamList.class, extras("listType", "SAVED")).findViewById(R.id.lstView)));

		// The tap goes to the first screen, which shows the user's teams; its row 1 is team 2.
		shadowOf(lstView).performItemClick(1);
		Intent opened = nextStarted(myTeams);
		assertEquals(TeamView.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", ((Team) opened.getSerializableExtra("team")).teamId);
	}

	@Test
	public void teamViewButtonsOpenGamesRosterAndCalendarForTheTeam() {
		TeamView teamView = start(TeamView.class, extras("team", team("1")));
		// The two arrays are parallel: button i must open screens[i], and every screen must get
		// team 1.
		int[] buttons = {R.id.btnGames, R.id.btnRoster, R.id.btnCalendar};
		Class<?>[] screens = {TeamGames.class, TeamRoster.class, Calendar.class};
		for (int i = 0; i < buttons.length; i++) {
			teamView.findViewById(buttons[i]).performClick();
			Intent opened = nextStarted(teamView);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals("1", ((Team) opened.getSerializableExtra("team")).teamId);
		}
	}
}
