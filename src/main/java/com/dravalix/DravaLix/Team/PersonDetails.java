/*
 * Shows one roster member's name, role, email and phone, all read from the serialized "person"
 * extra; the role label comes from TeamRosterAdapter.getRole applied to the person's type code.
 */
package com.dravalix.DravaLix.Team;

import android.os.Bundle;
import android.widget.TextView;

import com.dravalix.Adapters.Team.TeamRosterAdapter;
import com.dravalix.Controls.HeaderControl;
import com.dravalix.Objects.Teams.Person;
import com.dravalix.DravaLix.R;
import com.dravalix.DravaLix.SincActivity;

/**
 * One person of the roster (extras "team" and "person").
 */
public class PersonDetails extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_details);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("Details");
		header.setButtonBack(this, null);

		// The extra must hold a serialized Person; its fields default to empty strings, so any
		// unset one shows blank.
		Person thisPerson = (Person) getIntent().getSerializableExtra("person");
		((TextView) findViewById(R.id.tvPersonName)).setText(thisPerson.name);
		((TextView) findViewById(R.id.tvRole)).setText(TeamRosterAdapter.getRole(thisPerson.type));
		((TextView) findViewById(R.id.tvEmail)).setText(thisPerson.email);
		((TextView) findViewById(R.id.tvPhone)).setText(thisPerson.phone);
	}
}
