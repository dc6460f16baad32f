/*
 * Shows one game from the "game" extra with editable visitor and home scores. The button starts
 * UpdateScoreTask with the stored url, the sport's user id and the typed scores. The "tourn",
 * "div" and "team" extras are only passed through to that task, and a missing one arrives as null
 * from getSerializable or getString.
 */
package com.dravalix.DravaLix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Game;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Tournament;
import com.dravalix.Tasks.UpdateScoreTask;
import com.dravalix.Utilities.StoredPrefs;

/**
 * One game (extra "game"; "tourn", "div" and "team" when it came from a division or a team),
 * with fields to post its score.
 */
public class GameDetails extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_details);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Game");
		header.setButtonBack(this, null);

		Bundle b = getIntent().getExtras();
		final Game thisGame = (Game) b.getSerializable("game");
		final Tournament thisTourn = (Tournament) b.getSerializable("tourn");
		final String division = b.getString("div");
		final Team thisTeam = (Team) b.getSerializable("team");

		((TextView) findViewById(R.id.tvGame)).setText(thisGame.visitor + " at " + thisGame.home + "\n" + thisGame.gameDate + " " + thisGame.gameTime);
		final EditText etVScore = (EditText) findViewById(R.id.etVScore);
		final EditText etHScore = (EditText) findViewById(R.id.etHScore);
		etVScore.setText(thisGame.vScore);
		etHScore.setText(thisGame.hScore);

		Button btnScore = (Button) findViewById(R.id.btnScore);
		btnScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task takes the home score before the visitor score, so typing 2 for visitor
				// and 5 for home sends "5" then "2"; the fields are read at press time, so each
				// press sends what is on screen then.
				UpdateScoreTask sTask = new UpdateScoreTask(StoredPrefs.GetMainPref(v.getContext(), "url"), StoredPrefs.GetSportPref(v.getContext(), "userid"),
						thisGame.gameId, etHScore.getText().toString(), etVScore.getText().toString(), v.getContext(), thisTourn, division, thisTeam);
				sTask.execute(v.getContext());
			}
		});
	}
}
