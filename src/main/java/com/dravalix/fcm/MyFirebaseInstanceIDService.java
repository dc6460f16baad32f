package com.dravalix.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravalix.Objects.StringResp;
import com.dravalix.Web.WebService;
import com.dravalix.usfa.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the server's copy of the push token current whenever the token changes.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    private static final String FRIENDLY_ENGAGE_TOPIC = "friendly_engage";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only that a refresh happened, never the token itself.
        Log.d(TAG, "FCM Token refreshed");
        // Kept for the menu's Logout, which registers the device again with it.
        getSharedPreferences("c2dmPref", MODE_PRIVATE).edit().putString("registrationKey", refreshedToken).commit();

        // Subscribe to the topic and send the Instance ID token to the app server.
        FirebaseMessaging.getInstance().subscribeToTopic(FRIENDLY_ENGAGE_TOPIC);
        // Also runs when the token is first generated, so the first registration with the server
        // happens here too.
        sendRegistrationToMyServer(refreshedToken);
    }


    /**
     * Repeats RegisterTask.registerUser. Changes to the parameters or to the "deviceid" handling
     * belong in both places.
     */
    private void sendRegistrationToMyServer(String regId) {
        SharedPreferences settings = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
        SharedPreferences sportSettings = getSharedPreferences(settings.getString("mySport","Baseball"), MODE_PRIVATE);
        final String url = settings.getString("url", getString(R.string.defaulturl));
        WebService webService = new WebService(url + "services/" + getString(R.string.webserviceversion) + "/JSon.asmx/RegisterAndroidGCMWithLabel");
        String deviceId = settings.getString("deviceid", "0");
        Map<String, Object> oParams = new HashMap<String, Object>();
        oParams.put("userid", sportSettings.getString("userid",""));
        oParams.put("deviceid", regId);
        oParams.put("id", deviceId);
        // The 0 is a format argument. It only matters if the customer string contains a format
        // specifier.
        String customer = getString(R.string.customer, 0);
        oParams.put("privatelabel", customer);
         // Brackets turn the single response object into a one-element list. That element's d
         // field becomes the new stored "deviceid".
         String response = "[" + webService.webInvoke("", oParams) + "]";
        // Parse JSon and get new DeviceID
        try{
            Gson gson1 = new Gson();
            Type wrapperType = new TypeToken<ArrayList<StringResp>>() {
            }.getType();
            StringResp l = ((List<StringResp>) gson1.fromJson(response, wrapperType)).get(0);
            String sincDeviceId = l.d;
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceid", sincDeviceId);
            editor.commit();
        }
        catch (Exception ex)
        {
        }
    }
}
