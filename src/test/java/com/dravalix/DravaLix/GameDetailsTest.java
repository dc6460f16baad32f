package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.Team.TeamGames;
import com.dravalix.Objects.Game;
import com.dravalix.Objects.Tournament;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class GameDetailsTest extends AppTest {

	private Intent postScore(Bundle b, String gameId, String visitor, String home) {
		b.putSerializable("game", new Gson().fromJson(server.find("games", "gameId", gameId), Game.class));
		GameDetails details = start(GameDetails.class, b);
		((EditText) details.findViewById(R.id.etVScore)).setText(visitor);
		((EditText) details.findViewById(R.id.etHScore)).setText(home);
		details.findViewById(R.id.btnScore).performClick();
		runTasks();
		JsonObject game = server.find("games", "gameId", gameId);
		assertEquals(visitor + "-" + home, game.get("vScore").getAsString() + "-" + game.get("hScore").getAsString());
		return nextStarted(details);
	}

	@Test
	public void scoreOfATeamGameIsPostedAndTheTeamsGamesOpen() {
		logIn("101", "Pat Coach");
		Intent opened = postScore(extras("team", team("1")), "603", "2", "1");
		assertEquals(TeamGames.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void scoreOfADivisionGameIsPostedAndTheDivisionsGamesOpen() {
		Bundle b = extras("tourn", new Gson().fromJson(server.find("tournaments", "tournid", "500"), Tournament.class));
		b.putString("div", "U12 Boys");
		Intent opened = postScore(b, "602", "0", "3");
		assertEquals(GameList.class.getName(), opened.getComponent().getClassName());
		assertEquals("U12 Boys", opened.getStringExtra("div"));
	}
}
