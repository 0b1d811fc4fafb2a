/*
 * Gives every screen one set of helpers: short and long toasts, debug logging, typed reads and
 * writes of one private preferences file named by PREFERENCES, a connectivity check, and three
 * ways to start another screen. Reads fall back to a fixed default when a key was never written
 * (empty string, false or 0), so a caller cannot tell a missing key from a stored default. Writes
 * use apply(), which updates the in-memory values at once and saves to disk in the background.
 * Subclasses must implement onTaskComplete, the hook the fragment and adapter bases also declare.
 */
package com.drarerio.photos360.FrameUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

/**
 * Base of every screen: preferences, toasts, logging, the network check and starting screens.
 * MyFragment and MyBaseAdapter hand their helpers on to the activity they belong to.
 */
public abstract class MyActivity extends AppCompatActivity {
    public static final String PREFERENCES = "photos360";
    private static final String TAG = "photos360";

    public abstract void onTaskComplete(String result, String key);

    /**
     * The file is looked up by name on each call, not cached; all helpers share this one file in
     * private mode, so every screen reads the same values.
     */
    private SharedPreferences preferences() {
        return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** No font file ships with the app, so every screen uses the default typeface. */
    public Typeface getFonts() {
        return Typeface.DEFAULT;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * String.valueOf turns a null value into the text "null", so logging a null never throws.
     */
    public void log(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * Shows a long-duration toast; no snackbar is involved.
     */
    public void toastSnack(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void writeString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * A key that was never written gives 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void writeInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * False both when there is no active network at all, where getActiveNetworkInfo returns null,
     * and when one exists but is not yet connected.
     */
    public boolean isNetworkConnectionAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void startMyActivity(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    public void startMyActivity(Class<?> screen, Bundle extras) {
        startActivity(new Intent(this, screen).putExtras(extras));
    }

    /** With restart, the app starts over at that screen with the back stack cleared. */
    public void startMyActivity(Class<?> screen, boolean restart) {
        Intent intent = new Intent(this, screen);
        if (restart) {
            // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags are
            // added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }
}
