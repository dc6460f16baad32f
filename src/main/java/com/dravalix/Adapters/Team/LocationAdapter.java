/*
 * Presents locations by name for a list or a spinner, inflating the constructor's layout only when
 * no recycled row is supplied.
 */
package com.dravalix.Adapters.Team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravalix.Objects.Teams.Location;
import com.dravalix.usfa.R;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter<Location> {
	int layout;

	public LocationAdapter(Context context, int layout, ArrayList<Location> locations) {
		super(context, layout, locations);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		((TextView)convertView.findViewById(R.id.tvName)).setText(getItem(position).name);
		return convertView;
	}

	/**
	 * The open spinner list uses the same row layout and name binding as the closed spinner, so
	 * both show the location name the same way.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
