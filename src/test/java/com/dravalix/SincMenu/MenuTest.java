/*
 * Checks the side menu of the main screen: its rows and their order, the last row's label, the
 * screen and extras each row opens, logging out, and opening or closing the menu from the header.
 * The menu state is read from the static Menu.isVisible, so each touch in the header test builds
 * on the state the previous touch left.
 */
package com.dravalix.SincMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.Login;
import com.dravalix.DravaLix.Main;
import com.dravalix.DravaLix.MyTeamList;
import com.dravalix.DravaLix.SportList;
import com.dravalix.DravaLix.TournList;
import com.dravalix.usfa.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen, so that every menu row is laid out and can be tapped. */
@Config(qualifiers = "h800dp")
public class MenuTest extends AppTest {

	private ListView menu(Main main) {
		return main.findViewById(R.id.lstMenu);
	}

	@Test
	public void generalMenuListsItsItemsInOrder() {
		// Ten rows in all; index 9, the last one, is the login row that the later tests tap.
		assertEquals(Arrays.asList("PLAYHUB", "Sport - Soccer", "Tournaments", "Leagues", "College Showcases", "MY PLAYHUB",
				"My Teams", "Saved Teams", "Saved Events", "Login"), rows(menu(start(Main.class, null))));
	}

	@Test
	public void lastItemLogsOffTheNamedUserOrLogsOut() {
		logIn("101", "Pat Coach");
		// A stored name is put into the label, while an empty name gives the plain Log out text.
		assertEquals("Log off Pat Coach", rows(menu(start(Main.class, null))).get(9));
		logIn("101", "");
		assertEquals("Log out", rows(menu(start(Main.class, null))).get(9));
	}

	@Test
	public void eachItemOpensItsScreenWithItsExtras() {
		// Each entry holds the expected screen class, the extra key and its value; a null key
		// means only the screen is checked. Rows 0 and 5 both open Main again. The key is ListType
		// for TournList but listType for MyTeamList.
		Object[][] expected = {{Main.class, null, null}, {SportList.class, null, null}, {TournList.class, "ListType", "T"},
				{TournList.class, "ListType", "L"}, {TournList.class, "ListType", "C"}, {Main.class, null, null},
				{MyTeamList.class, "listType", "WEB"}, {MyTeamList.class, "listType", "SAVED"},
				{TournList.class, "ListType", "Events"}, {Login.class, null, null}};
		Main main = start(Main.class, null);
		for (int i = 0; i < expected.length; i++) {
			shadowOf(menu(main)).performItemClick(i);
			Intent opened = nextStarted(main);
			assertEquals(((Class<?>) expected[i][0]).getName(), opened.getComponent().getClassName());
			if (expected[i][1] != null)
				assertEquals(expected[i][2], opened.getStringExtra((String) expected[i][1]));
		}
	}

	@Test
	public void logoutForgetsTheUserRegistersTheDeviceAgainAndOpensLogin() {
		logIn("101", "Pat Coach");
		// Stores a push registration token in the c2dmPref preferences; after logout, the server's
		// device row for that token must have an empty userid.
		ctx.getSharedPreferences("c2dmPref", 0).edit().putString("registrationKey", "token-1").commit();
		Main main = start(Main.class, null);
		shadowOf(menu(main)).performItemClick(9);
		runTasks();

		// Logout removes userid and name from the sport preferences. The deviceid kept in the main
		// preferences must equal the id of the device row the server stored for the token.
		assertFalse(sportPrefs().contains("userid"));
		assertFalse(sportPrefs().contains("name"));
		JsonObject device = server.find("devices", "token", "token-1");
		assertEquals(device.get("id").getAsString(), mainPrefs().getString("deviceid", ""));
		assertEquals("", device.get("userid").getAsString());
		assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void logoutBeforeASportIsChosenForgetsTheUserTheMenuShows() {
		// mySport is removed so that no sport is chosen; logout must still clear userid from the
		// sport preferences.
		mainPrefs().edit().remove("mySport").commit();
		logIn("101", "Pat Coach");
		Main main = start(Main.class, null);
		shadowOf(menu(main)).performItemClick(9);
		// No runTasks call comes before this check, so the userid must already be gone once the
		// tap returns.
		assertFalse(sportPrefs().contains("userid"));
	}

	/**
	 * Sends a down at fromX and an up at toX on the same y, 100 ms apart, with no move events in
	 * between.
	 */
	private void touch(View v, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void headerTapTogglesTheMenuAndSwipesOpenAndCloseIt() {
		View header = start(Main.class, null).findViewById(R.id.tourneyHeader);
		assertFalse(Menu.isVisible);
		// A 10-pixel move counts as a tap and toggles the menu each time.
		touch(header, 100, 110);
		assertTrue(Menu.isVisible);
		touch(header, 100, 110);
		assertFalse(Menu.isVisible);
		// A 350-pixel swipe to the right opens the menu, and repeating it leaves the menu open
		// rather than toggling it.
		touch(header, 50, 400);
		assertTrue(Menu.isVisible);
		touch(header, 50, 400);
		assertTrue(Menu.isVisible);
		// A swipe to the left closes the menu.
		touch(header, 400, 50);
		assertFalse(Menu.isVisible);
	}

	@Test
	public void aTapOnTheBlankContentWithTheMenuClosedStartsNoScreen() {
		Main main = start(Main.class, null);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, (50, 206), with the menu closed.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 206, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 206, 0));
		// Idling for one second lets any delayed click handling run before the check that no
		// screen was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(nextStarted(main));
	}
}
