/*
 * Lets a list adapter use the same helpers as its screen: each method passes straight through to
 * the MyActivity given at construction. The constructor casts the activity, so an activity that
 * does not extend MyActivity fails there with a ClassCastException rather than on first use.
 */
package com.drarerio.photos360.FrameUtils;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.BaseAdapter;

/** Base of the list adapters; its helpers act through the activity the list belongs to. */
public abstract class MyBaseAdapter extends BaseAdapter {
    /**
     * Held for the adapter's whole life, so the adapter keeps its activity reachable for as long
     * as the adapter itself is referenced.
     */
    private final MyActivity host;

    public MyBaseAdapter(Activity activity) {
        host = (MyActivity) activity;
    }

    public abstract void onTaskComplete(String result, String key);

    public Typeface getFonts() {
        return host.getFonts();
    }

    public void log(String tag, Object value) {
        host.log(tag, value);
    }

    public void toast(String message) {
        host.toast(message);
    }

    public void toast(int resId) {
        host.toast(resId);
    }

    public void toastSnack(String message) {
        host.toastSnack(message);
    }

    public String getString(String key) {
        return host.getString(key);
    }

    public void writeString(String key, String value) {
        host.writeString(key, value);
    }

    public boolean getBoolean(String key) {
        return host.getBoolean(key);
    }

    public void writeBoolean(String key, boolean value) {
        host.writeBoolean(key, value);
    }

    public boolean isNetworkConnectionAvailable() {
        return host.isNetworkConnectionAvailable();
    }

    public void startMyActivity(Class<?> screen, Bundle extras) {
        host.startMyActivity(screen, extras);
    }
}
