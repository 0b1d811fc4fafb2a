/*
 * Shows the about text in the app's typeface inside MainActivity. Each time it comes to the front,
 * onResume sets the toolbar title, shows the toolbar and hides the top-right and floating buttons,
 * which other screens set their own way. The activity is cast to MainActivity there, so this
 * fragment only works inside MainActivity.
 */
package com.drarerio.photos360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyFragment;
import com.drarerio.photos360.R;
import com.drarerio.photos360.activities.MainActivity;

/**
 * A few words about the app.
 */
public class AboutUsFragment extends MyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ((TextView) view.findViewById(R.id.aboutText)).setTypeface(getFonts());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("About Us");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).hideTopRightBtn();
        ((MainActivity) getActivity()).hideFloatingBtn();
    }

    @Override
    public void onTaskComplete(String result, String key) {
    }
}
