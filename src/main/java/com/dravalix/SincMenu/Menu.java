/*
 * Builds the app's navigation list when inflated from XML and routes taps on its rows to other
 * screens. createMenu picks one of two item sets from the customer string resource, appends a
 * Login or Logout row based on the stored user id, and hands the list to MenuAdapter. Each
 * MenuItem pairs a label with an action code, and the click listener switches on that code.
 * Logging out clears the stored user id and name, runs RegisterTask with the saved registration
 * key, and opens Login. The static isVisible flag is shared with the hosting activity, which flips
 * it when sliding the menu.
 */
package com.dravalix.SincMenu;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravalix.Adapters.MenuAdapter;
import com.dravalix.Objects.MenuItem;
import com.dravalix.DravaLix.Login;
import com.dravalix.DravaLix.Main;
import com.dravalix.DravaLix.MyTeamList;
import com.dravalix.DravaLix.SportList;
import com.dravalix.DravaLix.TournList;
import com.dravalix.DravaLix.VenueList;
import com.dravalix.DravaLix.Web;
import com.dravalix.Tasks.RegisterTask;
import com.dravalix.usfa.R;

import java.util.ArrayList;

public class Menu extends LinearLayout {

	/**
	 * Shared by every Menu instance and read by the hosting activity to choose between opening and
	 * closing. It is reset to false each time a menu is built.
	 */
	public static boolean isVisible = false;
	ListView lstMenu;
	MenuAdapter menuAdapter;

    /**
     * Builds nothing; only the XML constructor fills the menu, so a menu created in code stays
     * empty.
     */
    public Menu(Context context) {
        super(context);
        
    }

    public Menu(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	// Layout editor previews skip building, because building reads resources and preferences.
    	if(!isInEditMode()){
    		createMenu(context, attrs);
    	}
        
    }
    
    private void createMenu(final Context context, AttributeSet attrs)
    {
    	//Inflate a layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the sincmenu layout as its children, so
        // lstMenu can be found below with this view's findViewById.
        inflater.inflate(R.layout.sincmenu, this);
        
        isVisible = false;
        //UPDATE MENU***********************
    	ArrayList<MenuItem> arrMenuItems = new ArrayList<MenuItem>(); 
    	
    	
    	
    	//Check if CUSTOMER app - create different menu if so
    	// The 0 is only a format argument. An empty customer string selects the general menu,
    	// and any other value selects the customer menu.
    	String customer = context.getString(R.string.customer, 0);
    	if(!customer.equalsIgnoreCase("")){
    		//Set up the customer menu
    		
    		//Retrieve saved preferences
        	SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.customerSport), Context.MODE_PRIVATE);
        	String customerHeader = context.getString(R.string.customerHeader);
        	String customerLink = context.getString(R.string.customerLink);
        	
        	// Empty header or link resources fall back to fixed labels; the link row opens the
        	// tournament list through action T either way.
        	if(customerHeader.equalsIgnoreCase(""))
        	{
        		arrMenuItems.add(new MenuItem("PLAYHUB", "Home"));
        	}else{
        		arrMenuItems.add(new MenuItem(customerHeader, "Home"));
        	}
        	
        	if(customerLink.equalsIgnoreCase(""))
        	{
        		arrMenuItems.add(new MenuItem("Events", "T"));
        	}else{
        		arrMenuItems.add(new MenuItem(customerLink, "T"));
        	}
        	
    		arrMenuItems.add(new MenuItem("Venues", "Venues"));
    		
    		//Extra links for the SNAP customer
    		if(customer.equalsIgnoreCase("SNAP")){
    			arrMenuItems.add(new MenuItem("Sponsors", "Sponsors"));
    			arrMenuItems.add(new MenuItem("Referees", "Referees"));
    			arrMenuItems.add(new MenuItem("News", "News"));
    		}
    		
    		// This row reuses the Home action, so it opens Main just like the first row.
    		arrMenuItems.add(new MenuItem("MY PLAYHUB", "Home"));
    		arrMenuItems.add(new MenuItem("My Teams", "SincTeams"));  
    		arrMenuItems.add(new MenuItem("Saved Teams", "Teams")); 
    		arrMenuItems.add(new MenuItem("Saved Events", "Events"));
        	
        	//Check if user logged in - then update top menu
        	String userId = settings.getString("userid", "NO");
        	// The default "NO" marks a missing id, and an empty id also counts as logged out. Any
        	// other id gives a Logout row, labelled "Log off " plus the stored name when one
        	// exists.
        	if(userId.equalsIgnoreCase("NO") || userId.equalsIgnoreCase(""))
        	{
        		arrMenuItems.add(new MenuItem("Login", "Login"));
        	}else{
        		if(settings.getString("name", "").equalsIgnoreCase("")){
        			arrMenuItems.add(new MenuItem("Log out", "Logout"));
        		}else{
        			arrMenuItems.add(new MenuItem("Log off "+ settings.getString("name", ""), "Logout"));
        		}
        	}
        	
    	}else{
    	
    	
	    	arrMenuItems.add(new MenuItem("PLAYHUB", "Home"));
			
	    	//Retrieve saved preferences
	    	SharedPreferences mainSettings = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
	    	// Without a customer, the selected sport (default Soccer) also names the preferences
	    	// file that holds the login, so each sport keeps its own login.
	    	String currentSport = mainSettings.getString("mySport", "Soccer");
	    	
	    	SharedPreferences settings = context.getSharedPreferences(currentSport, Context.MODE_PRIVATE);
	    	
	    	// Baseball gets a combined label; every other sport is shown by its stored name.
	    	if(currentSport.equalsIgnoreCase("Baseball")){
	    		arrMenuItems.add(new MenuItem("Sport - Baseball & Softball", "Sports"));  //To Sport List
	    	}else{
	    		arrMenuItems.add(new MenuItem("Sport - "+ currentSport, "Sports"));  //To Sport List
	    	}
	    	
			// T, L and C all open TournList; the action itself is passed as ListType to select
			// which events are listed.
			arrMenuItems.add(new MenuItem("Tournaments", "T"));  //To Event List
			arrMenuItems.add(new MenuItem("Leagues", "L"));  //To Event List
			arrMenuItems.add(new MenuItem("College Showcases", "C"));  //To Event List
			arrMenuItems.add(new MenuItem("MY PLAYHUB", "Home"));
			arrMenuItems.add(new MenuItem("My Teams", "SincTeams"));  
			arrMenuItems.add(new MenuItem("Saved Teams", "Teams")); 
			arrMenuItems.add(new MenuItem("Saved Events", "Events"));
		
			//Check if user logged in - then update top menu
			String userId = settings.getString("userid", "NO");
			// Same login check as the customer branch, but run against the sport's preferences
			// file.
			if(userId.equalsIgnoreCase("NO") || userId.equalsIgnoreCase(""))
			{
				arrMenuItems.add(new MenuItem("Login", "Login"));
			}else{
				if(settings.getString("name", "").equalsIgnoreCase("")){
					arrMenuItems.add(new MenuItem("Log out", "Logout"));
				}else{
					arrMenuItems.add(new MenuItem("Log off "+ settings.getString("name", ""), "Logout"));
				}
			}
    	
    	}
    	
        // The list order here is the on-screen order, and the listener reads rows back by
        // position.
        menuAdapter = new MenuAdapter(getContext(), R.layout.template_menu, arrMenuItems);    
        
		lstMenu = (ListView)findViewById(R.id.lstMenu);
		lstMenu.setAdapter(menuAdapter);		
		lstMenu.setTextFilterEnabled(false);

		//Set divider color transparent
		lstMenu.setDivider(getResources().getDrawable(R.drawable.transparent_drawable));
		
		
		lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Routing depends only on item.action, matched without regard to case.
				MenuItem item = (MenuItem) lstMenu.getItemAtPosition(position);
				// Saved Events ("Events") goes through the same ListType extra as T, L and C.
				if(item.action.equalsIgnoreCase("T") || item.action.equalsIgnoreCase("L") || item.action.equalsIgnoreCase("C") || item.action.equalsIgnoreCase("Events"))
				{
					//To Tournament List
					Intent i = new Intent(v.getContext(), TournList.class);
					Bundle b = new Bundle();
					b.putString("ListType", item.action);
					i.putExtras(b);
					(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
					
				}else{
					// An empty action, or one that matches no branch below, makes the tap do
					// nothing.
					if(!item.action.equalsIgnoreCase("")){
						if(item.action.equalsIgnoreCase("Sports"))
						{
							Intent i = new Intent(v.getContext(), SportList.class);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("Home"))
						{
							Intent i = new Intent(v.getContext(), Main.class);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("SincTeams"))
						{
							// My Teams and Saved Teams both open MyTeamList; the listType extra
							// tells them apart with WEB or SAVED.
							Intent i = new Intent(v.getContext(), MyTeamList.class);
							Bundle b = new Bundle();
							b.putString("listType", "WEB");
							i.putExtras(b);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("Teams"))
						{
							Intent i = new Intent(v.getContext(), MyTeamList.class);
							Bundle b = new Bundle();
							b.putString("listType", "SAVED");
							i.putExtras(b);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("Venues"))
						{
					    	// VenueList receives the customer string as its tournid extra.
					    	String customer = v.getContext().getString(R.string.customer, 0);
					    	
					    	Intent i = new Intent(v.getContext(), VenueList.class);
					    	Bundle b = new Bundle();
							b.putString("tournid", customer);
							i.putExtras(b);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("Login"))
						{
							Intent i = new Intent(v.getContext(), Login.class);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("Logout"))
						{
							
							//Logout, remove saved user prefs, Go to login screen
		                	SharedPreferences mainSettings = v.getContext().getSharedPreferences(v.getContext().getString(R.string.prefs_name), Context.MODE_PRIVATE);
		                	 
		        	    	// The same preferences file the menu read the login from above.
		        	    	String loginPrefs = customer.equalsIgnoreCase("") ? mainSettings.getString("mySport", "Soccer") : v.getContext().getString(R.string.customerSport);
		        	    	// Removes only userid and name. commit writes synchronously, so the
		        	    	// Login screen started below already sees the cleared values.
		        	    	SharedPreferences sincSettings = v.getContext().getSharedPreferences(loginPrefs, Context.MODE_PRIVATE);
		        	    	SharedPreferences.Editor editor = sincSettings.edit();
		                	editor.remove("userid");
		                	editor.remove("name");
		                	editor.commit();	
	                	
		                	//Pass the stored c2dm key to the register task
			    	   		SharedPreferences pushPrefs = v.getContext().getSharedPreferences("c2dmPref", Context.MODE_PRIVATE);
			    	   		// An empty string is passed when no key has been stored.
			    	   		String registrationKey = pushPrefs.getString("registrationKey", "");
			    	   		RegisterTask rTask = new RegisterTask(v.getContext(), registrationKey);
			    	   		rTask.execute(v.getContext());
		                	
							Intent i = new Intent(v.getContext(), Login.class);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
						}else if(item.action.equalsIgnoreCase("Sponsors"))
						{
							// Sponsors, Referees and News open the Web screen with a fixed title
							// and url in the extras. These rows are added only when the customer
							// string is SNAP.
							Intent i = new Intent(v.getContext(), Web.class);
							Bundle b = new Bundle();
							b.putSerializable("title", "Sponsors");
							b.putSerializable("url", "http://club.example/sponsors/");
					    	i.putExtras(b);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
								
						}else if(item.action.equalsIgnoreCase("Referees"))
						{
							Intent i = new Intent(v.getContext(), Web.class);
							Bundle b = new Bundle();
							b.putSerializable("title", "Referees");
							b.putSerializable("url", "http://club.example/referee/");
					    	i.putExtras(b);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
								
						}else if(item.action.equalsIgnoreCase("News"))
						{
							Intent i = new Intent(v.getContext(), Web.class);
							Bundle b = new Bundle();
							b.putSerializable("title", "News");
							b.putSerializable("url", "http://club.example/news/");
					    	i.putExtras(b);
							(v.getContext()).startActivity(i, ActivityOptions.makeCustomAnimation((v.getContext()), R.anim.animation_enter, R.anim.animation_leave).toBundle());
								
						}
					}
				}
			}  
		});  
		// Refreshes the list view after setup; arrMenuItems is not changed after this point.
		menuAdapter.notifyDataSetChanged();
    }

}
