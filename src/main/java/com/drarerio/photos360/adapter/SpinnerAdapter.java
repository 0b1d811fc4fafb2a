package com.drarerio.photos360.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * The issue choices of the report dialogs.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    public SpinnerAdapter(Activity activity, String[] items) {
        super(activity, android.R.layout.simple_spinner_dropdown_item, items);
    }
}
