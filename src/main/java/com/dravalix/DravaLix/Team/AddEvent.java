/*
 * Runs the screen for creating or editing a team calendar event. onCreate reads the team and an
 * optional event from the intent extras and wires the form. A date dialog and two overlay panels,
 * one for time and one for location, are added on top of mainBg; each writes into the shared
 * thisEvent. The location panel runs three background tasks: one loads saved locations, one
 * searches, and one adds a location. Their results land in savedLocations, searchLocations,
 * eventLocation and thisEvent. The header SAVE button runs AddEventTask, which checks the form,
 * sends it as an update or an add, and opens the calendar screen once an id comes back.
 */
package com.dravalix.DravaLix.Team;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Adapters.Team.LocationAdapter;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Controls.SegmentedGroup;
import com.dravalix.Objects.StringResp;
import com.dravalix.Objects.Team;
import com.dravalix.Objects.Teams.CalEvent;
import com.dravalix.Objects.Teams.Location;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;
import com.dravalix.Utilities.StoredPrefs;
import com.dravalix.Web.WebService;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddEvent extends SincActivity {

    /**
     * The event being built. The date listener, the time and location panels and AddEventTask all
     * read and overwrite its fields directly.
     */
    CalEvent thisEvent;
    Team thisTeam;
    LocationAdapter locationAdapter;
    /**
     * After loading, index 0 holds a "No Location" placeholder, so a spinner position is also an
     * index into this list and position 0 means no choice.
     */
    ArrayList<Location> savedLocations = new ArrayList<Location>();
    /**
     * Refilled by each search. It starts with a "Select a Location" placeholder only when the
     * search returned at least one match.
     */
    ArrayList<Location> searchLocations = new ArrayList<Location>();
    /**
     * The last location chosen or added. Its locationid is what gets copied into
     * thisEvent.locationId.
     */
    Location eventLocation = new Location();
    /**
     * Holds the most recent save task so the SAVE button can ignore taps while that task is still
     * running.
     */
    AddEventTask bgTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_addevent);

        final HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
        header.setHeaderText("Add Event");
        header.setButtonBack(this, null);

        thisEvent = new CalEvent();

        // The extras must exist and carry a "team" entry, since b and thisTeam are used without a
        // null check. The "event" entry is optional.
        Bundle b = getIntent().getExtras();
        thisTeam = (Team) b.getSerializable("team");
        thisEvent = (CalEvent)b.getSerializable("event");

        // A missing event becomes a blank CalEvent. A passed-in event has its locationId reset to
        // "-1", and that value is sent on save unless the location panel replaces it.
        if (thisEvent == null)
            thisEvent = new CalEvent();
        else
            thisEvent.locationId = "-1";

        final EditText etName = (EditText) findViewById(R.id.etName);
        final EditText etMessage = (EditText) findViewById(R.id.etMessage);
        final EditText etRSVPMessage = (EditText) findViewById(R.id.etRSVPMessage);
        final Switch switchRSVP = (Switch) findViewById(R.id.switchRSVP);

        final Button btnDate = (Button) findViewById(R.id.btnDate);
        final Button btnTime = (Button) findViewById(R.id.btnTime);
        final Button btnLocation = (Button) findViewById(R.id.btnLocation);

        // The header row is looked up inside the header control. The SAVE button is later added to
        // this row.
        final RelativeLayout rlHeader = (RelativeLayout) header.findViewById(R.id.rlHeader);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        // Overlay panel height is the screen height minus three header heights, read at this
        // moment. For example, a 1920-pixel screen with a 150-pixel header gives 1920 - 450 =
        // 1470.
        final int height = size.y - (rlHeader.getHeight() * 3) ;
        final float scale = getResources().getDisplayMetrics().density;
        // Twenty density-independent pixels converted to pixels and rounded. At density 2.0 this
        // is 20 * 2 + 0.5 = 40.5, which truncates to 40.
        final int margin = (int) (20 * scale + 0.5f);

        // Each picker disables all three buttons while it is open, so only one dialog or panel can
        // be up at a time.
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view){
                btnDate.setEnabled(false);
                btnLocation.setEnabled(false);
                btnTime.setEnabled(false);

                // The dialog always opens on today's date, even when the event already has a
                // startDate.
                final java.util.Calendar c = java.util.Calendar.getInstance();
                int mYear = c.get(java.util.Calendar.YEAR);
                int mMonth = c.get(java.util.Calendar.MONTH);
                int mDay = c.get(java.util.Calendar.DAY_OF_MONTH);

                Log.e("DATE:", mMonth + "/" + mDay + "/" + mYear);
                // Calendar.MONTH is zero-based and is passed to the dialog unchanged;
                // mDateSetListener adds 1 back when it formats the date.
                DatePickerDialog dp = new DatePickerDialog(view.getContext(), mDateSetListener, mYear, mMonth, mDay);
                // Dismissal re-enables the buttons whether a date was set or the dialog was
                // cancelled.
                dp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialogInterface) {
                        btnDate.setEnabled(true);
                        btnLocation.setEnabled(true);
                        btnTime.setEnabled(true);
                    }
                });
                dp.show();
            }
        });

        // Builds the time panel from its own layout and lays it over mainBg. Only the panel's save
        // button removes it again.
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view){
                btnDate.setEnabled(false);
                btnLocation.setEnabled(false);
                btnTime.setEnabled(false);

                LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final RelativeLayout mainBg = (RelativeLayout) findViewById(R.id.mainBg);
                final View v = inflater.inflate(R.layout.team_addevent_time, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

                SegmentedGroup segTime = (SegmentedGroup) v.findViewById(R.id.segTime);
                segTime.setTintColor(getResources().getColor(R.color.sincGreen));
                final RadioButton rbAllDay = (RadioButton) v.findViewById(R.id.rbAllDay);
                // All Day hides the start and end pickers. The start/end option further down shows
                // them again.
                rbAllDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View viewI) {
                        LinearLayout llTimeControls = (LinearLayout) v.findViewById(R.id.llTimeControls);
                        llTimeControls.setVisibility(View.GONE);
                    }
                });

                final RadioButton rbStartEnd = (RadioButton) v.findViewById(R.id.rbStartEnd);
                rbStartEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View viewI) {
                        LinearLayout llTimeControls = (LinearLayout) v.findViewById(R.id.llTimeControls);
                        llTimeControls.setVisibility(View.VISIBLE);
                    }
                });

                final TimePicker tpStart = (TimePicker) v.findViewById(R.id.tpStart);
                final TimePicker tpEnd = (TimePicker) v.findViewById(R.id.tpEnd);



                // "All Day", an empty string and "12:00 AM" all count as having no set time. The
                // panel then opens in All Day mode with the pickers preset.
                if (thisEvent.startTime.equalsIgnoreCase("All Day") || thisEvent.startTime.equalsIgnoreCase("") || thisEvent.startTime.equalsIgnoreCase("12:00 AM")) {
                    final java.util.Calendar c = java.util.Calendar.getInstance();
                    int mHour = c.get(java.util.Calendar.HOUR_OF_DAY);

                    tpStart.setCurrentHour(mHour);
                    tpStart.setCurrentMinute(0);
                    // The end time defaults to two hours after the current hour and wraps past
                    // midnight. An hour of 23 gives (23 + 2) % 24 = 1.
                    tpEnd.setCurrentHour((mHour + 2) % 24);
                    tpEnd.setCurrentMinute(0);

                    LinearLayout llTimeControls = (LinearLayout) v.findViewById(R.id.llTimeControls);
                    llTimeControls.setVisibility(View.GONE);
                    rbStartEnd.setChecked(false);
                    rbAllDay.setChecked(true);
                } else {
                    LinearLayout llTimeControls = (LinearLayout) v.findViewById(R.id.llTimeControls);
                    llTimeControls.setVisibility(View.VISIBLE);
                    rbAllDay.setChecked(false);
                    rbStartEnd.setChecked(true);
                    // The pattern matches the strings getTimeFromPicker builds, such as "7:05 PM".
                    // Those strings are parsed back here to set the pickers.
                    SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
                    // The pickers open on the event's own times; a time that doesn't parse
                    // leaves its picker on the current time.
                    final java.util.Calendar c = java.util.Calendar.getInstance();
                    final java.util.Calendar cEnd = java.util.Calendar.getInstance();
                    try {
                        // Parsing "7:05 PM" gives a time on the epoch day. Only HOUR_OF_DAY (19)
                        // and MINUTE (5) are read back from it.
                        c.setTime(fmt.parse(thisEvent.startTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        cEnd.setTime(fmt.parse(thisEvent.endTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int mHour = c.get(java.util.Calendar.HOUR_OF_DAY);
                    int mMin = c.get(java.util.Calendar.MINUTE);

                    tpStart.setCurrentHour(mHour);
                    tpStart.setCurrentMinute(mMin);
                    tpEnd.setCurrentHour(cEnd.get(java.util.Calendar.HOUR_OF_DAY));
                    tpEnd.setCurrentMinute(cEnd.get(java.util.Calendar.MINUTE));
                }


                // The panel's save button writes "All Day" to both times, or the two picker times
                // converted to 12-hour strings. It also updates btnTime's label.
                Button btnSaveTime = (Button) v.findViewById(R.id.btnSaveTime);
                SincActivity.setFontAndSize(btnSaveTime, 24);
                btnSaveTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View viewI) {
                        if (rbAllDay.isChecked()) {
                            thisEvent.startTime = "All Day";
                            thisEvent.endTime = "All Day";
                            btnTime.setText("All Day");
                        } else {
                            // getCurrentHour returns 0 to 23. getTimeFromPicker turns that into
                            // the 12-hour form used everywhere else in this screen.
                            thisEvent.startTime = getTimeFromPicker(tpStart.getCurrentHour(), tpStart.getCurrentMinute());
                            thisEvent.endTime = getTimeFromPicker(tpEnd.getCurrentHour(), tpEnd.getCurrentMinute());
                            btnTime.setText(new StringBuilder(thisEvent.startTime).append(" - ").append(thisEvent.endTime));
                        }
                        // Removing the panel is the only way it closes. The buttons are re-enabled
                        // only after that.
                        mainBg.removeView(v);
                        btnDate.setEnabled(true);
                        btnLocation.setEnabled(true);
                        btnTime.setEnabled(true);
                    }
                });
                v.setLayoutParams(lp);
                v.bringToFront();
                // addView appends the panel as mainBg's last child, so it draws above the form.
                mainBg.addView(v);
            }
        });

        // Builds the location panel. The saved, search and add modes share one Done button that
        // commits the choice.
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view){
                btnDate.setEnabled(false);
                btnLocation.setEnabled(false);
                btnTime.setEnabled(false);

                LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final RelativeLayout mainBg = (RelativeLayout) findViewById(R.id.mainBg);
                final View v = inflater.inflate(R.layout.team_addevent_location, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
                v.bringToFront();

                // This local variable hides the bgTask field, so loading saved locations doesn't
                // affect the SAVE button's busy check.
                SavedLocationsTask bgTask = new SavedLocationsTask(view.getContext(), v);
                bgTask.execute(view.getContext());

                SegmentedGroup segType = (SegmentedGroup) v.findViewById(R.id.segType);
                segType.setTintColor(getResources().getColor(R.color.sincGreen));
                // The three mode buttons pass 0, 1 and 2 to locationSelection, which shows the
                // saved spinner, the search area or the add form.
                final RadioButton rbSaved = (RadioButton) v.findViewById(R.id.rbSaved);
                rbSaved.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View viewI) {
                        locationSelection(v, 0);
                    }
                });
                final RadioButton rbSearch = (RadioButton) v.findViewById(R.id.rbSearch);
                rbSearch.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View viewI) {
                        locationSelection(v, 1);
                    }
                });

                final RadioButton rbAdd = (RadioButton) v.findViewById(R.id.rbAdd);
                rbAdd.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View viewI) {
                        locationSelection(v, 2);
                    }
                });
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) view.getContext().getSystemService(WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(metrics);
                // This width hides the outer one. It is the screen width minus 20 pixels, split
                // across three buttons: 1080 gives 1060 / 3 = 353 each.
                int width = metrics.widthPixels - 20;

                rbSaved.setMinWidth(width/3);
                rbSearch.setMinWidth(width/3);
                rbAdd.setMinWidth(width/3);

                Button btnSave = (Button) v.findViewById(R.id.btnDone);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewI) {
                        // Saved mode takes savedLocations at the same index as the spinner
                        // position, relying on the placeholder at index 0. In add mode neither
                        // branch runs, and Done only closes the panel.
                        if (rbSaved.isChecked()) {
                            final Spinner spinSaved = (Spinner) v.findViewById(R.id.spinSaved);
                            if (spinSaved.getSelectedItemPosition() > 0) {
                                eventLocation = savedLocations.get(spinSaved.getSelectedItemPosition());
                                btnLocation.setText(eventLocation.name);
                                thisEvent.locationId = eventLocation.locationid;
                            } else {
                                btnLocation.setText("Choose Location");
                                // Position 0 stores "0" as the location id, and the button goes
                                // back to "Choose Location".
                                eventLocation.locationid = "0";
                                thisEvent.locationId = eventLocation.locationid;
                            }
                        } else if (rbSearch.isChecked()) {
                            final Spinner spinSearch = (Spinner) v.findViewById(R.id.spinSearch);
                            // Position 0 is the "Select a Location" placeholder, or the spinner
                            // has nothing chosen. Either way the id becomes "0".
                            if (spinSearch.getSelectedItemPosition() > 0) {
                                // The spinner's own item: a newer search may already be refilling
                                // searchLocations in the background.
                                eventLocation = (Location) spinSearch.getSelectedItem();
                                btnLocation.setText(eventLocation.name);
                            } else {
                                btnLocation.setText("Choose Location");
                                eventLocation.locationid = "0";
                            }
                            thisEvent.locationId = eventLocation.locationid;
                            // Only search mode copies the button text into locationName. That text
                            // is "Choose Location" when nothing was chosen.
                            thisEvent.locationName = btnLocation.getText().toString();
                        }
                        mainBg.removeView(v);
                        btnDate.setEnabled(true);
                        btnLocation.setEnabled(true);
                        btnTime.setEnabled(true);
                    }
                });

                Button btnSearch = (Button) v.findViewById(R.id.btnSearch);
                // Each tap starts a new search task that reads the current search text. Results
                // replace the search spinner's contents.
                btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewI) {
                        LocationSearchTask lsTask = new LocationSearchTask(viewI.getContext(), v);
                        lsTask.execute(viewI.getContext());
                    }
                });

                Button btnAddLocation = (Button) v.findViewById(R.id.btnAddLocation);
                btnAddLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewI) {
                        // AddLocationTask removes the panel itself once the location is added.
                        AddLocationTask addTask = new AddLocationTask(viewI.getContext(), v, mainBg, btnLocation);
                        // This task also resets searchLocations before it calls the server.
                        addTask.execute(viewI.getContext());
                    }
                });

                SincActivity.setFontAndSize(btnSave, 18);
                SincActivity.setFontAndSize(btnSearch, 18);
                SincActivity.setFontAndSize(btnAddLocation, 18);

                // The panel is added last so it sits above the form. The saved-location task may
                // still be loading at this point.
                mainBg.addView(v);
            }
        });

        switchRSVP.setHighlightColor(getResources().getColor(R.color.sincGreen));
        switchRSVP.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // RSVP messages are offered only when thisTeam.sincSite is "1". For any other
                // value the switch is forced back off and a dialog explains why.
                if (thisTeam.sincSite.equalsIgnoreCase("1")) {
                    if (switchRSVP.isChecked()){
                        etRSVPMessage.setVisibility(View.VISIBLE);
                    } else{
                        etRSVPMessage.setVisibility(View.GONE);
                    }
                } else {
                    switchRSVP.setChecked(false);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
                    alertDialogBuilder.setTitle("Event RSVPs");
                    alertDialogBuilder.setNegativeButton("Close", null);
                    alertDialogBuilder
                            .setMessage("RSVP messages are restricted to SincMyTeam gold level teams")
                            .setCancelable(true);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // The SAVE button is built in code and added to the header, right-aligned and vertically
        // centered. The 20 margin is in raw pixels.
        Button btnSave = new Button(this, null, R.style.MainBtn);
        btnSave.setText("SAVE");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 20, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btnSave.setLayoutParams(params);
        btnSave.setTextColor(getResources().getColor(R.color.sincGreen));
        rlHeader.addView(btnSave);
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                // A tap while the last save is still running is ignored, so the event is sent once.
                if (bgTask != null && bgTask.getStatus() != AsyncTask.Status.FINISHED)
                    return;
                // A fresh task is created for every accepted tap, because an AsyncTask instance
                // can be executed only once.
                bgTask = new AddEventTask(view2.getContext());
                bgTask.execute(view2.getContext());
            }
        });

        final TextView tvEventName = (TextView) findViewById(R.id.tvEventName);
        final TextView tvDate = (TextView) findViewById(R.id.tvDate);
        final TextView tvTime = (TextView) findViewById(R.id.tvTime);
        final TextView tvLocation = (TextView) findViewById(R.id.tvLocation);
        final TextView tvDetails = (TextView) findViewById(R.id.tvDetails);
        final TextView tvRSVPRequest = (TextView) findViewById(R.id.tvRSVPRequest);

        final TextView tvEventType = (TextView) findViewById(R.id.tvEventType);
        final RadioButton rbGame = (RadioButton) findViewById(R.id.rbGame);
        final RadioButton rbPractice = (RadioButton) findViewById(R.id.rbPractice);
        final RadioButton rbOther = (RadioButton) findViewById(R.id.rbOther);
        final SegmentedGroup segType = (SegmentedGroup) findViewById(R.id.segType);
        segType.setTintColor(getResources().getColor(R.color.sincGreen));

        // The event type buttons only change the name field's label. addEvent reads the checked
        // button again when saving.
        rbGame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                tvEventName.setText("Opponent:");
            }
        });

        rbOther.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                tvEventName.setText("Event Name:");
            }
        });

        rbPractice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                tvEventName.setText("Event Name:");
            }
        });

        SincActivity.setFontAndSize(tvEventType,18);
        SincActivity.setFontAndSize(tvEventName, 18);
        SincActivity.setFontAndSize(tvDate, 18);
        SincActivity.setFontAndSize(tvTime, 18);
        SincActivity.setFontAndSize(tvLocation, 18);
        SincActivity.setFontAndSize(tvDetails, 18);
        SincActivity.setFontAndSize(tvRSVPRequest, 18);

        SincActivity.setFontAndSize(rbGame, 18);
        SincActivity.setFontAndSize(rbPractice, 18);
        SincActivity.setFontAndSize(rbOther, 18);

        SincActivity.setFontAndSize(btnDate, 18);
        SincActivity.setFontAndSize(btnTime, 18);
        SincActivity.setFontAndSize(btnLocation, 18);

        // If this is an existing event, then fill in the form
        if (thisEvent != null && !thisEvent.eventId.equalsIgnoreCase("")) {
            header.setHeaderText("Edit Event");
            etName.setText(thisEvent.name);
            btnDate.setText(thisEvent.startDate);
            // A stored start of "12:00 AM" is displayed as All Day, matching how the time panel
            // treats that value.
            if (thisEvent.startTime.equalsIgnoreCase("12:00 AM")) {
               btnTime.setText("All Day");
            } else {
                btnTime.setText(thisEvent.startTime);
                try {
                    // Any exception from this parsing or from the picker lookups is caught and
                    // ignored. btnTime already shows the start time, and the time panel sets its
                    // own pickers from thisEvent when it opens.
                    int startHour = Integer.parseInt(thisEvent.startTime.substring(0, thisEvent.startTime.indexOf(":")));
                    int startMinute = Integer.parseInt(thisEvent.startTime.substring(thisEvent.startTime.indexOf(":") + 1));
                    int endHour = Integer.parseInt(thisEvent.startTime.substring(0, thisEvent.startTime.indexOf(":")));
                    int endMinute = Integer.parseInt(thisEvent.startTime.substring(thisEvent.startTime.indexOf(":") + 1));
                    TimePicker tpStart = (TimePicker) findViewById(R.id.tpStart);
                    TimePicker tpEnd = (TimePicker) findViewById(R.id.tpEnd);
                    tpStart.setCurrentHour(startHour);
                    tpStart.setCurrentMinute(startMinute);
                    tpEnd.setCurrentHour(endHour);
                    tpEnd.setCurrentMinute(endMinute);
                } catch (Exception e) {

                }
            }

            // Type codes are "O" for other and "R" for practice; any other value checks game.
            // addEvent sends the same codes back.
            if (thisEvent.type.equalsIgnoreCase("O")) {
                segType.check(R.id.rbOther);
            } else if (thisEvent.type.equalsIgnoreCase("R")) {
                segType.check(R.id.rbPractice);
            } else
                segType.check(R.id.rbGame);

            // The label follows whichever button ended up checked, since check() doesn't fire the
            // click listeners that normally set it.
            if (rbGame.isChecked()){
                tvEventName.setText("Opponent:");
            } else {
                tvEventName.setText("Event Name:");
            }

            // rsvpPost must be a numeric string. A positive value means RSVPs were already posted,
            // so the switch is locked on and the message field hidden.
            if (Integer.parseInt(thisEvent.rsvpPost) > 0) {
                switchRSVP.setEnabled(false);
                etRSVPMessage.setVisibility(View.GONE);
                switchRSVP.setChecked(true);
            }
            // The button shows the stored name, while locationId keeps the "-1" set above until
            // the panel changes it.
            btnLocation.setText(thisEvent.locationName);
            etMessage.setText(thisEvent.details);
        }

        int accessLevel = Integer.parseInt(thisTeam.accessLevel);



    }
    /**
     * Converts a 0-23 hour and a minute into the 12-hour text stored on the event. For example,
     * (0, 5) gives "12:05 AM", (12, 30) gives "12:30 PM" and (19, 0) gives "7:00 PM". The hour is
     * not zero-padded; the minute always has two digits.
     */
    private String getTimeFromPicker(int hours, int mins) {
        String timeSet = "";
        // Hours 13-23 drop by 12 and become PM. Hour 0 becomes 12 AM, hour 12 stays 12 PM, and
        // 1-11 stay AM.
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        // Single-digit minutes get a leading zero, so 5 becomes "05".
        if (mins < 10)
            minutes = "0" + mins ;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        return new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();
    }

    /**
     * Formats the chosen date as month/day/year with no zero padding. monthOfYear 0 and dayOfMonth
     * 5 give "1/5/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Show selected date

                    final Button btnDate = (Button) findViewById(R.id.btnDate);
                    thisEvent.startDate = (new StringBuilder()
                            .append(monthOfYear + 1).append("/")
                            .append(dayOfMonth).append("/")
                            .append(year)).toString();
                    btnDate.setText(thisEvent.startDate);
                    // The buttons are re-enabled here as well as in the dialog's dismiss listener.
                    btnDate.setEnabled(true);
                    final Button btnLocation = (Button) findViewById(R.id.btnLocation);
                    final Button btnTime = (Button) findViewById(R.id.btnTime);
                    btnLocation.setEnabled(true);
                    btnTime.setEnabled(true);
                }
            };

    /**
     * Hides all three areas first, then shows one: 0 shows the saved spinner, 1 the search area,
     * and any other value the add form.
     */
    private void locationSelection(View v, Integer i) {
        final Spinner spinSaved = (Spinner) v.findViewById(R.id.spinSaved);
        final RelativeLayout rlSearch = (RelativeLayout) v.findViewById(R.id.rlSearch);
        final RelativeLayout rlAdd = (RelativeLayout) v.findViewById(R.id.rlAdd);

        spinSaved.setVisibility(View.GONE);
        rlSearch.setVisibility(View.GONE);
        rlAdd.setVisibility(View.GONE);
        if( i ==0){
            spinSaved.setVisibility(View.VISIBLE);
        } else if ( i == 1) {
            rlSearch.setVisibility(View.VISIBLE);
        } else {
            rlAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks and sends the event off the UI thread. doInBackground stores its outcome in the
     * fields below, and onPostExecute reads them.
     */
    protected class AddEventTask extends AsyncTask<Context, Integer, String>
    {
        Context ctx;
        String resp = "";
        String title="";
        String message="";
        /**
         * False means the form check failed. title and message then hold the text for the alert.
         */
        boolean hasData=true;
        boolean isUpdate = false;

        public AddEventTask(Context c)
        {
            ctx  = c;
        }

        /**
         * Runs on the background thread and reads the form views directly. The name is checked
         * first, then the date; the date counts as missing while btnDate still reads "Choose
         * Date".
         */
        private String addEvent()
        {
            final EditText etName = (EditText) findViewById(R.id.etName);
            final EditText etMessage = (EditText) findViewById(R.id.etMessage);
            final EditText etRSVPMessage = (EditText) findViewById(R.id.etRSVPMessage);
            final Switch switchRSVP = (Switch) findViewById(R.id.switchRSVP);

            final Button btnDate = (Button) findViewById(R.id.btnDate);
            final Button btnLocation = (Button) findViewById(R.id.btnLocation);
            final Button btnTime = (Button) findViewById(R.id.btnTime);

            if (etName.getText().toString().equalsIgnoreCase("")) {
                hasData = false;
                title = "Event Name";
                message = "Please enter the event Name";
            } else if (btnDate.getText().toString().equalsIgnoreCase("Choose Date")) {
                hasData = false;
                title = "Date";
                message = "Please select the date";
            } else {
                thisEvent.name = etName.getText().toString();
                thisEvent.details = etMessage.getText().toString();
                String msg = etRSVPMessage.getText().toString();
                // "G" is the default when neither practice nor other is checked.
                String eventType = "G";
                RadioButton rbPractice = (RadioButton) findViewById(R.id.rbPractice);
                RadioButton rbOther = (RadioButton) findViewById(R.id.rbOther);
                if (rbPractice.isChecked()) {
                    eventType = "R";
                } else if (rbOther.isChecked()) {
                    eventType = "O";
                }
                String retVal = "";
                String response = "";
                // A non-empty eventId sends UpdateEvent with that id. Otherwise AddEvent is sent,
                // with the same fields but no eventId.
                if (!"".equals(thisEvent.eventId)) {
                    isUpdate = true;
                    // The service address joins the stored main "url" preference, "services/", the
                    // version string resource and "/Teams.asmx/".
                    String url = StoredPrefs.GetMainPref(ctx, "url") + "services/"
                            + getString(R.string.webserviceversion) + "/Teams.asmx/";

                    Map<String, Object> oParams = new HashMap<String, Object>();
                    oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
                    oParams.put("teamId", thisTeam.teamId);
                    oParams.put("name", thisEvent.name);
                    oParams.put("eventDate", thisEvent.startDate);
                    oParams.put("startTime", thisEvent.startTime);
                    oParams.put("endTime", thisEvent.endTime);
                    oParams.put("details", thisEvent.details);
                    oParams.put("locationId", thisEvent.locationId);
                    oParams.put("eventType", eventType);
                    oParams.put("rsvpMsg", msg);
                    oParams.put("eventId", thisEvent.eventId);

                    WebService webService = new WebService(url);
                    retVal = "";
                    try {
                        // The reply is wrapped in brackets so Gson can read it as a list of
                        // StringResp. The result is the d field of the list's first element.
                        response = "[" + webService.webInvoke("UpdateEvent", oParams) + "]";

                        Type collectionType = new TypeToken<ArrayList<StringResp>>() {
                        }.getType();
                        List<StringResp> lst = new Gson().fromJson(response, collectionType);
                        retVal = lst.get(0).d;
                    } catch (Exception e) {
                        // If webInvoke itself threw, response is still "" here. onPostExecute
                        // treats that as a failed save too.
                        retVal = response;
                    }
                } else {
                    String url = StoredPrefs.GetMainPref(ctx, "url") + "services/"
                            + getString(R.string.webserviceversion) + "/Teams.asmx/";

                    Map<String, Object> oParams = new HashMap<String, Object>();
                    oParams.put("userId", StoredPrefs.GetSportPref(ctx, "userid"));
                    oParams.put("teamId", thisTeam.teamId);
                    oParams.put("rsvpMsg", msg);
                    oParams.put("name", thisEvent.name);
                    oParams.put("eventDate", thisEvent.startDate);
                    oParams.put("startTime", thisEvent.startTime);
                    oParams.put("endTime", thisEvent.endTime);
                    oParams.put("details", thisEvent.details);
                    oParams.put("locationId", thisEvent.locationId);
                    oParams.put("eventType", eventType);
                    WebService webService = new WebService(url);
                    retVal = "";
                    try {
                        response = "[" + webService.webInvoke("AddEvent", oParams) + "]";

                        Type collectionType = new TypeToken<ArrayList<StringResp>>() {
                        }.getType();
                        List<StringResp> lst = new Gson().fromJson(response, collectionType);
                        retVal = lst.get(0).d;
                    } catch (Exception e) {
                        retVal = response;
                    }
                }
                return retVal;
            }

            // Only reached when the form check failed; hasData is already false by this point.
            return "";
        }

        public void showAlert(String title, String msg){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setNegativeButton("Close", null);
            alertDialogBuilder
                    .setMessage(msg)
                    .setCancelable(true);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * The return value is always null. onPostExecute ignores its result argument and reads
         * resp instead.
         */
        @Override
        protected String doInBackground(Context... params) {
            resp = addEvent();
            return null;
        }
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A form-check failure is reported ahead of any server outcome.
            if (!hasData) {
                showAlert(title, message);
            } else if (resp == null || resp.equals("") || resp.startsWith("[")) {
                // No id came back: the call failed, the reply didn't parse (retVal is then the
                // bracketed raw reply) or the server refused. The form stays for another try.
                showAlert("Event", "The event could not be saved. Please try again.");
            } else {
                // Calendar here is the activity class resolved from this package, not
                // java.util.Calendar, which is written fully qualified elsewhere in this file.
                // Navigation happens once the server has saved the event.
                Intent i = new Intent(ctx, Calendar.class);
                // Only the team is passed on. This activity is not finished, so it stays on the
                // back stack.
                Bundle b = new Bundle();
                b.putSerializable("team", thisTeam);
                i.putExtras(b);
                ctx.startActivity(i, ActivityOptions.makeCustomAnimation(ctx, R.anim.animation_enter, R.anim.animation_leave).toBundle());
            }
        }
 
    }

    /**
     * Loads the team's saved locations in the background and then fills the saved-location
     * spinner.
     */
    protected class SavedLocationsTask extends AsyncTask<Context, Integer, String>
    {
        Context ctx;
        View v;
        // Loads the team's saved locations and returns their count, or -1 on failure
        protected int getSavedLocations() {
            // Replaces the list rather than clearing it, then puts the "No Location" placeholder
            // at index 0.
            savedLocations = new ArrayList<Location>();
            Location noLoc = new Location();
            noLoc.name = "No Location";
            savedLocations.add(noLoc);

            // Get the saved locations for the team
            SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
            // The base address comes from the prefs_name SharedPreferences "url" entry, falling
            // back to the defaulturl resource.
            final String url = settings.getString("url", getString(R.string.defaulturl));

            WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
            Map<String, String> oParams = new HashMap<String, String>();
            oParams.put("userId", StoredPrefs.GetSportPref(ctx,"userid"));
            oParams.put("teamId", thisTeam.teamId);
            // The raw GET reply goes through parseDotNetGet before Gson reads it as a list of
            // Location.
            String response = webService.webGet("GetLocations", oParams);
            Log.e("Raw: ", response);
            response = webService.parseDotNetGet(response);
            int i = -1;

            try {
                Type collectionType = new TypeToken<ArrayList<Location>>(){}.getType();
                List<Location> lst = new Gson().fromJson(response, collectionType);
                // Results follow the placeholder, so the list holds one more entry than the server
                // returned. The count returned below is discarded by doInBackground.
                for (Location l : lst) {
                    savedLocations.add(l);
                }
                i = lst.size();
            } catch(Exception e) {
            }
            return i;
        }


        public SavedLocationsTask(Context c, View v)
        {
            this.ctx = c;
            this.v = v;
        }
        @Override
        protected String doInBackground(Context... params)
        {
            getSavedLocations();
            return null;
        }
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            final Spinner spinSaved = (Spinner) v.findViewById(R.id.spinSaved);
            // The adapter is set even when loading failed. The spinner then offers only "No
            // Location".
            locationAdapter = new LocationAdapter(ctx, R.layout.state_spinner, savedLocations);
            spinSaved.setAdapter(locationAdapter);

        }
 
    }

    /**
     * Searches locations by the panel's search text in the background and shows the matches in the
     * search spinner.
     */
    protected class LocationSearchTask extends AsyncTask<Context, Integer, String>
    {
        Context ctx;
        View v;
        // This is where we do the search, and return a result code
        protected int searchLocations() {
            // A fresh list per search, so an empty or failed reply leaves it empty.
            searchLocations = new ArrayList<Location>();

            final EditText etSearch = (EditText) v.findViewById(R.id.etSearch);
            // Get the location matches
            SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
            final String url = settings.getString("url", getString(R.string.defaulturl));

            WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
            Map<String, String> oParams = new HashMap<String, String>();
            oParams.put("userId", StoredPrefs.GetSportPref(ctx,"userid"));
            oParams.put("teamId", thisTeam.teamId);
            oParams.put("searchStr", etSearch.getText().toString());
            String response = webService.webGet("SearchLocations", oParams);
            Log.e("Raw: ", response);
            response = webService.parseDotNetGet(response);
            int i = -1;

            try {
                Type collectionType = new TypeToken<ArrayList<Location>>(){}.getType();
                List<Location> lst = new Gson().fromJson(response, collectionType);
                // The placeholder is added only when there are matches, so an empty list after the
                // task means nothing was found or the reply didn't parse.
                if (lst.size() > 0) {
                    Location noLoc = new Location();
                    noLoc.name = "Select a Location";
                    searchLocations.add(noLoc);
                }
                for (Location l : lst) {
                    searchLocations.add(l);
                }
                i = lst.size();
            } catch(Exception e) {
            }
            return i;
        }


        public LocationSearchTask(Context c, View v)
        {
            this.ctx = c;
            this.v = v;
        }

        @Override
        protected String doInBackground(Context... params)
        {
            searchLocations();
            return null;
        }
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final Spinner spinSearch = (Spinner) v.findViewById(R.id.spinSearch);
            if (searchLocations.size() > 0) {
                spinSearch.setVisibility(View.VISIBLE);
                // This shares the locationAdapter field with the saved-location spinner,
                // overwriting whichever adapter was set last.
                locationAdapter = new LocationAdapter(ctx, R.layout.state_spinner, searchLocations);
                spinSearch.setAdapter(locationAdapter);
            } else {
                // INVISIBLE keeps the spinner's space in the layout while it is hidden. A dialog
                // then reports that there were no matches.
                spinSearch.setVisibility(View.INVISIBLE);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setTitle("Search Results");
                alertDialogBuilder.setNegativeButton("Close", null);
                alertDialogBuilder
                        .setMessage("We did not find any matches. Please search again or add a new location.")
                        .setCancelable(true);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
 
        }
 
    }

    /**
     * Sends the add-location form to the server in the background. On success it closes the
     * location panel and shows the new name on btnLocation.
     */
    protected class AddLocationTask extends AsyncTask<Context, Integer, String> {
        Context ctx;
        View v;
        String locationName = "";
        RelativeLayout mainView;
        Button btnLocation;

        /**
         * Also resets searchLocations. On success the new id goes into both eventLocation and
         * thisEvent, and the typed name is returned for the location button. Any failure leaves
         * the ids unchanged and returns null.
         */
        protected String addLocation() {
            searchLocations = new ArrayList<Location>();

            // These fields are looked up in the panel v, so etName here is the panel's location
            // name, not the event name on the main form.
            final EditText etName = (EditText) v.findViewById(R.id.etName);
            final EditText etAddress = (EditText) v.findViewById(R.id.etAddress);
            final EditText etCity = (EditText) v.findViewById(R.id.etCity);
            final EditText etState = (EditText) v.findViewById(R.id.etState);
            final EditText etZip = (EditText) v.findViewById(R.id.etZip);


           SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
           final String url = settings.getString("url", getString(R.string.defaulturl));

           WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/Teams.asmx/");
           Map<String, String> oParams = new HashMap<String, String>();
           oParams.put("userId", StoredPrefs.GetSportPref(ctx,"userid"));
           oParams.put("teamId", thisTeam.teamId);
           oParams.put("name", etName.getText().toString());
           oParams.put("address", etAddress.getText().toString());
           oParams.put("city", etCity.getText().toString());
           oParams.put("state", etState.getText().toString());
           oParams.put("zip", etZip.getText().toString());
            try {
                // The reply is parsed like the other GET calls, then read as a list of StringResp.
                String response = webService.webGet("AddLocation", oParams);
                response = webService.parseDotNetGet(response);
                Log.e("Raw: ", response);
                Type collectionType = new TypeToken<ArrayList<StringResp>>(){}.getType();
                List<StringResp> lst = new Gson().fromJson(response, collectionType);
                // An empty list throws here and is caught below. Like any other failure, it
                // returns null.
                StringResp l = lst.get(0);
                eventLocation.locationid = l.d;
                thisEvent.locationId = eventLocation.locationid;
            } catch (Exception e) {
                return null;
            }
            return etName.getText().toString();
        }

        public AddLocationTask(Context c, View v, RelativeLayout mainView, Button btnLocation) {
            this.ctx = c;
            this.v = v;
            this.mainView = mainView;
            this.btnLocation = btnLocation;
        }

        @Override
        protected String doInBackground(Context... params)
        {
            // The name, or null, is kept in this field for onPostExecute, since doInBackground
            // always returns null.
            locationName = addLocation();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed add keeps the panel open, with the form as typed.
            if (locationName == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setTitle("Add Location");
                alertDialogBuilder.setNegativeButton("Close", null);
                alertDialogBuilder
                        .setMessage("The location could not be added. Please try again.")
                        .setCancelable(true);
                alertDialogBuilder.create().show();
                return;
            }
            // On success the panel closes and all three buttons are re-enabled, just as the Done
            // button does.
            btnLocation.setText(locationName);
            mainView.removeView(v);
            // The date and time buttons are found by id because only btnLocation was passed to
            // this task.
            findViewById(R.id.btnDate).setEnabled(true);
            btnLocation.setEnabled(true);
            findViewById(R.id.btnTime).setEnabled(true);
        }

    }
}
