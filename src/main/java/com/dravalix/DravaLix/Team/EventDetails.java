/*
 * Shows one team calendar event and its assignments. It reads the Team and CalEvent passed in the
 * launching intent, fills in the title, date and address, and adds a map marker when the event has
 * a latitude. It then loads the event's assignments from the Teams web service in a background
 * task and builds a row for each one. For teams whose access level is "4" and whose sincSite is
 * "1", swiping a row left opens a confirm dialog, and Yes runs a delete task that reloads the list
 * when it finishes. The fields dialogOpen and saveView carry state from the touch listener to the
 * dialog listener and the delete task, and a RESULT_OK return from the add-assignment screen also
 * reloads the list.
 */
package com.dravalix.DravaLix.Team;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Map.SincMapActivity;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Teams.CalEvent;
import com.dravalix.Objects.Teams.TeamAssignment;
import com.dravalix.DravaLix.R;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the map through onMapReady, and as the info-window listener it opens a geo search for
 * the address in a marker's snippet.
 */
public class EventDetails extends SincMapActivity implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
    /**
     * Set to true while DeleteAssignmentTask works in the background and set back to false in its
     * onPostExecute.
     */
    boolean isBGRunning = false;
    /**
     * Keeps the swipe listener from opening more than one remove dialog at a time; it is shared by
     * every assignment row.
     */
    boolean dialogOpen = false;
    /**
     * Holds the row whose swipe opened the dialog. Its tag is the assignment id that the delete
     * task sends, and its padding is reset when the user answers No.
     */
    View saveView = null;
    /**
     * Stays null until onMapReady delivers the map; setUpMapIfNeeded uses that null to decide
     * whether to request the map again.
     */
    GoogleMap map;
    CalEvent thisEvent;
    Team thisTeam;
    /**
     * Stays null when the team cannot edit assignments, and TeamAssignmentTask attaches it to a
     * row only when it is not null, so those teams get rows without swipe handling.
     */
    public View.OnTouchListener gestureListener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //load layout
        setContentView(R.layout.team_eventdetails);

        //set up header (title and buttons)
        HeaderControl header = (HeaderControl)findViewById(R.id.tourneyHeader);
        header.setHeaderText("Details");
        header.setButtonBack(this, null);

        //load the events from the calling intent
        Bundle b = getIntent().getExtras();
        // The caller must put both objects into the extras as Serializable under "team" and
        // "event". Every later step reads these two fields.
        thisTeam = (Team)b.getSerializable("team");
        thisEvent = (CalEvent)b.getSerializable("event");

        //get references to various components
        TextView tvEventName = findViewById(R.id.tvEventName);
        TextView tvEventDate = findViewById(R.id.tvEventDate);
        TextView tvEventDetails = findViewById(R.id.tvEventDetails);
        final Button btnAddress = findViewById(R.id.btnAddress);

        //load components
        Typeface mFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.boldFont));

        //special handling for custom events so we show the the details, not the title
        tvEventDetails.setText(thisEvent.details);
        //special handling for One Team
        if(!thisEvent.type.equalsIgnoreCase("O") && !thisEvent.type.equalsIgnoreCase("R")){
            if(thisEvent.eventId.equalsIgnoreCase("0")){
                tvEventName.setText(thisEvent.details);
                tvEventDetails.setText(thisEvent.name);
            }
            else
                tvEventName.setText("Game vs " + thisEvent.name);
        }
        else
            tvEventName.setText(thisEvent.name);
        //if the startTime is 12AM, we'll only show the date, anything else, we'll show date and time
        if(thisEvent.startTime.equalsIgnoreCase("12:00 AM"))
            tvEventDate.setText(thisEvent.startDate);
        else
            tvEventDate.setText(thisEvent.startDate + " " + thisEvent.startTime);
        btnAddress.setText(thisEvent.address);
        setFontAndSize(btnAddress, 18);

        tvEventDate.setTypeface(mFont);
        tvEventDate.setTextSize(22);
        tvEventName.setTypeface(mFont);
        tvEventDetails.setTypeface(mFont);

        //set button event
        btnAddress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The check reads the button label, not the address, so the "No Location" text
                // that is set further down for a blank address turns the tap into a no-op.
                if(!btnAddress.getText().toString().equalsIgnoreCase("No Location")) {
                    String address = thisEvent.address;
                    // A geo URI at 0,0 with a q parameter asks a maps app to search for the
                    // address text rather than go to fixed coordinates.
                    String uri = "geo:0,0?q="+Uri.encode(address);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
            }
        });

        //if this is an allowEdit team and a sinc team, we show the bottom actions
        RelativeLayout rlBottom = findViewById(R.id.rlBottom);
        // Both values are compared as strings, so only the exact values "4" and "1" (any case)
        // show the bottom actions and enable swipe-to-remove.
        if(thisTeam.accessLevel.equalsIgnoreCase("4") && thisTeam.sincSite.equalsIgnoreCase("1")){
            rlBottom.setVisibility(View.VISIBLE);
            //handle the slide to remove of assignments
            gestureListener = new View.OnTouchListener() {
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;

                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    //on touch down initialize our values for comparison
                    //else if we're moving the event, recalculate the values
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        padding = 0;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                        padding = currentx - initialx;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }

                    //only show the dialog if the user has moved it enough.
                    //this is so we can swipe the screen up/down without opening the dialog that
                    //asks to delete the assignment
                    if(padding < -150 && !dialogOpen) {
                        saveView = v;
                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager windowManager = (WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.getDefaultDisplay().getMetrics(metrics);
                        // Padding the row by the full screen width pushes its children off to the
                        // left so the row looks slid away. A No answer restores padding 0, and a
                        // Yes leaves it shifted until the list is rebuilt.
                        int moveLeft = metrics.widthPixels;

                        v.setPadding(-moveLeft, 0, moveLeft, 0);

                        //open the dialog box
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                        alertDialogBuilder.setTitle("Remove Assignment");
                        alertDialogBuilder.setNegativeButton("No", dialogClickListener);
                        alertDialogBuilder.setPositiveButton("Yes", dialogClickListener);

                        alertDialogBuilder.setMessage("Would you like to remove this assignment?").setCancelable(true);
                        // Back or a tap outside the dialog answers No.
                        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialogClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // While this is true, further MOVE events on any row cannot open a second
                        // dialog. It is cleared on No or a cancel, or when DeleteAssignmentTask
                        // finishes after Yes.
                        dialogOpen = true;
                    }
                    return true;
                }
            };
        }
        else{
            rlBottom.setVisibility(View.GONE);
            gestureListener = null;
        }

        final Button btnAddAssignment = findViewById(R.id.btnAddAssignment);
        // Event ids that start with "G", and the id "0", hide the add-assignment button and also
        // skip setting up the EDIT header button.
        if(thisEvent.eventId.startsWith("G") || thisEvent.eventId.equalsIgnoreCase("0")){
            btnAddAssignment.setVisibility(View.GONE);
        }
        else {
            setFontAndSize(btnAddAssignment, 18);

            btnAddAssignment.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent i = new Intent(v.getContext(), AddAssignment.class);
                    Bundle b = new Bundle();
                    b.putSerializable("event", thisEvent);
                    b.putSerializable("team", thisTeam);
                    i.putExtras(b);

                    // Request code 1 is the case that onActivityResult handles to reload the list.
                    startActivityForResult(i, 1, ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.animation_slideup, R.anim.animation_slideupout).toBundle());
                }
            });

            //load the add edit screen for practices/events
            Intent i = new Intent(this, AddEvent.class);
            Bundle b1 = new Bundle();
            b1.putSerializable("team", thisTeam);
            b1.putSerializable("event", thisEvent);
            i.putExtras(b1);
            // The header's settings button, labelled EDIT, opens AddEvent with the same team and
            // event extras.
            header.setSettingsButton(this, i, "EDIT");
        }

        //load the location on a map
        if(thisEvent.latitude.equalsIgnoreCase("0")) {
            if(thisEvent.address.trim().equalsIgnoreCase(""))
                btnAddress.setText("No Location");
            SupportMapFragment mMapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapEventLocation));
            mMapFragment.getMapAsync(this);
            mMapFragment.getView().setVisibility(View.GONE);
        }else{
            SupportMapFragment mMapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapEventLocation));
            mMapFragment.getMapAsync(this);
            mMapFragment.getView().setVisibility(View.VISIBLE);
            // getMapAsync delivers the map later through onMapReady, which places the marker. This
            // call only acts again if map is still null.
            setUpMapIfNeeded();
        }

        //load assignments
        TeamAssignmentTask taTask = new TeamAssignmentTask(this);
        // The activity is passed as the context, and doInBackground reads the context stored in
        // the task rather than the params.
        taTask.execute(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map is stored before anything else so that setUpMapIfNeeded stops requesting it.
        map = googleMap;

        // The my-location layer is turned on only if coarse location permission is already
        // granted; no permission request is made here.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        if (map != null)
            setUpMap();
    }

    /*
    This handles the closing of the add assignment activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The result must carry an "eventId" extra. It replaces the event's id, so the
                    // reload below asks the server for that id's assignments.
                    thisEvent.eventId = data.getStringExtra("eventId");
                    setUpMapIfNeeded();

                    //reload assignments
                    TeamAssignmentTask taTask = new TeamAssignmentTask(this);
                    taTask.execute(this);
                }
                break;
        }
    }

    //region Map Stuff
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapEventLocation);
            // The map arrives later through onMapReady, which calls setUpMap. The check that
            // follows succeeds only if map was set in the meantime.
            mapFragment.getMapAsync(this);

            // Check if we were successful in obtaining the map.
            if (map != null)
                setUpMap();
        }
    }

    /**
     * Adds a marker at the event location, moves the camera there and sets the info window listener.
     * <p/>
     * This should only be called when we are sure that {@link #map} is not null.
     */
    private void setUpMap() {
        // A marker appears only when the address is not null. Latitude and longitude are parsed as
        // floats, so a non-numeric string throws NumberFormatException, and the camera moves to
        // zoom level 12.
        if(thisEvent.address != null) {
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(Float.parseFloat(thisEvent.latitude), Float.parseFloat(thisEvent.longitude)))
                    .title(thisEvent.name).snippet(thisEvent.address));

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(thisEvent.latitude),
                    Float.parseFloat(thisEvent.longitude)), 12));
        }
        // The info-window listener is set even when no marker was added.
        map.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker){
        // The snippet holds the event address, so tapping the info window runs the same geo search
        // as the address button.
        String address = marker.getSnippet();
        String uri = "geo:0,0?q="+Uri.encode(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }
    //endregion

    //region Dialog
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // On Yes, dialogOpen stays true so no new swipe dialog opens until
                    // DeleteAssignmentTask's onPostExecute clears it. The tag set in
                    // TeamAssignmentTask is the assignment id.
                    DeleteAssignmentTask deleteTask = new DeleteAssignmentTask(saveView.getContext(), saveView.getTag());
                    deleteTask.execute(saveView.getContext());
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // On No, the guard is cleared and the swiped row slides back into view.
                    dialogOpen = false;
                    if(saveView != null)
                        saveView.setPadding(0,0,0,0);
                    break;
            }
        }
    };
    //endregion

    //region Tasks (delete assignments and load assignments)
    protected class DeleteAssignmentTask extends AsyncTask<Context, Integer, String> {
        Context ctx;
        Object assignId;

        public DeleteAssignmentTask(Context ctx, Object assignId){
            this.ctx = ctx;
            this.assignId = assignId;
        }
        private void deleteAssignment(){
            // The base URL comes from StoredPrefs' main "url" preference. The endpoint is that URL
            // plus "services/", the web service version resource and "/Teams.asmx/".
            String url = StoredPrefs.GetMainPref(ctx, "url");
            WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
            Map<String, Object> oParams = new HashMap<String, Object>();
            oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
            oParams.put("teamId", thisTeam.teamId);
            oParams.put("id", assignId);
            // A failure is only logged at debug level; onPostExecute still runs and reloads the
            // list.
            try {
                webService.webInvoke("DeleteAssignment", oParams);
            }catch (Exception e){
                String msg = e.toString();
                Log.d("Error", msg);
            }
        }
        @Override
        protected String doInBackground(Context... params) {
            isBGRunning = true;
            //remove the assignment on the server
            deleteAssignment();
            return null;
        }

        @Override
        protected void onPreExecute() {super.onPreExecute();}

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the delete. It clears dialogOpen, allowing new swipes,
            // and starts a fresh TeamAssignmentTask.
            dialogOpen = false;
            isBGRunning = false;
            TeamAssignmentTask taTask = new TeamAssignmentTask(this.ctx);
            taTask.execute(this.ctx);
        }
    }

    /**
     * Fetches GetAssignments for the current user, team and event in the background, then rebuilds
     * the llAssignments container on the UI thread.
     */
    protected class TeamAssignmentTask extends AsyncTask<Context,Integer, String > {
        ArrayList<TeamAssignment> assignments;
        /**
         * Holds the count returned by loadAssignments: -1 after any failure, 0 for an empty list,
         * otherwise the number of assignments.
         */
        int aCnt = 0;
        Context ctx;

        public TeamAssignmentTask(Context ctx){
            this.ctx = ctx;
        }
        @Override
        protected String doInBackground(Context... params) {
            //load the list of assignments from the server
            aCnt = loadAssignments();
            return null;
        }

        protected int loadAssignments(){
            SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
            // The URL falls back to the default URL resource.
            String url = settings.getString("url", getString(R.string.defaulturl));
            WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
            String response = "";
            Map<String, String> oParams = new HashMap<String, String>();
            oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
            oParams.put("teamId", thisTeam.teamId);
            oParams.put("eventId", thisEvent.eventId);

            assignments = new ArrayList<TeamAssignment>();
            // Stays -1 if any step in the try block throws (request, response parsing or JSON
            // mapping), because the catch block ignores the exception.
            int i = -1;
            try {
                response = webService.webGet("GetAssignments", oParams);

                response = webService.parseDotNetGet(response);

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TeamAssignment objects instead of untyped maps.
                Type collectionType = new TypeToken<ArrayList<TeamAssignment>>() {
                }.getType();
                //convert the response json into usable text
                Gson gson = new Gson();
                List<TeamAssignment> lst = gson.fromJson(response, collectionType);
                for(TeamAssignment psGet: lst)
                    assignments.add(psGet);
                i = assignments.size();
            } catch (Exception e) {
            }
            return i;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both an empty result and a failed load (-1) clear the list without rebuilding it, so
            // stale rows, including one shifted by a swipe, never remain.
            if(aCnt > 0) {
                LinearLayout llAssignments = findViewById(R.id.llAssignments);

                llAssignments.removeAllViews();

                Typeface mFont = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.boldFont));

                //loop through our assignment array and create our layouts. This has been done dynamically because
                //this will only be displayed if it's sinc team so it won't be used that often
                for(int i=0; i < assignments.size(); i++){
                    TeamAssignment thisAssignment = assignments.get(i);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    //dynamically create our stuff
                    RelativeLayout rl = new RelativeLayout(ctx);
                    if(gestureListener != null)
                        rl.setOnTouchListener(gestureListener);
                    // The id stored as the tag is what DeleteAssignmentTask sends when this row is
                    // swiped and confirmed.
                    rl.setTag(thisAssignment.id);

                    TextView tv = new TextView(ctx);
                    tv.setText(thisAssignment.name);
                    // The id is parsed as an int so the description can use the BELOW rule against
                    // the name view; a non-numeric id throws on the UI thread. RelativeLayout
                    // resolves these rules only among its own children, so the same id in
                    // different rows does not clash.
                    tv.setId(Integer.parseInt(thisAssignment.id));
                    tv.setTypeface(mFont);
                    tv.setTextColor(ctx.getResources().getColor(R.color.sincGreen));
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tv.setLayoutParams(lp2);
                    rl.addView(tv);

                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    TextView tvTask = new TextView(ctx);
                    tvTask.setText(thisAssignment.task);
                    tvTask.setLayoutParams(lp3);
                    tvTask.setTypeface(mFont);
                    tvTask.setTextColor(Color.GRAY);
                    rl.addView(tvTask);

                    TextView tvMsg = new TextView(ctx);
                    RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp4.addRule(RelativeLayout.BELOW, tv.getId());
                    tvMsg.setLayoutParams(lp4);
                    // Two minimum lines keep each row the same height even when a description is
                    // short or empty.
                    tvMsg.setMinLines(2);
                    tvMsg.setText(thisAssignment.description);
                    tvMsg.setTypeface(mFont);
                    rl.addView(tvMsg);

                    rl.setLayoutParams(lp);
                    llAssignments.addView(rl);

                    LinearLayout llLine = new LinearLayout(ctx);
                    LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    llLine.setBackgroundColor(ctx.getResources().getColor(R.color.lightgray));
                    lpLine.setMargins(0, 10, 0, 10);
                    llLine.setLayoutParams(lpLine);
                    llAssignments.addView(llLine);
                }

                // The header text changes to "Messages" and the loading indicator is turned off
                // only after a non-empty load; any exception here is ignored.
                try {
                    HeaderControl header = findViewById(R.id.tourneyHeader);
                    header.setHeaderText("Messages");
                    header.toggleLoading(false);
                }catch(Exception ex){
                    //error updating header settings
                }
            }
            else {
                LinearLayout llAssignments = findViewById(R.id.llAssignments);
                llAssignments.removeAllViews();
            }
        }
    }
    //endregion
}
