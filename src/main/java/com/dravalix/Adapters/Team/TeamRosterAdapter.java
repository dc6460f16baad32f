/*
 * Binds each person to a row with name and role. toggleEdit flips whether rows show a check box,
 * and ticking the box writes straight into that person's isSelected flag, so the caller reads
 * selections from its own list. toggleEdit does not refresh the list, so rows take the new state
 * only when they are next bound.
 */
package com.dravalix.Adapters.Team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravalix.Objects.Teams.Person;
import com.dravalix.usfa.R;

import java.util.ArrayList;

/**
 * One row a person: name and role, and in edit mode a check box that picks the person.
 */
public class TeamRosterAdapter extends ArrayAdapter<Person> {
	int layout;
	boolean isEdit = false;

	public TeamRosterAdapter(Context context, int layout, ArrayList<Person> people) {
		super(context, layout, people);
		this.layout = layout;
	}

	public void toggleEdit() {
		isEdit = !isEdit;
	}

	/**
	 * Codes are matched ignoring case: "s" gives Team Staff, "A" gives Athlete, and any other
	 * code, such as "F", gives Family Member; type must not be null, since equalsIgnoreCase is
	 * called on it.
	 */
	public static String getRole(String type) {
		if (type.equalsIgnoreCase("S"))
			return "Team Staff";
		else if (type.equalsIgnoreCase("A"))
			return "Athlete";
		return "Family Member";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		final Person p = getItem(position);
		((TextView)convertView.findViewById(R.id.tvName)).setText(p.name);
		((TextView)convertView.findViewById(R.id.tvRole)).setText(getRole(p.type));
		CheckBox cbSelected = (CheckBox)convertView.findViewById(R.id.cbSelected);
		// A recycled row still holds a listener tied to its earlier person, and setChecked would
		// write this row's state into that person, so the old listener is removed first.
		cbSelected.setOnCheckedChangeListener(null);
		cbSelected.setChecked(p.isSelected);
		cbSelected.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				p.isSelected = isChecked;
			}
		});
		return convertView;
	}
}
