/*
 * Registers the device, off the main thread, for alerts about one division of a tournament.
 * doInBackground reads the stored device id and, only when one other than "0" is saved, posts the
 * tournament id, year, division, an empty team id and type "A" to the RegisterTextForDivision
 * service. The reply is not read and null is returned, so onPostExecute does nothing beyond the
 * base class.
 */
package com.dravalix.Tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dravalix.Web.WebService;
import com.dravalix.usfa.R;

import java.util.HashMap;
import java.util.Map;

public class NotifyTask extends AsyncTask<Context,Integer,String> {
    private String tournid;
	private String tyear;
	private String division;
	private	Context context;
	
    public NotifyTask(String tournid, String year,String divcode ,Context context)
    {
          this.tournid=tournid;
          this.tyear = year;
          this.division = divcode;
          this.context = context;
    }

	@Override
	protected String doInBackground(Context... contexts) {
 	   // The context given to the constructor is used here; any contexts passed to execute are
 	   // ignored.
 	   SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
 	   String deviceid=settings.getString("deviceid","0");
		// "0" is both the default for a missing key and the value meaning no id yet, so in either
		// case nothing is sent.
		if(!deviceid.equalsIgnoreCase("0"))
		{
			final String url = settings.getString("url", context.getString(R.string.defaulturl));
			WebService webService = new WebService(url + "services/" + context.getString(R.string.webserviceversion) + "/JSon.asmx/RegisterTextForDivision");
			
			Map<String, Object> oParams = new HashMap<String, Object>();			
	    	oParams.put("tournid", tournid);
	    	oParams.put("tyear", tyear);
	    	oParams.put("userid", deviceid);
		    	oParams.put("division", division);
	    	oParams.put("teamid", "");
	    	oParams.put("type", "A");
	    	webService.webInvoke("", oParams);
		}
		return null;
	}
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String Result) {

		super.onPostExecute(Result);
	}

}
