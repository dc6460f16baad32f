/*
 * Shows a web page: the header takes the "title" extra and the WebView loads the "url" extra, both
 * read as serializables and cast to String.
 */
package com.dravalix.DravaLix;

import android.os.Bundle;
import android.webkit.WebView;

import com.dravalix.Controls.HeaderControl;

/**
 * Shows a web page (extras "title" and "url").
 */
public class Web extends SincActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		Bundle b = getIntent().getExtras();
		HeaderControl header = (HeaderControl) findViewById(R.id.tourneyHeader);
		header.setHeaderText((String) b.getSerializable("title"));
		header.setButtonBack(this, null);

		((WebView) findViewById(R.id.webView)).loadUrl((String) b.getSerializable("url"));
	}
}
