package com.dravalix.DravaLix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dravalix.Controls.HeaderControl;

/**
 * The launcher: the PLAYHUB header and the side menu. The first start stores the default web
 * service url and asks for a sport.
 */
public class Main extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText("PLAYHUB");

		SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
		if (!settings.contains("url"))
			settings.edit().putString("url", getString(R.string.defaulturl)).commit();
		if (!settings.contains("mySport"))
			startActivity(new Intent(this, SportList.class));
	}
}
