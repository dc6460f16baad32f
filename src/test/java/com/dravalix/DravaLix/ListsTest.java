/*
 * Tests the list screens and Web: each list screen is started with one string extra, and its rows
 * are read once its loading task has run.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalix.AppTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ListsTest extends AppTest {

	/**
	 * start runs the screen's tasks, so the rows are complete when read.
	 */
	private List<String> listed(Class<? extends SincActivity> screen, String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return rows((ListView) start(screen, b).findViewById(R.id.lstView));
	}

	@Test
	public void tournListShowsTheTournamentsOfEachListType() {
		assertEquals(Arrays.asList("Spring Cup"), listed(TournList.class, "ListType", "T"));
		assertEquals(Arrays.asList("Metro League"), listed(TournList.class, "ListType", "L"));
		assertEquals(Arrays.asList("College Showcase East"), listed(TournList.class, "ListType", "C"));
		// Saved events depend on the user: with no userid stored the list is empty, and after
		// logging in as 101 it holds Spring Cup.
		assertEquals(Collections.emptyList(), listed(TournList.class, "ListType", "Events"));
		logIn("101", "Pat Coach");
		assertEquals(Arrays.asList("Spring Cup"), listed(TournList.class, "ListType", "Events"));
	}

	@Test
	public void venueListShowsTheVenuesOfATournament() {
		assertEquals(Arrays.asList("Central Park Fields", "Lakeside Complex"), listed(VenueList.class, "tournid", "500"));
	}

	@Test
	public void webShowsItsTitleAndLoadsItsUrl() {
		Bundle b = new Bundle();
		b.putSerializable("title", "News");
		b.putSerializable("url", "http://club.example/news/");
		Web web = start(Web.class, b);
		// The title is checked through tvHeader, and the url through the WebView shadow's last
		// loaded url.
		assertEquals("News", ((TextView) web.findViewById(R.id.tvHeader)).getText().toString());
		assertEquals("http://club.example/news/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
