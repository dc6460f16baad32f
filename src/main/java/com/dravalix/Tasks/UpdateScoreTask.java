/*
 * doInBackground joins the given base url to the UpdateGameScore path, posts the user, game id and
 * both scores, and checks the reply with parseDotNetJSon. Its return value tells onPostExecute
 * what happened: "" when the reply was empty, null after the next screen has been started. That
 * screen depends on thisTeam: when it is null the GameList screen opens with the tournament and
 * division, otherwise TeamGames opens with the team as well. onPostExecute shows the alert only
 * for a non-null result, which here can only be "".
 */
package com.dravalix.Tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dravalix.Objects.Team;
import com.dravalix.Objects.Tournament;
import com.dravalix.DravaLix.GameList;
import com.dravalix.DravaLix.Team.TeamGames;
import com.dravalix.Web.WebService;
import com.dravalix.usfa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts home and visitor scores for one game. Once the server has saved them, it reopens the game
 * list the user came from; otherwise an alert says so.
 */
public class UpdateScoreTask extends AsyncTask<Context,Integer,String> {
	/**
	 * Base server address; "services/" is appended to it directly, with no separator added.
	 */
	private String url;
	private String userId;
	private String gameId;
	private String hScore;
	private String vScore;
	private	Context context;
	/**
	 * Passed on as a Serializable extra under "tourn" to whichever screen opens next.
	 */
	Tournament t;
	private String division;
	/**
	 * Null means the score was entered from the division's game list; a team means it came from
	 * that team's games.
	 */
	private Team thisTeam=null;

    public UpdateScoreTask(String url, String userId, String gameId,String hScore, String vScore ,Context context , Tournament t,String div,Team thisTeam)
    {
          this.url=url;
          this.userId = userId;
          this.gameId = gameId;
          this.hScore = hScore;
          this.vScore = vScore;
          this.context = context;
          this.t=t;
          this.division=div;
          this.thisTeam=thisTeam;
    }

	@Override
	protected String doInBackground(Context... contexts) {
   	   // The context kept by the constructor is used both for the resource lookup and for starting
   	   // the next screen.
   	   WebService webService = new WebService(url+ "services/" + context.getString(R.string.webserviceversion) + "/JSon.asmx/UpdateGameScore");
			Map<String, Object> oParams = new HashMap<String, Object>();
			
	    	oParams.put("user", userId);
	    	oParams.put("gameId",gameId);
	    	oParams.put("hScore", hScore);		
	    	oParams.put("vScore", vScore);		
	    	String response =  webService.webInvoke("", oParams);
	    	// An empty reply means the score was not saved, so the game stays open and says so.
	    	if (webService.parseDotNetJSon(response).equals(""))
	    		return "";
	    	// The choice mirrors where the user came from, so saving returns them to the same list
	    	// with its extras rebuilt.
	    	if(thisTeam==null)
	    	{
	  	    	Intent i = new Intent(context, GameList.class);
        	    Bundle b = new Bundle();
        	      b.putSerializable("tourn",t);
        	      b.putString("div", division);
        	      i.putExtras(b);
	  	    	context.startActivity(i);
	    	}
	    	else
	    	{
	    	 	Intent i = new Intent(context, TeamGames.class);
        	    Bundle b = new Bundle();
        	      b.putSerializable("tourn",t);
        	      b.putString("div", division);
        	      b.putSerializable("team",thisTeam);
        	      i.putExtras(b);
	  	    	context.startActivity(i);
	    	}
   	   
		// Null tells onPostExecute the save worked, so no alert is shown.
		return null;
	}
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String Result) {
 
		super.onPostExecute(Result);
		// onPostExecute runs on the main thread, where building and showing a dialog is allowed.
		if (Result != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("Score");
			alertDialogBuilder.setNegativeButton("Close", null);
			alertDialogBuilder.setMessage("The score could not be saved. Please try again.").setCancelable(true);
			alertDialogBuilder.create().show();
		}
	}

}
