// Stand-in for Firebase Cloud Messaging's instance id, which needs Google Play services and can't be had here.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out one random token for this process.
 */
public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	private String token;

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public synchronized String getToken() {
		if (token == null)
			token = UUID.randomUUID().toString();
		return token;
	}
}
