/*
 * Shows each menu item as a row holding only its name, reusing a recycled row when given one and
 * otherwise inflating the layout id passed to the constructor.
 */
package com.dravalix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravalix.Objects.MenuItem;
import com.dravalix.usfa.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuItem> {
	int layout;

	public MenuAdapter(Context context, int layout, ArrayList<MenuItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating only when no recycled row is offered means scrolling does not build a new view
		// for every item.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		((TextView)convertView.findViewById(R.id.tvName)).setText(getItem(position).name);
		return convertView;
	}
}
