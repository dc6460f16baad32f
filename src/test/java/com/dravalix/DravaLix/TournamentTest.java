/*
 * Walks the tournament flow. The tournament list opens a tournament's divisions, and a division
 * opens its games. A game's score is saved and leads back to the division's game list. The alert
 * button signs the device up for a division only when a device id is stored. tap drives each step
 * by clicking a list row, checking the target screen of the intent and starting it with that
 * intent's extras, so springCupU12 reaches the first division's game list in two steps.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalix.AppTest;
import com.dravalix.Objects.Game;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

public class TournamentTest extends AppTest {

	/** Taps the row of a list screen and starts the screen it opens. */
	private <T extends SincActivity> T tap(SincActivity screen, int row, Class<T> opens) {
		shadowOf((ListView) screen.findViewById(R.id.lstView)).performItemClick(row);
		Intent opened = nextStarted(screen);
		assertEquals(opens.getName(), opened.getComponent().getClassName());
		return start(opens, opened.getExtras());
	}

	private GameList springCupU12() {
		return tap(tap(start(TournList.class, extras("ListType", "T")), 0, EventDetails.class), 0, GameList.class);
	}

	@Test
	public void aTournamentsDivisionsGamesAndScoreLeadBackToTheDivision() {
		EventDetails details = tap(start(TournList.class, extras("ListType", "T")), 0, EventDetails.class);
		assertEquals("Spring Cup", ((TextView) details.findViewById(R.id.tvHeader)).getText().toString());
		assertEquals(Arrays.asList("U12 Boys", "U14 Girls"), rows((ListView) details.findViewById(R.id.lstView)));

		GameList games = tap(details, 0, GameList.class);
		ListView lstView = games.findViewById(R.id.lstView);
		assertEquals("Bears", ((Game) lstView.getItemAtPosition(1)).visitor);

		GameDetails game = tap(games, 1, GameDetails.class);
		((EditText) game.findViewById(R.id.etVScore)).setText("1");
		((EditText) game.findViewById(R.id.etHScore)).setText("4");
		game.findViewById(R.id.btnScore).performClick();
		runTasks();
		JsonObject scored = server.find("games", "gameId", "602");
		// The visitor score is saved as vScore and the home score as hScore, so the two joined
		// read 1-4.
		assertEquals("1-4", scored.get("vScore").getAsString() + "-" + scored.get("hScore").getAsString());
		Intent back = nextStarted(game);
		assertEquals(GameList.class.getName(), back.getComponent().getClassName());
		// Back after scoring targets GameList, with the division name in the div extra.
		assertEquals("U12 Boys", back.getStringExtra("div"));
	}

	@Test
	public void alertsSignTheDeviceUpForTheDivision() {
		// A deviceid is stored in the main preferences before the tap, and the signup row is then
		// looked up by that id as userid.
		mainPrefs().edit().putString("deviceid", "77").commit();
		springCupU12().findViewById(R.id.btnNotify).performClick();
		runTasks();
		JsonObject signup = server.find("signups", "userid", "77");
		// The signup carries the tournament id, the year and the division of the opened list.
		assertEquals("500 2027 U12 Boys", signup.get("tournid").getAsString() + " " + signup.get("tyear").getAsString()
				+ " " + signup.get("division").getAsString());
	}

	@Test
	public void alertsSendNothingWithoutADeviceId() {
		springCupU12().findViewById(R.id.btnNotify).performClick();
		runTasks();
		// With no deviceid stored, no signup row is written at all.
		assertEquals(0, server.where("signups", o -> true).size());
	}
}
