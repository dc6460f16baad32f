// Stand-in for Firebase Cloud Messaging's topic API, which needs Google Play services and can't be had here.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the topics this device subscribed to.
 */
public class FirebaseMessaging {
	private static FirebaseMessaging instance;
	final Set<String> topics = new HashSet<String>();

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null)
			instance = new FirebaseMessaging();
		return instance;
	}

	public void subscribeToTopic(String topic) {
		topics.add(topic);
	}
}
