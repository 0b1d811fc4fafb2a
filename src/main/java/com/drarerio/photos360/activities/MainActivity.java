/*
 * Hosts the app's navigation drawer and swaps content fragments into a single container, while
 * also running account sign-in, sign-out, sharing, rating and a banner ad. Sign-in runs as a
 * chain: a confirmation dialog starts the Google sign-in screen, and its result fills the
 * google_user* fields. If needed, a one-time GCM registration then runs on a background task, and
 * only after that does the server sign-in call store user and session IDs. Login state, profile
 * text and registration data live in key-value storage reached through the base class helpers, so
 * onCreate can rebuild the drawer header from them on the next launch. Public methods let other
 * code set the toolbar title and show or hide the toolbar, its right button and the floating
 * button.
 */
package com.drarerio.photos360.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.R;
import com.drarerio.photos360.fragment.AboutUsFragment;
import com.drarerio.photos360.fragment.HomeFragment;
import com.drarerio.photos360.fragment.MyFavoritesPhoto;
import com.drarerio.photos360.fragment.MyPhotosFragment;
import com.drarerio.photos360.fragment.Premium360Fragment;
import com.drarerio.photos360.gitApi;
import com.drarerio.photos360.retrofitModelClass.Logout_RetroModel;
import com.drarerio.photos360.retrofitModelClass.SignIn_RetroModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

public class MainActivity extends MyActivity {

    /**
     * Keys for values (session, user, profile, registration) read and written through the base
     * class storage helpers; changing a key leaves data saved under the old one unreachable.
     */
    public static final String SESSION_ID = "sessionId";
    public static final String USER_ID = "userId";
    public static final String USERNAME = "userName";
    public static final String USERIMAGE = "userImage";
    public static final String USEREMAIL = "userEmail";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code given to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * SELECT_IMAGE (1) and RC_SIGN_IN (1001) must stay distinct, since onActivityResult tells a
     * gallery result from a sign-in result only by this code.
     */
    public static final int SELECT_IMAGE = 1;
    public static final int UPLOAD_PHOTO = 2;
    private static final String MAINACTIVITY_TAG = "MainActivity.class";
    public static final String IMAGE_UPLOAD_KEY = "fileToUpload";
    public static final String REGISTRATION_ID = "registrationID";
    public static final String DEVICE_REGISTRATION_ID = "device_registration_id";
    public static final String IMAGE_UPLOAD_URL = StringUtils.BASE_URL + "/upload.php?";
    /**
     * Key of the stored flag marking a completed server sign-in; it is set true only when the
     * server answers "true" and cleared by userLogout_updateUi.
     */
    public static final String GOOGLE_LOGGED_IN = "loggedIn";
    public static final int RC_SIGN_IN = 1001;
    /**
     * Set in onCreate from the application package name; the share text and both store links
     * append it, so they rely on onCreate having run.
     */
    public static String PACKAGE_NAME;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private TextView title;
    private GoogleCloudMessaging gcm;
    private String regid;
    private ProgressDialog pDialog;
    /**
     * Sender ID passed to gcm.register in registerInBackground.
     */
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Handler for the toolbar's right button; it is public so the code that shows the button can
     * install its handler, and it must be assigned before the button is tapped because the click
     * calls it directly.
     */
    public TopRightBtn topRightBtn;
    private ImageView rightBtn;
    private ImageView floatingBtn;
    private CircleImageView userImage;
    private TextView userName;
    private TextView userEmail, signInText;
    private RelativeLayout drawer_logo_layout;
    /**
     * Drawer rows, each wired in onCreate to one displayView position from 0 (home) to 8 (sign
     * out).
     */
    private LinearLayout drawer_signOutLayout, drawer_galleryLayout, drawer_homeLayout, drawer_myPhotoLayout, drawer_myFavLayout,
            drawer_socialLayout, drawer_urlLayout, drawer_websiteLayout, drawer_aboutUsLayout;
    private TextView drawer_signOutText, drawer_homeText, drawer_myPhotoText, drawer_myFavText,
            drawer_socialText, drawer_galleryText, drawer_urlText, drawer_webText, drawer_aboutUsText,
            drawer_account, drawer_app, drawer_social, drawer_tools;
    private ProgressDialog signIn_dialog, logout_dialog;
    private ImageView like_icon, share_icon;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Profile from the last successful Google sign-in, kept here because the server sign-in may
     * only run later, after background GCM registration finishes.
     */
    private String google_userImage, google_userName, google_userEmail;
    private SmallBang smallBang;
    private String imagePath_toUpload;
    /**
     * Opened in the browser by drawer position 6.
     */
    public String websiteURL = "http://www.studio.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad container is filled first; it stays hidden until an ad actually loads.
        adView();

        // Only asks for storage access; the boolean result is not used here, and the user's answer
        // arrives later in onRequestPermissionsResult.
        isStoragePermissionGranted();

        PACKAGE_NAME = getApplicationContext().getPackageName();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // a failed connection is only logged.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        log("login failed");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // SmallBang overlays the window so the like and share icons can play their burst animation
        // before acting.
        smallBang = SmallBang.attach2Window(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setTypeface(getFonts());
        rightBtn = (ImageView) toolbar.findViewById(R.id.rightBtn);

        // Delegates to whatever TopRightBtn handler was last assigned, passing the button view.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRightBtn.topRightBtn(rightBtn);
            }
        });

        drawer_logo_layout = (RelativeLayout) findViewById(R.id.drawer_logo_layout);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        userName = (TextView) findViewById(R.id.userName);
        userName.setTypeface(getFonts());
        userEmail = (TextView) findViewById(R.id.userEmail);
        userEmail.setTypeface(getFonts());
        signInText = (TextView) findViewById(R.id.signInText);
        signInText.setTypeface(getFonts());
        like_icon = (ImageView) findViewById(R.id.like_icon);
        share_icon = (ImageView) findViewById(R.id.share_icon);

        drawer_logo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        like_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs in onAnimationEnd, so the rating dialog appears only after the
                // burst animation finishes.
                smallBang.bang(like_icon, new SmallBangListener() {

                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        rateYesNo();
                    }
                });
            }
        });

        share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallBang.bang(share_icon, new SmallBangListener() {

                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        // Plain-text share of a store link built from PACKAGE_NAME; the chooser
                        // lets the user pick the target app each time.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = "Experience 360° Photos. Here you can download app: https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                });
            }
        });

        drawer_homeLayout = (LinearLayout) findViewById(R.id.drawer_homeLayout);
        drawer_homeText = (TextView) findViewById(R.id.drawer_homeText);
        drawer_homeText.setTypeface(getFonts());
        drawer_account = (TextView) findViewById(R.id.drawer_account);
        drawer_account.setTypeface(getFonts());
        drawer_myPhotoLayout = (LinearLayout) findViewById(R.id.drawer_myPhotoLayout);
        drawer_myPhotoText = (TextView) findViewById(R.id.drawer_myPhotoText);
        drawer_myPhotoText.setTypeface(getFonts());
        drawer_myFavLayout = (LinearLayout) findViewById(R.id.drawer_myFavLayout);
        drawer_myFavText = (TextView) findViewById(R.id.drawer_myFavText);
        drawer_myFavText.setTypeface(getFonts());
        drawer_social = (TextView) findViewById(R.id.drawer_social);
        drawer_social.setTypeface(getFonts());
        drawer_socialLayout = (LinearLayout) findViewById(R.id.drawer_socialLayout);
        drawer_socialText = (TextView) findViewById(R.id.drawer_socialText);
        drawer_socialText.setTypeface(getFonts());
        drawer_tools = (TextView) findViewById(R.id.drawer_tools);
        drawer_tools.setTypeface(getFonts());
        drawer_urlLayout = (LinearLayout) findViewById(R.id.drawer_urlLayout);
        drawer_urlText = (TextView) findViewById(R.id.drawer_urlText);
        drawer_urlText.setTypeface(getFonts());
        drawer_galleryLayout = (LinearLayout) findViewById(R.id.drawer_galleryLayout);
        drawer_galleryText = (TextView) findViewById(R.id.drawer_galleryText);
        drawer_galleryText.setTypeface(getFonts());
        drawer_app = (TextView) findViewById(R.id.drawer_app);
        drawer_app.setTypeface(getFonts());
        drawer_websiteLayout = (LinearLayout) findViewById(R.id.drawer_websiteLayout);
        drawer_webText = (TextView) findViewById(R.id.drawer_webText);
        drawer_webText.setTypeface(getFonts());
        drawer_aboutUsLayout = (LinearLayout) findViewById(R.id.drawer_aboutUsLayout);
        drawer_aboutUsText = (TextView) findViewById(R.id.drawer_aboutUsText);
        drawer_aboutUsText.setTypeface(getFonts());
        drawer_signOutLayout = (LinearLayout) findViewById(R.id.drawer_signOutLayout);
        drawer_signOutText = (TextView) findViewById(R.id.drawer_signOutText);
        drawer_signOutText.setTypeface(getFonts());

        // Restores the drawer header from stored state. When the login flag is set, the saved
        // photo, name and email are shown and the sign-out row appears; otherwise only the sign-in
        // prompt is shown.
        if (getBoolean(GOOGLE_LOGGED_IN)) {
            setUserDetails(getString(USERIMAGE), getString(USERNAME), getString(USEREMAIL));
            signInText.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            userEmail.setVisibility(View.VISIBLE);
            drawer_signOutLayout.setVisibility(View.VISIBLE);
        } else {
            signInText.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            userEmail.setVisibility(View.GONE);
            drawer_signOutLayout.setVisibility(View.GONE);
        }

        floatingBtn = (ImageView) findViewById(R.id.floatingBtn);
        // Logged-in users go straight to PhoneImagesActivity; others get the sign-in dialog, or a
        // no-network toast when offline.
        floatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getBoolean(GOOGLE_LOGGED_IN)) {
                    if (!isNetworkConnectionAvailable()) {
                        toast(R.string.no_network);
                    } else {
                        signIn_dialog();
                    }
                } else {
                    log("logged_in", "user already logged in");
                    startMyActivity(PhoneImagesActivity.class);
                }
            }
        });

        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the prompt is showing and no login is stored; offline users get
                // a toast instead of the dialog.
                if (signInText.getVisibility() == View.VISIBLE && !getBoolean(GOOGLE_LOGGED_IN)) {
                    if (!isNetworkConnectionAvailable()) {
                        toast(R.string.no_network);
                    } else {
                        signIn_dialog();
                    }
                }
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Each row maps to a fixed displayView position, so the numbers here must match the switch
        // cases there.
        drawer_homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(0);
            }
        });

        drawer_myPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(1);
            }
        });

        drawer_myFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(2);
            }
        });

        drawer_socialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(3);
            }
        });

        drawer_urlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(4);
            }
        });

        drawer_galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(5);
            }
        });

        drawer_websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(6);
            }
        });

        drawer_aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(7);
            }
        });

        drawer_signOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(8);
            }
        });

        // The toggle links the toolbar's menu icon to the drawer. Each close picks a fresh random
        // header image, and both open and close rebuild the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name,
                R.string.app_name) {
            public void onDrawerClosed(View view) {
                setDrawerBg();
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }

            public void onDrawerOpened(View drawerView) {
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // On recreation the fragment manager restores the previous fragment, so Home is loaded
        // only on a fresh start.
        if (savedInstanceState == null) {
            title.setText("Home");
            displayView(0);
        }
    }

    /**
     * Chooses one of five header backgrounds at random. nextInt(5) returns 0 to 4, and adding min
     * gives 1 to 5, so every draw matches one branch; for example, a draw of 2 becomes 3 and sets
     * drawer_image_3.
     */
    public void setDrawerBg() {
        int min = 1;
        int max = 5;
        Random randomObject = new Random();

        int randomNum = randomObject.nextInt(max) + min;
        log("randomNum", randomNum + "");

        if (randomNum == 1) {
            drawer_logo_layout.setBackgroundResource(R.drawable.drawer_image_1);
        } else if (randomNum == 2) {
            drawer_logo_layout.setBackgroundResource(R.drawable.drawer_image_2);
        } else if (randomNum == 3) {
            drawer_logo_layout.setBackgroundResource(R.drawable.drawer_image_3);
        } else if (randomNum == 4) {
            drawer_logo_layout.setBackgroundResource(R.drawable.drawer_image_4);
        } else if (randomNum == 5) {
            drawer_logo_layout.setBackgroundResource(R.drawable.drawer_image_5);
        }
    }

    /**
     * Asks for confirmation before opening the gallery screen for an upload; Cancel just
     * dismisses.
     */
    private void photoOption_dialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Photo");
        builder.setMessage("Do you want to upload Panorama Photo?")
                .setCancelable(true)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SELECT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openFromGallery(UPLOAD_PHOTO);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirms with the user before starting Google sign-in; the callers check the network before
     * showing it.
     */
    private void signIn_dialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Panorama Photo");
        builder.setMessage("Please sign in to upload/see photo.\nDo you want to Sign In?")
                .setCancelable(true)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        signIn();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Launches the Google account picker; its outcome returns through onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Sets the toolbar title text and reapplies the custom font.
     */
    public void setActionBarTitle(String screenTitle) {
        title.setText(screenTitle);
        title.setTypeface(getFonts());
    }

    /**
     * Handler for the toolbar's right button, supplied by whichever screen currently shows that
     * button.
     */
    public interface TopRightBtn {
        void topRightBtn(View view);
    }

    /**
     * Shows the right toolbar button with the given drawable resource; assign topRightBtn as well
     * so that taps have a handler.
     */
    public void showTopRightBtn(int drawable) {
        rightBtn.setImageResource(drawable);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void hideTopRightBtn() {
        rightBtn.setVisibility(View.GONE);
    }

    public void showFloatingBtn() {
        floatingBtn.setVisibility(View.VISIBLE);
    }

    public void hideFloatingBtn() {
        floatingBtn.setVisibility(View.GONE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards a list position to displayView unchanged, so any list using it must order its items
     * like the switch cases.
     */
    private class SlideMenuClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            displayView(position);
        }
    }

    /**
     * Maps a drawer position to an action. Positions 0, 2, 3 and 7 always create a fragment.
     * Position 1 creates one when offline or when logged in, and otherwise shows the sign-in
     * dialog. Positions 4, 5, 6 and 8 open a dialog, another activity, the browser or a logout
     * request, and create no fragment.
     */
    public void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                if (!isNetworkConnectionAvailable()) {
                    fragment = new MyPhotosFragment();
                } else {
                    if (getBoolean(GOOGLE_LOGGED_IN)) {
                        fragment = new MyPhotosFragment();
                    } else {
                        if (!isNetworkConnectionAvailable()) {
                            toast(R.string.no_network);
                        } else {
                            signIn_dialog();
                        }
                    }
                }
                break;
            case 2:
                fragment = new MyFavoritesPhoto();
                break;
            case 3:
                fragment = new Premium360Fragment();
                break;
            case 4:
                openFromURL();
                break;
            case 5:
                openFromGallery(SELECT_IMAGE);
                break;
            case 6:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(websiteURL));
                startActivity(intent);
                break;
            case 7:
                fragment = new AboutUsFragment();
                break;
            case 8:
                if (getBoolean(GOOGLE_LOGGED_IN)) {
                    if (isNetworkConnectionAvailable()) {
                        logout_webService();
                    } else {
                        toast(R.string.no_network);
                    }
                }
                break;
        }

        // Only a created fragment replaces the container content and closes the drawer; for the
        // other positions the drawer stays open and the "Error in creating fragment" line is
        // logged.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes whatever fragment is in frame_container, and the transaction is not
            // added to the back stack, so Back does not return to the previous fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit();

            mDrawerLayout.closeDrawers();
        } else {
            log("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Shows a dialog where the user pastes a panorama URL; the Enter button checks it and hands it
     * to PanoWidgetActivity.
     */
    private void openFromURL() {
        final Dialog linkDialog = new Dialog(this);
        linkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        linkDialog.setCancelable(true);
        linkDialog.setCanceledOnTouchOutside(false);
        linkDialog.setContentView(R.layout.dialog_layout);
        final EditText photoURL_editText = (EditText) linkDialog.findViewById(R.id.photoURL_editText);
        Button enterBtn = (Button) linkDialog.findViewById(R.id.enterBtn);

        linkDialog.show();

        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: network first, then empty input (toast and close), then
                // URLUtil.isValidUrl. For instance, "example" with no scheme fails the last check
                // and only shows "Incorrect URL", after the dialog is already closed.
                if (isNetworkConnectionAvailable()) {
                    if (TextUtils.isEmpty(photoURL_editText.getText().toString())) {
                        toast("360 Photo URL is Missing");
                        linkDialog.dismiss();
                    } else {
                        linkDialog.dismiss();
                        if (URLUtil.isValidUrl(photoURL_editText.getText().toString())) {
                            Bundle bundle = new Bundle();
                            // PanoWidgetActivity receives the address under "imageName" and the
                            // source tag "fromURL" in the bundle.
                            bundle.putString("imageName", photoURL_editText.getText().toString());
                            bundle.putString("from", "fromURL");
                            startMyActivity(PanoWidgetActivity.class, bundle);
                        } else {
                            toast("Incorrect URL");
                        }
                    }
                } else {
                    toast(R.string.no_network);
                }
            }
        });
    }

    /**
     * Both gallery entry points, drawer position 5 and the upload dialog, end here and open
     * GalleryActivity.
     */
    private void openFromGallery(int requestCode) {
        startMyActivity(GalleryActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK && null != data) {
                // The returned content URI is queried and its "_data" column read as a filesystem
                // path. The viewer receives it under "imageName" with source "fromGallery"; a null
                // cursor ends the flow with no message.
                Cursor cursor = getContentResolver().query(data.getData(), null,
                        null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex("_data");
                    String path = cursor.getString(columnIndex);
                    cursor.close();
                    log("path", path);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageName", path);
                    bundle.putString("from", "fromGallery");
                    log("imagePath", path);
                    startMyActivity(PanoWidgetActivity.class, bundle);
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
            // A null result is ignored, leaving the user signed out.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            }
        }
    }

    /**
     * On success, copies the photo URL, name and email into the google_user* fields and continues
     * the chain. A device not yet flagged as registered runs GCM registration, which calls the
     * server sign-in when it finishes; a flagged device calls the server sign-in directly. A
     * failed or cancelled sign-in is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        log("googleSignIn_result", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // A missing photo becomes an empty string, which setUserDetails treats as "use the
            // placeholder".
            if (acct.getPhotoUrl() == null) {
                google_userImage = "";
            } else {
                google_userImage = acct.getPhotoUrl().toString();
            }
            google_userName = acct.getDisplayName();
            google_userEmail = acct.getEmail();
            if (!getBoolean(REGISTRATION_ID)) {
                getGcmKey();
            } else {
                hitSignIn_webService();
            }
        } else {
            log("googleSignIn_result", "not sign in");
        }
    }

    /**
     * Shows the profile in the drawer header and persists all three values so onCreate can restore
     * them next launch. The photo must be non-null: an empty string loads the placeholder
     * drawable, and anything else is loaded by Picasso, with the placeholder shown while loading
     * and on error.
     */
    public void setUserDetails(String userPhoto, String user_name, String user_email) {
        if (userPhoto.equalsIgnoreCase("")) {
            Picasso.with(getApplicationContext()).load(R.drawable.drawer_place_holder)
                    .placeholder(R.drawable.drawer_place_holder)
                    .error(R.drawable.drawer_place_holder)
                    .into(userImage);
        } else {
            Picasso.with(getApplicationContext()).load(userPhoto)
                    .placeholder(R.drawable.drawer_place_holder)
                    .error(R.drawable.drawer_place_holder)
                    .into(userImage);
        }
        writeString(USERIMAGE, userPhoto);

        userName.setText(user_name);
        writeString(USERNAME, user_name);

        userEmail.setText(user_email);
        writeString(USEREMAIL, user_email);
    }

    /**
     * Clears the stored login flag and profile and returns the header to the signed-out layout.
     * The REGISTRATION_ID flag and stored device ID are left as they are, so the next sign-in
     * skips GCM and goes straight to the server call.
     */
    public void userLogout_updateUi() {
        writeBoolean(GOOGLE_LOGGED_IN, false);
        writeString(USERIMAGE, "");
        writeString(USERNAME, "");
        writeString(USEREMAIL, "");
        Picasso.with(getApplicationContext()).load(R.drawable.drawer_place_holder).into(userImage);
        signInText.setVisibility(View.VISIBLE);
        userName.setVisibility(View.GONE);
        userEmail.setVisibility(View.GONE);
        drawer_signOutLayout.setVisibility(View.GONE);
    }

    /**
     * Yes opens the store rating page; No opens a feedback mail draft.
     */
    private void rateYesNo() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you like this app?")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The mail intent names one specific app component; if that app is
                        // missing, startActivity throws and the catch opens a web mail page in the
                        // browser instead.
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");/*Particular component*/
                            String[] recipients = {"feedback@studio.example"};
                            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "360° Photos - Feedback");
                            intent.setType("message/rfc822");
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gmail.com"));
                            startActivity(browserIntent);
                        }
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        rateApp();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the app's store listing through the market: scheme, with flags that open it in its own
     * task and keep it out of history. With no handler for market: links, the
     * ActivityNotFoundException leads to the web listing instead.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + PACKAGE_NAME);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
        }
    }

    /**
     * Creates a smart banner in code and adds it to the layout container with id adView. The
     * container is made visible only in onAdLoaded, and a failure just logs the error code.
     */
    public void adView() {
        AdView mAdView;
        mAdView = new AdView(this);
        String ad_Id = getString(R.string.banner_ad_unit_id);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adView);
        linearLayout.addView(mAdView);
        mAdView.setAdUnitId(ad_Id);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                log("adLoaded", "adLoaded");
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("adLoaded", "adLoaded_failed" + errorCode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            log("Permission: ", "Permission: " + permissions[0] + "was " + grantResults[0]);
        } else {
            log("Permission not granted", "Permission is not granted");
        }
    }

    /**
     * Before API 23 (M), permissions are granted at install, so it returns true. From M on, write
     * and read storage must both be granted; otherwise both are requested with code 1 and false is
     * returned at once, before the user answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                log("Permission is granted", "Permission is granted");
                return true;
            } else {
                log("Permission is revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            log("Permission is granted", "Permission is granted");
            return true;
        }
    }

    /**
     * Overrides a base class callback with no action here.
     */
    @Override
    public void onTaskComplete(String result, String key) {

    }

    /**
     * Back first closes an open drawer. Only with the drawer closed does the default Back run,
     * after which two stored visibility flags are reset to photos true and videos false.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            writeBoolean("visible_photosFragment", true);
            writeBoolean("visible_videosFragment", false);
        }
    }

    /**
     * Sends the Google profile, the platform "android" and the stored device registration ID to
     * the server sign-in endpoint behind a progress dialog. Status "true" stores the logged-in
     * flag, user ID and session ID and shows the profile; "false" resets to the signed-out state;
     * any other status shows the server message. A connection failure only toasts and closes the
     * dialog.
     */
    public void signIn_webService(String userPhoto, String user_name, String user_email) {
        signIn_dialog = new ProgressDialog(this);
        signIn_dialog.setMessage("Please wait for few seconds...");
        signIn_dialog.setCanceledOnTouchOutside(false);
        // If showing the dialog throws, the error is printed and the request still goes ahead.
        try {
            signIn_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter and API proxy are built on each call against the base URL; Retrofit
        // delivers the callback on the main thread, so it can touch views directly.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);

        git.signin(user_email, user_name, userPhoto, "android", getString(DEVICE_REGISTRATION_ID), new Callback<SignIn_RetroModel>() {
            @Override
            public void success(SignIn_RetroModel model, Response response) {
                signIn_dialog.dismiss();

                if (model.getStatus().equalsIgnoreCase("true")) {
                    log("url", response.getUrl());
                    toast("Logged In Successfully");
                    writeBoolean(GOOGLE_LOGGED_IN, true);
                    writeString(USER_ID, model.getUserId());
                    writeString(SESSION_ID, model.getSessionId());
                    signInText.setVisibility(View.GONE);
                    userName.setVisibility(View.VISIBLE);
                    userEmail.setVisibility(View.VISIBLE);
                    drawer_signOutLayout.setVisibility(View.VISIBLE);
                    setUserDetails(userPhoto, user_name, user_email);
                } else if (model.getStatus().equalsIgnoreCase("false")) {
                    userLogout_updateUi();
                } else {
                    log("url", response.getUrl());
                    toast(model.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                log("url", error.getUrl());
                toast("Error in Connection");
                signIn_dialog.dismiss();
            }
        });

    }

    /**
     * Sends the user ID and session ID stored by signIn_webService to the logout endpoint. Both
     * "true" and "false" statuses clear the local login state, and only "true" shows a toast.
     * Other statuses show the server message and leave the user signed in, and a connection
     * failure changes nothing.
     */
    public void logout_webService() {
        logout_dialog = new ProgressDialog(this);
        logout_dialog.setMessage("Please wait for few seconds...");
        logout_dialog.setCanceledOnTouchOutside(false);
        try {
            logout_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);

        git.logout(getString(USER_ID), getString(SESSION_ID), new Callback<Logout_RetroModel>() {
            @Override
            public void success(Logout_RetroModel model, Response response) {
                logout_dialog.dismiss();
                if (model.getStatus().equalsIgnoreCase("true")) {
                    log("url", response.getUrl());
                    toast("Log out");
                    userLogout_updateUi();
                } else if (model.getStatus().equalsIgnoreCase("false")) {
                    log("url", response.getUrl());
                    userLogout_updateUi();
                } else {
                    log("url", response.getUrl());
                    toast(model.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                log("url", error.getUrl());
                toast("Error in Connection");
                logout_dialog.dismiss();
            }
        });

    }

    /**
     * Runs only when Play services are usable. It reuses a stored registration ID that matches the
     * current app version and otherwise starts registerInBackground, whose completion triggers the
     * server sign-in. When a usable ID is already stored, this method starts nothing further; when
     * registration starts, the returned value is still empty.
     */
    private String getGcmKey() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            regid = getRegistrationId(getApplicationContext());
            if (regid.isEmpty()) {
                registerInBackground();
            }

        } else {
            log(MAINACTIVITY_TAG, "No valid Google Play Services APK found.");
            toast("No valid Google Play Services APK found.");
        }

        return regid;
    }

    /**
     * A recoverable problem, such as outdated Play services, shows the library's fix-it dialog; an
     * unrecoverable one finishes this activity. Both cases return false, so GCM registration is
     * skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                log(MAINACTIVITY_TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns "" when no ID is stored or when the ID was saved under a different app version. A
     * missing stored version reads as Integer.MIN_VALUE, which won't match a real version code;
     * for example, an ID saved at version 3 is rejected after an upgrade to 4.
     */
    private String getRegistrationId(Context context) {
        String registrationId = getString(PROPERTY_REG_ID);
        if (registrationId.isEmpty()) {
            log(MAINACTIVITY_TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear registration ID
        // since the existing ID is not guaranteed to work with the new
        // app version.
        int registeredVersion = getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            log(MAINACTIVITY_TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads the installed versionCode of the given context's package; a lookup failure is rethrown
     * as an unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // These should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers with GCM off the main thread behind a non-cancelable progress dialog.
     * doInBackground turns any exception into an error message and leaves regid unchanged, still
     * the empty string from getGcmKey, so onPostExecute shows that message and stops. With a new
     * ID, it stores the ID with the app version, saves it as the device ID and calls
     * hitSignIn_webService.
     */
    private void registerInBackground() {
        new AsyncTask<Object, Object, Object>() {

            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setMessage("Creating Account");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(Object... params) {
                String msg = "";
                try {
                    // gcm is normally set by getGcmKey; this covers the case where it is still
                    // null.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    regid = gcm.register(SENDER_ID);
                    log("register_id", regid);
                    msg = "Device registered, registration ID=" + regid;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object msg) {
                // An empty regid means registration failed, so the dialog closes and the error
                // text is shown without contacting the server.
                if (TextUtils.isEmpty(regid)) {
                    pDialog.dismiss();
                    toast(msg.toString());
                    return;
                }
                storeRegistrationId(getApplicationContext(), regid);
                log("register_id", regid);
                // DEVICE_REGISTRATION_ID is the copy sent by signIn_webService; PROPERTY_REG_ID,
                // written just above, is the one checked by getRegistrationId.
                writeString(DEVICE_REGISTRATION_ID, regid);
                hitSignIn_webService();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }.execute("");
    }

    /**
     * Saves the ID together with the current version code so getRegistrationId can discard it
     * after an app update.
     */
    private void storeRegistrationId(Context context, String regId) {
        int appVersion = getAppVersion(context);
        log(MAINACTIVITY_TAG, "Saving regId on app version " + appVersion);
        writeString(PROPERTY_REG_ID, regId);
        writeInt(PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Marks the device as registered before the call, so later sign-ins skip GCM even if this
     * server call fails, then sends the profile held in the google_user* fields.
     */
    public void hitSignIn_webService() {
        writeBoolean(REGISTRATION_ID, true);
        signIn_webService(google_userImage, google_userName, google_userEmail);
    }

}
