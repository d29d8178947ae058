package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.car.geni.genicargenicom.activity.LoginActivity;

import java.util.HashMap;

public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "GeniParcPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    // User name (make variable public to access from outside)
    public static final String KEY_USER = "user";
    public static final String KEY_GIS = "gis";
    public static final String KEY_COUNT = "count";
    public static final String KEY_COUNTCONTRAT = "countcontart";
    public static final String KEY_IDUSER = "iduser";
    public static final String KEY_ACCOUNT = "account";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     * */

    public void createLoginSession( String name, String gis, String iduser, String count, String account, String countcontart) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user in pref
        editor.putString(KEY_USER, name);
        editor.putString(KEY_GIS, gis);
        editor.putString(KEY_IDUSER, iduser);
        editor.putString(KEY_COUNT, count);
        editor.putString(KEY_ACCOUNT, account);
        editor.putString(KEY_COUNTCONTRAT, countcontart);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method will check user login status
     * If false it will redirect user to login page
     * Else won't do anything
     * */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }

    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_USER, pref.getString(KEY_USER, null));

        user.put(KEY_GIS, pref.getString(KEY_GIS, null));

        user.put(KEY_IDUSER, pref.getString(KEY_IDUSER, null));

        user.put(KEY_COUNT, pref.getString(KEY_COUNT, null));

        user.put(KEY_ACCOUNT, pref.getString(KEY_ACCOUNT, null));

        user.put(KEY_COUNTCONTRAT, pref.getString(KEY_COUNTCONTRAT, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all user data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
