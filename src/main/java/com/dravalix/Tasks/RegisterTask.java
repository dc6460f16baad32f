/*
 * Sends a push registration id to the server and stores the device id the server gives back. The
 * constructor keeps the context and id, and doInBackground hands them to registerUser, keeping its
 * int in resp. registerUser reads the main settings and a second settings file named after the
 * chosen sport. It posts the user id, the registration id, the current device id and the customer
 * label, parses the reply with Gson and writes the returned id back as "deviceid".
 */
package com.dravalix.Tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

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

public class RegisterTask extends AsyncTask<Context,Integer,String> {
  int resp = 0;
  Context ctx;
  String regId;
  public RegisterTask(Context context,String regId)
  {

    ctx = context;
    this.regId = regId;
  }

	@Override
	public String doInBackground(Context... contexts) {
		resp = registerUser(ctx,regId);
		return null;
	}
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String Result) {
 
		super.onPostExecute(Result);
	}


    // Handle return from registering, including a new DeviceID if necessary
  protected int registerUser(final Context context,String regId) {
    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
    // The sport settings file is named by the main "mySport" value, "Baseball" when that is unset;
    // the user id is read from it.
    SharedPreferences sportSettings = context.getSharedPreferences(settings.getString("mySport","Baseball"), Context.MODE_PRIVATE);
    final String url = settings.getString("url", context.getString(R.string.defaulturl));
    WebService webService = new WebService(url + "services/" + context.getString(R.string.webserviceversion) + "/JSon.asmx/RegisterAndroidGCMWithLabel");
    String deviceId = settings.getString("deviceid", "0");
    Map<String, Object> oParams = new HashMap<String, Object>();
    oParams.put("userid", sportSettings.getString("userid",""));
    oParams.put("deviceid", regId);
    // "id" carries the device id already stored, "0" before the server has issued one.
    oParams.put("id", deviceId);
    String customer = context.getString(R.string.customer, 0);
    oParams.put("privatelabel", customer);
    // Wrapping the reply in brackets lets Gson read it as a JSON array of StringResp, so get(0)
    // below takes the single object.
    String response = "[" + webService.webInvoke("", oParams) + "]";
    // Parse JSon and get new DeviceID
    try{
      Gson gson1 = new Gson();
      Type wrapperType = new TypeToken<ArrayList<StringResp>>() {
      }.getType();
      StringResp l = ((List<StringResp>) gson1.fromJson(response, wrapperType)).get(0);
      String sincDeviceId = l.d;
      SharedPreferences.Editor editor = settings.edit();
      // NotifyTask sends nothing until this value is something other than "0".
      editor.putString("deviceid", sincDeviceId);
      editor.commit();
    }
    catch (Exception ex)
    {
    }

    // The result is -1 whether or not a new id was saved.
    return -1;
  }
}
