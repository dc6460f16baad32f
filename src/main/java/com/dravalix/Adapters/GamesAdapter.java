/*
 * Fills a list with one row per game, reusing a recycled row when the list offers one and
 * otherwise inflating the layout id given to the constructor. Each row shows date and time,
 * "visitor at home", and visitor score before home score.
 */
package com.dravalix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravalix.Objects.Game;
import com.dravalix.usfa.R;

import java.util.ArrayList;

/**
 * One row a game: date and time, "visitor at home", and the scores.
 */
public class GamesAdapter extends ArrayAdapter<Game> {
	int layout;

	public GamesAdapter(Context context, int layout, ArrayList<Game> games) {
		super(context, layout, games);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		// Scores are written visitor first, so a visitor win of 3 to 1 shows as "3 - 1".
		Game g = getItem(position);
		((TextView)convertView.findViewById(R.id.tvDate)).setText(g.gameDate + " " + g.gameTime);
		((TextView)convertView.findViewById(R.id.tvTeams)).setText(g.visitor + " at " + g.home);
		((TextView)convertView.findViewById(R.id.tvScore)).setText(g.vScore + " - " + g.hScore);
		return convertView;
	}
}
