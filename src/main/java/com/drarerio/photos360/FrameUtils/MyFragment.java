/*
 * Gives fragments the helpers of MyActivity by looking up the hosting activity on every call and
 * delegating to it. getActivity() is non-null only while the fragment is attached, so these
 * helpers must be called between attach and detach; outside that window host() returns null and
 * the call throws a NullPointerException. The hosting activity must extend MyActivity or the cast
 * fails.
 */
package com.drarerio.photos360.FrameUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Base of the screens shown inside MainActivity; its helpers act through that activity. */
public abstract class MyFragment extends Fragment {

    public abstract void onTaskComplete(String result, String key);

    /**
     * Not cached, so a fragment attached to a new activity instance, as after a configuration
     * change, delegates to the new one.
     */
    private MyActivity host() {
        return (MyActivity) getActivity();
    }

    public Typeface getFonts() {
        return host().getFonts();
    }

    public void log(String tag, Object value) {
        host().log(tag, value);
    }

    public void toast(String message) {
        host().toast(message);
    }

    public void toast(int resId) {
        host().toast(resId);
    }

    public void toastSnack(String message) {
        host().toastSnack(message);
    }

    public String getString(String key) {
        return host().getString(key);
    }

    public void writeString(String key, String value) {
        host().writeString(key, value);
    }

    public boolean getBoolean(String key) {
        return host().getBoolean(key);
    }

    public void writeBoolean(String key, boolean value) {
        host().writeBoolean(key, value);
    }

    public int getInt(String key) {
        return host().getInt(key);
    }

    public void writeInt(String key, int value) {
        host().writeInt(key, value);
    }

    public boolean isNetworkConnectionAvailable() {
        return host().isNetworkConnectionAvailable();
    }

    public void startMyActivity(Class<?> screen) {
        host().startMyActivity(screen);
    }

    public void startMyActivity(Class<?> screen, Bundle extras) {
        host().startMyActivity(screen, extras);
    }

    public void startMyActivity(Class<?> screen, boolean restart) {
        host().startMyActivity(screen, restart);
    }
}
