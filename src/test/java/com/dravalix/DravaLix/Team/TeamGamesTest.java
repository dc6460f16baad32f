/*
 * Checks the team games screen. Team 1's games load into the list, and a tap opens game details
 * with that Game. Team 2's empty list and a stopped server both show the same message with the
 * list hidden. The back button's target depends on which extras the screen got. The back test
 * reuses one Bundle and adds extras step by step, so each later launch also carries the earlier
 * extras.
 */
package com.dravalix.DravaLix.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.GameDetails;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.TeamView;
import com.dravalix.Objects.Game;
import com.dravalix.Objects.Tournament;

import org.junit.Test;

public class TeamGamesTest extends AppTest {

	@Test
	public void listsTheTeamsGamesAndATapOpensTheGame() {
		TeamGames teamGames = start(TeamGames.class, extras("team", team("1")));
		ListView lstTeamGames = teamGames.findViewById(R.id.lstTeamGames);
		assertEquals(2, lstTeamGames.getCount());
		assertEquals("Tigers", ((Game) lstTeamGames.getItemAtPosition(0)).visitor);

		shadowOf(lstTeamGames).performItemClick(1);
		Intent opened = nextStarted(teamGames);
		assertEquals(GameDetails.class.getName(), opened.getComponent().getClassName());
		assertEquals("603", ((Game) opened.getSerializableExtra("game")).gameId);
		// Only the game is passed; no tourn extra goes along when the list was opened for a team.
		assertEquals(false, opened.hasExtra("tourn"));
	}

	@Test
	public void noGamesOrAFailedCallShowNoUpcomingGames() {
		TeamGames teamGames = start(TeamGames.class, extras("team", team("2")));
		assertEquals("No upcoming games", ((TextView) teamGames.findViewById(R.id.tvMsg)).getText().toString());
		// The list is INVISIBLE rather than GONE, so it keeps its layout space while the message
		// shows.
		assertEquals(View.INVISIBLE, teamGames.findViewById(R.id.lstTeamGames).getVisibility());

		server.stop();
		teamGames = start(TeamGames.class, extras("team", team("1")));
		assertEquals("No upcoming games", ((TextView) teamGames.findViewById(R.id.tvMsg)).getText().toString());
	}

	@Test
	public void backGoesToTheGameOrTheTeamOrJustCloses() {
		Bundle b = extras("team", team("1"));
		TeamGames teamGames = start(TeamGames.class, b);
		teamGames.findViewById(R.id.btnBack).performClick();
		// With only the team extra, back starts no screen and just finishes this one.
		assertNull(nextStarted(teamGames));
		assertTrue(teamGames.isFinishing());

		// With a tourn extra and no game, back opens TeamView.
		b.putSerializable("tourn", new Tournament());
		teamGames = start(TeamGames.class, b);
		teamGames.findViewById(R.id.btnBack).performClick();
		assertEquals(TeamView.class.getName(), nextStarted(teamGames).getComponent().getClassName());

		// The bundle now holds both tourn and game, and back opens GameDetails, so the game extra
		// takes precedence over tourn.
		b.putSerializable("game", new Game());
		teamGames = start(TeamGames.class, b);
		teamGames.findViewById(R.id.btnBack).performClick();
		assertEquals(GameDetails.class.getName(), nextStarted(teamGames).getComponent().getClassName());
	}
}
