/*
 * Tests GameDetails score posting: a saved score updates the stub's game 603 and opens TeamGames,
 * while a call to a stopped server alerts and opens nothing.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.EditText;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.Team.TeamGames;
import com.dravalix.Objects.Game;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class GameDetailsTest extends AppTest {

	@Test
	public void scoreOfATeamGameIsPostedAndTheTeamsGamesOpen() {
		logIn("101", "Pat Coach");
		Bundle b = extras("team", team("1"));
		// Game 603 is read from the stub and deserialized as a Game, the same type the screen
		// takes.
		b.putSerializable("game", new Gson().fromJson(server.find("games", "gameId", "603"), Game.class));
		GameDetails details = start(GameDetails.class, b);
		((EditText) details.findViewById(R.id.etVScore)).setText("2");
		((EditText) details.findViewById(R.id.etHScore)).setText("1");
		details.findViewById(R.id.btnScore).performClick();
		runTasks();

		JsonObject game = server.find("games", "gameId", "603");
		// Visitor 2 and home 1 were typed, so the stub must hold "2-1" in visitor-home order.
		assertEquals("2-1", game.get("vScore").getAsString() + "-" + game.get("hScore").getAsString());
		assertEquals(TeamGames.class.getName(), nextStarted(details).getComponent().getClassName());
	}

	@Test
	public void aScoreTheServerDoesNotSaveKeepsTheGameOpen() {
		Bundle b = extras("team", team("1"));
		b.putSerializable("game", new Gson().fromJson(server.find("games", "gameId", "603"), Game.class));
		GameDetails details = start(GameDetails.class, b);
		// Stopping the server after the screen loads makes only the score call fail; this test
		// sets no scores and does not log in.
		server.stop();
		details.findViewById(R.id.btnScore).performClick();
		runTasks();
		assertEquals("The score could not be saved. Please try again.", latestAlertMessage());
		assertNull(nextStarted(details));
	}
}
