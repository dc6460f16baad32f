package com.dravalix.Controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalix.usfa.R;

/**
 * The screen header: a back button, the title, a loading spinner and an optional right-hand
 * button. The buttons stay hidden until a screen gives them an action.
 */
public class HeaderControl extends RelativeLayout {

	public HeaderControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.header_control, this);
	}

	public void setHeaderText(String text) {
		((TextView)findViewById(R.id.tvHeader)).setText(text);
	}

	/**
	 * Back cancels the given task, if any, and closes the screen.
	 */
	public void setButtonBack(final Activity activity, final AsyncTask task) {
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (task != null)
					task.cancel(true);
				activity.finish();
			}
		});
	}

	/**
	 * Back opens the given screen and closes this one.
	 */
	public void setButtonIntent(final Activity activity, final Intent intent) {
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	public void toggleLoading(boolean isLoading) {
		((ProgressBar)findViewById(R.id.pbLoading)).setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	public void setSettingsButton(final Activity activity, final Intent intent, String label) {
		Button btnSettings = (Button)findViewById(R.id.btnSettings);
		btnSettings.setText(label);
		btnSettings.setVisibility(View.VISIBLE);
		btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(intent);
			}
		});
	}
}
