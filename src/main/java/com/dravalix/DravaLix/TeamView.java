/*
 * Team hub screen: titles the header with the team's name and wires the games, roster and calendar
 * buttons to open their screens. Each screen gets this screen's own extras, so each receives
 * "team" and, when present, "tourn".
 */
package com.dravalix.DravaLix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravalix.Controls.HeaderControl;
import com.dravalix.DravaLix.Team.Calendar;
import com.dravalix.DravaLix.Team.TeamGames;
import com.dravalix.DravaLix.Team.TeamRoster;
import com.dravalix.Objects.Team;

/**
 * One team (extras "team", and "tourn" when opened from a tournament): buttons to its games,
 * roster and calendar, each given the same extras.
 */
public class TeamView extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_view);

		final Bundle b = getIntent().getExtras();
		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText(((Team) b.getSerializable("team")).name);
		header.setButtonBack(this, null);

		openOnClick(R.id.btnGames, TeamGames.class, b);
		openOnClick(R.id.btnRoster, TeamRoster.class, b);
		openOnClick(R.id.btnCalendar, Calendar.class, b);
	}

	/**
	 * Each click builds a new Intent carrying all of b's extras; screen and b are final because
	 * the anonymous listener captures them.
	 */
	private void openOnClick(int buttonId, final Class<?> screen, final Bundle b) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), screen);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}
}
