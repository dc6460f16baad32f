/*
 * Static helpers that read string settings and load fonts from assets. GetMainPref reads the app's
 * main settings file; GetSportPref reads a file named by the main "mySport" value. Both return ""
 * for a missing key. getFont picks the thin font for "thin", in any case, and the bold font for
 * any other value.
 */
package com.dravalix.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.dravalix.usfa.R;

public class StoredPrefs {

    public StoredPrefs() {
    }

    public static String GetMainPref(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getString(R.string.prefs_name), Context.MODE_PRIVATE);
        return settings.getString(key, "");

    }

    public static String GetSportPref(Context ctx, String key) {
        // Unlike the tasks, which fall back to "Baseball", an unset "mySport" gives a file named
        // "" here.
        SharedPreferences settings = ctx.getSharedPreferences(GetMainPref(ctx,"mySport"), Context.MODE_PRIVATE);
        return settings.getString(key, "");

    }

    public static Typeface getFont(Context ctx,String which)
    {
        Typeface myTypeface;
        if(which.equalsIgnoreCase("thin"))
        {
            myTypeface = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.thinFont));
        }
        else {
           myTypeface = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(R.string.boldFont));
        }
        return myTypeface;
    }
}
