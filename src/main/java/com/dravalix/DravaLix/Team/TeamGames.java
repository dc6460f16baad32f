/*
 * Shows the games of one team, which arrives in the intent as "team" with optional "tourn" and
 * "game" extras. onCreate reads those extras, points the header's back button at GameDetails,
 * TeamView or a plain back depending on which extras are present, and then starts a TeamGameTask.
 * The task's background step calls loadGames, which fetches the team's games from the web service
 * into a fresh list and adapter. onPostExecute then either shows the empty message or binds the
 * adapter, and a tapped game opens GameDetails with the same team and tournament.
 */
package com.dravalix.DravaLix.Team;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Adapters.GamesAdapter;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Game;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Tournament;
import com.dravalix.DravaLix.GameDetails;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;
import com.dravalix.DravaLix.TeamView;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamGames extends SincActivity {

	/**
	 * Kept as a field so the header's back button can be handed the task when there is no
	 * tournament.
	 */
	protected TeamGameTask teamGameTask;	
	protected GamesAdapter gameAdapter;
	
	/**
	 * Filled by loadGames on the background thread; gameAdapter wraps this same list object.
	 */
	ArrayList<Game> games;
	ListView lstTeamGames;
	
	Tournament thisTourn;
	Game thisGame;
	Team thisTeam;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	    setContentView(R.layout.team_games);
	    
	    HeaderControl header =(HeaderControl) findViewById(R.id.tourneyHeader);
	    header.setHeaderText("Games");
	    header.setButtonBack(this, null);
	    
	    Bundle b = getIntent().getExtras();	    
	    // getSerializable returns null for an absent key, so thisGame is null when no game was
	    // passed, and that selects the TeamView back target below.
	    if (b.containsKey("tourn"))
	    	thisTourn = (Tournament)b.getSerializable("tourn");
	    thisGame = (Game)b.getSerializable("game");
	    thisTeam = (Team)b.getSerializable("team");
	    // Created before the back button, so back can cancel it.
	    teamGameTask = new TeamGameTask(this);
	    // Without a tournament the back button only gets the task. With one, back reopens
	    // GameDetails when a game was passed and TeamView otherwise, carrying the same extras so
	    // that screen can rebuild its state.
	    if (thisTourn == null)
	    	header.setButtonBack(this, teamGameTask);
	    else if (thisGame != null) {
	    	Intent backIntent = new Intent(this, GameDetails.class);
			backIntent.putExtras(b);
			header.setButtonIntent(this, backIntent);
	    }
	    else { 
	    	Intent backIntent = new Intent(this, TeamView.class);
	    	backIntent.putExtras(b);
	    	header.setButtonIntent(this, backIntent);
	    }
	    
	    teamGameTask.execute(this);
	    		
	}	
	
	protected class TeamGameTask extends AsyncTask<Context, Integer, String> {
		Context ctx;
		int gameCnt = 0;
		
		public TeamGameTask(Context ctx) {
			super();
			this.ctx = ctx;
		}		
		
		@Override
		protected String doInBackground(Context... params) {
			// loadGames returns the number of games, or -1 when the request or the parsing throws.
			gameCnt = loadGames();						
			return null;
		}
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			
			TextView tvMsg = (TextView)findViewById(R.id.tvMsg);
			tvMsg.setText("");
						
			// Covers both an empty result and a failed load (-1), so both show the same message.
			if (gameCnt <= 0) {
				// No games...			
				tvMsg.setText("No upcoming games");
				tvMsg.setTypeface(Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.thinFont)));
				lstTeamGames = (ListView)findViewById(R.id.lstTeamGames);
				lstTeamGames.setVisibility(View.INVISIBLE);					
				try {
					((HeaderControl)findViewById(R.id.tourneyHeader)).toggleLoading(false);					
				} catch (Exception ex) { }
			}
			else {		    
			    lstTeamGames = (ListView)findViewById(R.id.lstTeamGames);		    
		        
		        // Assign adapter to ListView
		        lstTeamGames.setAdapter(gameAdapter);
		        lstTeamGames.setTextFilterEnabled(false);

				lstTeamGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Taken from the list view's adapter at the tapped position; this local
						// shadows the activity's thisGame field.
						Game thisGame = (Game) lstTeamGames.getItemAtPosition(position);
						
						Intent i = new Intent(v.getContext(), GameDetails.class);
		        		Bundle b = new Bundle();
		        		// The tournament is only forwarded when known, matching how onCreate reads
		        		// it with containsKey.
		        		if (thisTourn != null)
		        			b.putSerializable("tourn", thisTourn);
		        		b.putSerializable("game", thisGame);
		        		b.putSerializable("team", thisTeam);
		        		i.putExtras(b);		        		
		        		startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());
					}                	
				});
				
				try {
					// The list was filled before the adapter was attached, so it is refreshed
					// here. The header's loading spinner is switched off in either branch.
					gameAdapter.notifyDataSetChanged();
					((HeaderControl)findViewById(R.id.tourneyHeader)).toggleLoading(false);					
				} catch (Exception ex) { }
			}
		}				
	}		
	
	protected int loadGames() {
		// Stays -1 unless parsing succeeds, letting onPostExecute treat a failure like no games.
		int iRet = -1;

		games = new ArrayList<Game>();		
		gameAdapter = new GamesAdapter(this,R.layout.template_game,games);
		
		SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
		// The chosen sport (default "Baseball") names a second preferences file, and the user id
		// is read from that file.
		SharedPreferences sportSettings = getSharedPreferences(settings.getString("mySport","Baseball"), MODE_PRIVATE);
		String url = settings.getString("url", getString(R.string.defaulturl));		 				
		// "services/" is appended directly to the stored base url, so that url must end with a
		// slash, before the version string and JSon.asmx/GetGamesForTeam.
		WebService webService = new WebService(url + "services/" + this.getString(R.string.webserviceversion) + "/JSon.asmx/GetGamesForTeam");
		
		String userId = sportSettings.getString("userid", "");
		String tourn = "";
		
		Map<String, Object> oParams = new HashMap<String, Object>();
		if (thisTourn != null)
			tourn = thisTourn.tournid;
		// tournId is sent as an empty string when no tournament was passed, so the key is always
		// present.
		oParams.put("tournId", tourn);
		oParams.put("teamId", thisTeam.teamId);
		oParams.put("user", userId);
				
		// Read in the response and convert values to store in list		
		try {
			String response = webService.webInvoke("", oParams);							
			// The reply goes through parseDotNetJSon before Gson reads it as a JSON list of Game.
			response = webService.parseDotNetJSon(response);			
			Type collectionType = new TypeToken<ArrayList<Game>>(){}.getType();
			List<Game> lst = new Gson().fromJson(response, collectionType);
			// Copied into games rather than replacing the list, because gameAdapter was built over
			// that list object above.
			for (Game g: lst) {
				games.add(g);
			}
			
			iRet = lst.size();			
		}
		catch (Exception ex) {
			iRet = -1;					
		}
		
		return iRet;
	}		
}
