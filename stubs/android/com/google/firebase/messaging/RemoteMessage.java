// Stand-in for Firebase Cloud Messaging's message, which needs Google Play services and can't be had here.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A data message: its string key/value pairs.
 */
public class RemoteMessage {
	private final Map<String, String> data = new HashMap<String, String>();

	public RemoteMessage(Bundle bundle) {
		for (String key : bundle.keySet())
			data.put(key, bundle.getString(key));
	}

	public Map<String, String> getData() {
		return data;
	}
}
