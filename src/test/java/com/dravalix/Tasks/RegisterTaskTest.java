/*
 * Checks that registering again after a login reuses the device id stored by the first
 * registration and updates that device's token and user id.
 */
package com.dravalix.Tasks;

import static org.junit.Assert.assertEquals;

import com.dravalix.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;

public class RegisterTaskTest extends AppTest {

	@Test
	public void registeringAgainSendsTheStoredDeviceIdAndTheSportsUser() {
		new RegisterTask(ctx, "token-1").execute(ctx);
		runTasks();
		String deviceId = mainPrefs().getString("deviceid", "0");
		logIn("102", "Alex Player");
		new RegisterTask(ctx, "token-2").execute(ctx);
		runTasks();

		assertEquals(deviceId, mainPrefs().getString("deviceid", ""));
		// The predicate accepts every row, so this counts all devices; exactly one proves no
		// second device row was added.
		assertEquals(1, server.where("devices", o -> true).size());
		JsonObject device = server.find("devices", "id", deviceId);
		assertEquals("token-2 102", device.get("token").getAsString() + " " + device.get("userid").getAsString());
	}
}
