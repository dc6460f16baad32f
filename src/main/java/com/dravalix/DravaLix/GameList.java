/*
 * Reads the tournament and division from the "tourn" and "div" extras, loads that division's games
 * on a background task and lists them; a tapped game opens GameDetails with the tournament, the
 * division and the game. The notify button starts NotifyTask with the tournament id, year and
 * division. The games field is filled in the background and read by onPostExecute and the click
 * handler, so it is the state they share.
 */
package com.dravalix.DravaLix;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Adapters.GamesAdapter;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Game;
import com.dravalix.Objects.Tournament;
import com.dravalix.Tasks.NotifyTask;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The games of one division (extras "tourn" and "div"). The button signs this device up for the
 * division's text alerts; a tap on a game opens it.
 */
public class GameList extends SincActivity {

	Tournament thisTourn;
	String division;
	ArrayList<Game> games = new ArrayList<Game>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_list);

		thisTourn = (Tournament) getIntent().getSerializableExtra("tourn");
		division = getIntent().getStringExtra("div");

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText(division);
		header.toggleLoading(true);

		Button btnNotify = (Button) findViewById(R.id.btnNotify);
		btnNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// thisTourn is read at click time; it comes from the intent in onCreate, so this
				// button needs the "tourn" extra to have been set.
				NotifyTask nTask = new NotifyTask(thisTourn.tournid, thisTourn.tyear, division, v.getContext());
				nTask.execute(v.getContext());
			}
		});

		GameListTask bgTask = new GameListTask(this);
		// Back cancels the load before closing; after a cancel onPostExecute does not run, so no
		// adapter is set.
		header.setButtonBack(this, bgTask);
		bgTask.execute(this);
	}

	protected class GameListTask extends AsyncTask<Context, Integer, String> {
		Context ctx;

		public GameListTask(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected String doInBackground(Context... params) {
			String url = StoredPrefs.GetMainPref(ctx, "url");
			WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/JSon.asmx/GetGamesForDivision");
			Map<String, Object> oParams = new HashMap<String, Object>();
			oParams.put("tournId", thisTourn.tournid);
			oParams.put("division", division);
			oParams.put("user", StoredPrefs.GetSportPref(ctx, "userid"));
			String response = webService.parseDotNetJSon(webService.webInvoke("", oParams));
			// If Gson throws while parsing, the exception is swallowed and games keeps whatever
			// was added before that point, so a bad reply shows an empty list and no error.
			try {
				Type collectionType = new TypeToken<ArrayList<Game>>(){}.getType();
				List<Game> lst = new Gson().fromJson(response, collectionType);
				for (Game g : lst)
					games.add(g);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((HeaderControl) findViewById(R.id.tourneyHeader)).toggleLoading(false);
			ListView lstView = (ListView) findViewById(R.id.lstView);
			// GamesAdapter is given this same list, so the row at a position and
			// games.get(position) in the handler below are the same game.
			lstView.setAdapter(new GamesAdapter(ctx, R.layout.template_game, games));
			lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(v.getContext(), GameDetails.class);
					Bundle b = new Bundle();
					b.putSerializable("tourn", thisTourn);
					b.putString("div", division);
					b.putSerializable("game", games.get(position));
					i.putExtras(b);
					startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());
				}
			});
		}
	}
}
