/*
 * Lists a team's personnel by role and lets the user message a chosen subset. onCreate reads the
 * team and optional tournament from the intent, wires the two buttons and starts a RosterTask.
 * That task's background step runs loadPersonnel, which fetches people for the current filter into
 * the people list and builds a new adapter over it. The two buttons share a mode held in the
 * filter button's text: "FILTER" means browse mode, and "CANCEL" means the adapter's edit mode,
 * where people can be selected. Picking new roles in the filter dialog replaces the list and
 * starts a fresh RosterTask, and tapping a person opens PersonDetails.
 */
package com.dravalix.DravaLix.Team;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Adapters.Team.TeamRosterAdapter;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Teams.Person;
import com.dravalix.Objects.Tournament;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;
import com.dravalix.DravaLix.TeamView;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamRoster extends SincActivity {
 
	ListView lstView;
	/**
	 * Null when no tournament was passed, until loadPersonnel replaces it with a placeholder whose
	 * tournid is empty and tyear is "0".
	 */
	Tournament thisTournament;
	Team thisTeam;
	
	/**
	 * The latest load; a filter change cancels it and starts a new one.
	 */
	private RosterTask bgTask;
	
	/**
	 * Replaced with a new list on every filter change. The selection flags set in edit mode live
	 * on these Person objects.
	 */
	ArrayList<Person> people = null;

	/**
	 * Role letters sent as the "type" request parameter: S for staff, A for athletes, P for family
	 * members. The default asks for staff and athletes.
	 */
	String filter = "SA";

	boolean isDone = false;

	/**
	 * Rebuilt by every loadPersonnel call, and null until the first load creates it, which the
	 * contact button checks.
	 */
	TeamRosterAdapter adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_roster);
        
        lstView = (ListView)findViewById(R.id.lstView);                
        
        Bundle b = getIntent().getExtras();
        thisTeam = (Team)b.getSerializable("team");
        if (b.containsKey("tourn"))
        	thisTournament = (Tournament)b.getSerializable("tourn");
        else
        	thisTournament = null;
        
        people = new ArrayList<Person>();
        isDone = false;
        
        HeaderControl header =(HeaderControl) findViewById(R.id.tourneyHeader);
        // The header reads Loading... with its spinner until RosterTask.onPostExecute renames it
        // and stops the spinner.
        header.setHeaderText("Loading...");
        header.toggleLoading(true);                        
        
        Intent backIntent = new Intent(this, TeamView.class);
        backIntent.putExtras(b);
        // Back always returns to TeamView with the same extras, whether or not a tournament was
        // passed.
        header.setButtonIntent(this, backIntent);

        final Button btnFilter = (Button)findViewById(R.id.btnFilter);
        final Button btnContact = (Button)findViewById(R.id.btnContact);        
        btnFilter.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.boldFont)));
        btnContact.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.boldFont)));
        
        btnContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				// Button changes depending on the edit boolean
				
				// Nothing to pick from until the first load has created the adapter.
				if (adapter == null)
					return;
				// The first press enters selection mode: the filter button becomes CANCEL and the
				// adapter switches to edit mode. A press while in that mode sends the selection.
				if (btnFilter.getText().toString().equalsIgnoreCase("FILTER")) {
					btnFilter.setText("CANCEL");
			        //toggle the edit mode
					adapter.toggleEdit();
					adapter.notifyDataSetChanged();
				}
				else {
					// OK 
					ArrayList<Person> peopleToContact = new ArrayList<Person>();
					// The selection is read from the isSelected flag of each person in the current
					// list, not from the adapter.
					for (int i=0; i<people.size(); i++) {						
						if (people.get(i).isSelected)
							peopleToContact.add(people.get(i));						
					}
					
					// With nothing selected the user gets a dismissible alert and stays in
					// selection mode.
					if (peopleToContact.size() == 0) {
						// Display alert box
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
						alertDialogBuilder.setTitle("Sending a Message");
						alertDialogBuilder.setNegativeButton("Close", null);
						alertDialogBuilder.setMessage("Please select at least one person to contact").setCancelable(true);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
					else {
					
						// SendMessage gets only the team and the selected people; the tournament
						// is not forwarded.
						Intent i = new Intent(view.getContext(), SendMessage.class);
		        		Bundle b = new Bundle();
		        		b.putSerializable("team", thisTeam);
		        		b.putSerializable("people", peopleToContact);
		        		i.putExtras(b);		        		
		        		startActivity(i, ActivityOptions.makeCustomAnimation(view.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());	
					}					
				}				
			}
		});
        
        btnFilter.setOnClickListener(new Button.OnClickListener() {
			// In browse mode this opens the role picker. In selection mode (text CANCEL) it clears
			// every selection and returns to browse mode.
			public void onClick(final View view) {
				
				// Button changes depending on the edit boolean
				if (btnFilter.getText().toString().equalsIgnoreCase("FILTER")) {
					// Create the alert dialog
			        // Create the array of choices
			        final CharSequence[] items = {"Team Staff", "Athletes", "Family Members"};
			        
			        // Determine which selections need to be made before displaying the list
			        final boolean[] checked = new boolean[] {true, true, false};
			        
			        // Check staff
			        if (filter.contains("S")) checked[0] = true; else checked[0] = false;
			        
			        // Check athletes
			        if (filter.contains("A")) checked[1] = true; else checked[1] = false;
			        
			        // Check parents
			        if (filter.contains("P")) checked[2] = true; else checked[2] = false;
			        
			        // Create ArrayList to store selections
			        final ArrayList<Integer> selectedItems = new ArrayList<Integer>();
			        
			        // The boxes start ticked from the current filter letters, so with the default
			        // "SA" checked is {true, true, false}.
			        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					      
			        // Set the dialog title
			        builder.setTitle("Team Roster")
			             
			               // Specify the list array, the items to be selected by default (null for none),
			               // and the listener through which to receive callbacks when items are selected			               
			               .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			                          public void onClick(DialogInterface dialog, int indexSelected, 
			                                       boolean isChecked) {
			                              // Tracks ticks and unticks made while the dialog is
			                              // open. An untick removes the index by value through
			                              // Integer.valueOf, not by position.
			                              if (isChecked) {
			                                  // If the user checked the item, add it to the selected items
			                                  selectedItems.add(indexSelected);
			                              } else if (selectedItems.contains(indexSelected)) {
			                                  // Else, if the item is already in the array, remove it 
			                                  selectedItems.remove(Integer.valueOf(indexSelected));
			                              }
			                          }
			                      })
			             
			               // Set the action buttons
			               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                           // The filter is rebuilt from selectedItems plus every index
			                           // still true in checked. With no clicks and the default
			                           // boxes this gives [0, 1] and the filter "SA".
			                           public void onClick(DialogInterface dialog, int id) {
			                               // Ensure that checked array is correct
			                               for (int i = 0; i < checked.length; i++) 
			                                   if (checked[i]) selectedItems.add(i);
			                               
			                               // Store unique values
			                               filter = "";
			                               
			                               for (int i = 0; i < selectedItems.size(); i++) {
			                                   // Index 0 maps to S, 1 to A, and any other index to
			                                   // P.
			                                   if (selectedItems.get(i) == 0) {
			                                       // Apply the S filter
			                                       filter += "S";
			                                   } else if (selectedItems.get(i) == 1) {
			                                       //Apply the A filter
			                                       filter += "A";
			                                   } else {
			                                       // Apply the P filter
			                                       filter += "P";
			                                   }
			                               }
			                               
			                               // Set before the new task starts, because loadPersonnel
			                               // captures whatever list this field holds when it runs.
			                               people = new ArrayList<Person>();
			                                
			                               // Lastly, re-execute the async task for a different filter.
			                               // A load still running for the old filter is dropped.
			       				        bgTask.cancel(false);
			       				        // cancel(false) lets a running background load finish but
			       				        // skips its onPostExecute, so only the new task updates
			       				        // the screen.
			       				        bgTask = new RosterTask();
			       				        bgTask.execute();			                    
			                           }
			                       })
			               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			                           // Cancel keeps the current filter and list.
			                           public void onClick(DialogInterface dialog, int id) { }
			               });
			        AlertDialog dialog = builder.create();
			        dialog.show();
				}
				else {
					// Clearing the flags means the next selection starts empty; edit mode is then
					// switched off and the list redrawn.
					for (int i=0; i<people.size(); i++)
						people.get(i).isSelected = false;
					adapter.toggleEdit();
					adapter.notifyDataSetChanged();
					// Restoring the text puts both buttons back in browse mode.
					btnFilter.setText("FILTER");
				}			
			}                    
		});
        
        bgTask = new RosterTask();
        bgTask.execute();
    }
	
	/**
	 * Populates list with team personnel based on filter
	 */
	protected int loadPersonnel()	{
		int iRet = -1;
		
		// Replaced once with a placeholder so the request always has tid and tyear; later loads
		// reuse it.
		if (thisTournament == null) {
			thisTournament = new Tournament();
			thisTournament.tournid = "";
			thisTournament.tyear = "0";
		}
		
		// The list this load fills, kept even if a new filter replaces the field meanwhile
		ArrayList<Person> loading = people;
		
		// Create the adapter to convert the array to views
		adapter = new TeamRosterAdapter(this, R.layout.team_template_roster, loading);		
		
		// Web service call to populate list		
		String url = StoredPrefs.GetMainPref(this, "url");
		// The path ends at Teams.asmx/, and webGet receives the method name GetTeamPersonnel
		// separately.
		WebService webService = new WebService(url + "services/" + this.getString(R.string.webserviceversion) + "/Teams.asmx/");
		
		Map<String, String> oParams = new HashMap<String, String>();
		
		// Request parameters
		oParams.put("userId", StoredPrefs.GetSportPref(this, "userid"));
		oParams.put("teamId", thisTeam.teamId);
		// type carries the role letters, e.g. "SA" by default or "SAP" with all three roles
		// picked.
		oParams.put("type", filter);
		oParams.put("tid", thisTournament.tournid);
		oParams.put("tyear", thisTournament.tyear);
				
		try {
			// The reply is unwrapped by parseDotNetGet and then read by Gson as a list of Person.
			String response = webService.webGet("GetTeamPersonnel", oParams);			
			response = webService.parseDotNetGet(response);
			Type collectionType = new TypeToken<ArrayList<Person>>(){}.getType();
			List<Person> lst = new Gson().fromJson(response, collectionType);
			// Added to the captured list, so the adapter built above, which wraps that same list,
			// sees them.
			for (Person p: lst) {
				loading.add(p);
			}
			
			// The number of people fetched. Any exception gives -1, which onPostExecute treats
			// like an empty roster.
			iRet = lst.size();
		}
		catch (Exception ex) {
			iRet = -1;
		}		
		
		// People should now be fully populated
		return iRet;
	}	
	
	// Inner class for background tasks
	protected class RosterTask extends AsyncTask<Context, Integer, String> {
		/**
		 * Written on the background thread and read in onPostExecute after doInBackground returns.
		 */
		int pCnt = 0;
		
		public RosterTask() { 	  
			super();
		}
		
		@Override
		protected String doInBackground(Context... params) {
			pCnt = loadPersonnel();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			
			// The header loses its Loading... text and spinner whatever the result.
			HeaderControl header =(HeaderControl) findViewById(R.id.tourneyHeader);
	        header.setHeaderText("Team Roster");
			header.toggleLoading(false);
	        	        
			// Zero or -1 hides the list and shows the message. A later non-empty load hides the
			// message again in the other branch.
			if (pCnt <= 0) {
				TextView tvRoster = (TextView)findViewById(R.id.tvRoster);
				tvRoster.setVisibility(View.VISIBLE);
				tvRoster.setText("No people to show");
				lstView = (ListView)findViewById(R.id.lstView);
				lstView.setVisibility(View.INVISIBLE);
			}
			else {
				// Undo an earlier empty result
				((TextView)findViewById(R.id.tvRoster)).setVisibility(View.GONE);
				lstView = (ListView)findViewById(R.id.lstView);
				lstView.setVisibility(View.VISIBLE);
				// The adapter from the most recent loadPersonnel call is bound here each time,
				// since every load builds a new one.
				lstView.setAdapter(adapter);                     
				lstView.setTextFilterEnabled(false);
				
				lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						
						// The tapped Person is sent with the team to PersonDetails.
						Person thisPerson = (Person)lstView.getItemAtPosition(position);
						
						// Load up person details window
						Intent i = new Intent(v.getContext(), PersonDetails.class);
		        		Bundle b = new Bundle();
		        		b.putSerializable("team", thisTeam);
		        		b.putSerializable("person", thisPerson);
		        		i.putExtras(b);		        		
		        		startActivity(i, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_enter, R.anim.animation_leave).toBundle());	
					}                	
				});					

				adapter.notifyDataSetChanged();				
			}
		}		 
	}	
}
