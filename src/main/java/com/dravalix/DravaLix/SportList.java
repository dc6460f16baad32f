/*
 * Lists the names from the sports string array; a tap stores that name as "mySport" in the main
 * preferences, opens Main and closes this screen.
 */
package com.dravalix.DravaLix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravalix.Controls.HeaderControl;

/**
 * Lists the sports; a tap stores the choice as "mySport" and opens Main.
 */
public class SportList extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Sport");
		header.setButtonBack(this, null);

		final String[] sports = getResources().getStringArray(R.array.sports);
		ListView lstView = (ListView) findViewById(R.id.lstView);
		lstView.setAdapter(new ArrayAdapter<String>(this, R.layout.state_spinner, sports));
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The stored name is later used as the preferences file name for that sport's
				// settings, as Login does; commit makes it readable before Main starts.
				getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE).edit().putString("mySport", sports[position]).commit();
				startActivity(new Intent(v.getContext(), Main.class));
				finish();
			}
		});
	}
}
