/*
 * Drives the app's push handling through Robolectric. Each test starts the messaging service with
 * a data message as intent extras, then reads the notification posted under the id held in the
 * "key" prefs before delivery. The tests check the title, which activity the notification's
 * content intent opens and with which extras, how the notification counter wraps, and that a token
 * refresh registers the device and saves the returned device id and key.
 */
package com.dravalix.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.EventDetails;
import com.dravalix.DravaLix.MyTeamList;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

	/** Delivers a data message the way the Firebase stand-in does, and returns its notification. */
	private Notification deliver(String... keysAndValues) {
		Intent message = new Intent(ctx, MyFirebaseMessagingService.class);
		// Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		// Read before delivery because the notification is looked up under the counter's value at
		// that moment, while delivery moves the counter on.
		int id = ctx.getSharedPreferences("key", 0).getInt("notificationID", 0);
		// startCommand reaches onStartCommand, which wraps the extras in a RemoteMessage and
		// passes it to onMessageReceived.
		Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
		return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private String title(Notification n) {
		return n.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void directMessagesAndPostsOpenTheTeams() {
		// The "title" extra is given but the title is expected to be "From: " plus the sender from
		// "event".
		Notification direct = deliver("MsgType", "DirectMsg", "event", "Pat Coach", "title", "Ignored", "teamId", "1", "msg", "Hi");
		assertEquals("From: Pat Coach", title(direct));
		assertEquals(MyTeamList.class.getName(), opens(direct).getComponent().getClassName());
		assertEquals("1", opens(direct).getStringExtra("teamId"));

		Notification post = deliver("MsgType", "Post", "event", "Practice", "teamId", "2", "postId", "9");
		assertEquals("Practice", title(post));
		assertEquals("9", opens(post).getStringExtra("postId"));
		assertEquals("2", opens(post).getStringExtra("teamId"));
		// Checked again after the second delivery, to show that each notification keeps its own
		// intent extras.
		assertEquals("1", opens(direct).getStringExtra("teamId"));
	}

	@Test
	public void divisionOrTournamentMessagesOpenTheTournamentAndTheTitleReplacesTheEvent() {
		Notification division = deliver("div", "U12 Boys", "tid", "500", "event", "Spring Cup", "title", "Schedule change");
		assertEquals("Schedule change", title(division));
		assertEquals(EventDetails.class.getName(), opens(division).getComponent().getClassName());
		assertEquals("500", opens(division).getStringExtra("tournid"));

		// An empty "div" still opens the tournament, and with no "title" the event name becomes
		// the title.
		Notification tournament = deliver("div", "", "tid", "501", "event", "Metro League");
		assertEquals("Metro League", title(tournament));
		assertEquals("501", opens(tournament).getStringExtra("tournid"));
	}

	@Test
	public void otherMessagesOpenTheTeamListAndIdsWrapAfter31() {
		// Starting at 31, this delivery uses id 31 and leaves the counter at 0.
		ctx.getSharedPreferences("key", 0).edit().putInt("notificationID", 31).commit();
		Notification other = deliver("msg", "Welcome");
		assertEquals(MyTeamList.class.getName(), opens(other).getComponent().getClassName());
		assertEquals(0, ctx.getSharedPreferences("key", 0).getInt("notificationID", -1));
	}

	@Test
	public void tokenRefreshRegistersTheTokenAndStoresTheDeviceIdAndKey() {
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		// The instance-id stub returns one token per process, so this matches the token the
		// service registered.
		String token = FirebaseInstanceId.getInstance().getToken();
		JsonObject device = server.find("devices", "token", token);
		assertEquals(device.get("id").getAsString(), mainPrefs().getString("deviceid", ""));
		assertEquals(token, ctx.getSharedPreferences("c2dmPref", 0).getString("registrationKey", ""));
	}
}
