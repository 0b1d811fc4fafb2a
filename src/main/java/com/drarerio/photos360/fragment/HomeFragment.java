/*
 * Hosts a two-tab home screen that swaps a photos or videos child fragment into frameLayout, and
 * on some openings offers a download of another app. The chosen tab is kept in stored booleans:
 * onCreateView restores it from the videos flag, choosing tab 1 when that flag is true and tab 0
 * otherwise. Each tab click writes both flags, restyles both labels and calls screenDisplay. The
 * active label is white at size 18 and the inactive one grey at 16. A stored counter, read and
 * incremented in every onCreateView, decides when downloadPro_version shows its dialog, whose
 * Download button calls downloadApp.
 */
package com.drarerio.photos360.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyFragment;
import com.drarerio.photos360.R;
import com.drarerio.photos360.activities.MainActivity;

public class HomeFragment extends MyFragment{
    /**
     * In this class only visible_videosFragment is read back, while visible_photosFragment is
     * written alongside it on each tab click.
     */
    public static final String visible_videosFragment = "visible_videosFragment";
    public static final String visible_photosFragment = "visible_photosFragment";

    private View view;
    private Fragment fragment;
    private TextView photosTab,videosTab;
    private FragmentTransaction fragmentTransaction;
    /**
     * downloadPro_version passes this through Html.fromHtml, so the b tags render as bold text.
     */
    private String downloadString = "Download to get connect with VR Society <b>Social VR</b>";
    private AlertDialog.Builder builder;
    private AlertDialog alert;
    /**
     * Key of the stored open counter; downloadInt_appearance holds its value while onCreateView
     * runs.
     */
    public static String downloadDialog_appearance = "downloadDialog_appearance";
    int downloadInt_appearance = 0;
    public HomeFragment() {
    }
    @Override
    public void onTaskComplete(String response, String methodName) {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        photosTab = (TextView)view.findViewById(R.id.photosTab);
        photosTab.setTypeface(getFonts());
        videosTab = (TextView)view.findViewById(R.id.videosTab);
        videosTab.setTypeface(getFonts());

        fragment = null;
        // Whenever the videos flag is not true, the else branch shows photos, so photos is what
        // appears by default.
        if(getBoolean(visible_videosFragment)){
            photosTab.setTextColor(getResources().getColor(R.color.light_grey_color));
            photosTab.setTextSize(16);
            videosTab.setTextColor(getResources().getColor(R.color.white_color));
            videosTab.setTextSize(18);

            screenDisplay(1);
        }else{
            photosTab.setTextColor(getResources().getColor(R.color.white_color));
            photosTab.setTextSize(18);
            videosTab.setTextColor(getResources().getColor(R.color.light_grey_color));
            videosTab.setTextSize(16);
            screenDisplay(0);
        }
        photosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are written on every click, so they never read true together.
                writeBoolean(visible_photosFragment, true);
                writeBoolean(visible_videosFragment, false);
                photosTab.setTextColor(getResources().getColor(R.color.white_color));
                photosTab.setTextSize(18);
                videosTab.setTextColor(getResources().getColor(R.color.light_grey_color));
                videosTab.setTextSize(16);

                screenDisplay(0);
            }
        });
        videosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeBoolean(visible_photosFragment,false);
                writeBoolean(visible_videosFragment, true);
                photosTab.setTextColor(getResources().getColor(R.color.light_grey_color));
                photosTab.setTextSize(16);
                videosTab.setTextColor(getResources().getColor(R.color.white_color));
                videosTab.setTextSize(18);
                screenDisplay(1);
            }
        });
        // The download prompt is shown on every tenth opening, starting with the first
        downloadInt_appearance = getInt(downloadDialog_appearance);
        log("downloadInt_appearance",downloadInt_appearance);
        // For example, a stored count of 0 or 10 shows the dialog, while counts 1 through 9 do
        // not.
        if (downloadInt_appearance % 10 == 0) {
            downloadPro_version();
        }
        // The count goes up after the check, so this opening is counted whether or not the dialog
        // appeared.
        downloadInt_appearance++;
        writeInt(downloadDialog_appearance, downloadInt_appearance);
        return view;
    }
    /**
     * 0 selects photos and 1 selects videos. The new child fragment replaces the one in
     * frameLayout.
     */
    public void screenDisplay(int tab){
        if (tab == 0) {
            fragment = new SocialPhotosFragment();
        }else if(tab==1){
            fragment = new SocialVideosFragment();
        }
        // The child fragment manager makes this fragment the owner of the tab fragment.
        FragmentManager fm = getChildFragmentManager();
        fragmentTransaction =  fm.beginTransaction();
        // replace removes whatever frameLayout already holds, so tab fragments never stack. No
        // back-stack entry is added, so Back does not return to the earlier tab.
        fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
    }
    private void downloadPro_version(){
        builder = new AlertDialog.Builder(getActivity());
        // setCancelable(false) means Back or an outside tap cannot close the dialog; only the two
        // buttons do.
        builder.setMessage(Html.fromHtml(downloadString)).setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The dialog is dismissed before the store page is opened.
                        downloadApp();
                    }
                });
        alert = builder.create();
        alert.show();
    }
    public void downloadApp(){
        // The market scheme needs an installed store app. If none handles it, startActivity throws
        // ActivityNotFoundException and the catch opens the same listing as a web URL.
        Uri appStore_uri = Uri.parse("market://details?id=com.drarerio.socialvr");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, appStore_uri);
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // This fallback intent carries none of the flags set above.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.drarerio.socialvr")));
        }
    }
    @Override
    public void onResume() {
        // The title is set here so that it is restored each time the fragment returns to the
        // front; the cast requires the host activity to be a MainActivity.
        super.onResume();
        ((MainActivity)getActivity()).setActionBarTitle("HOME");
    }
}
