/*
 * Shows a paged feed of shared photos in a ListView and lets the user filter, like, comment on,
 * share, report and delete them. Pages of 20 rows are requested over Retrofit using the
 * images_from/images_to window. The first load, or a filter change, replaces the list behind a
 * blocking dialog. Scrolling to the footer appends the next page, and loadMoreItems keeps that to
 * one request at a time. The fragment and its inner adapter share one ArrayList: the fragment
 * fills it from responses and caches it in preferences as Gson JSON, and the adapter renders it
 * and changes it on like and delete. Without a network the cached JSON is shown and scroll paging
 * stays off.
 */
package com.drarerio.photos360.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.FrameUtils.MyFragment;
import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.R;
import com.drarerio.photos360.activities.MainActivity;
import com.drarerio.photos360.activities.PhotoView2dActivity;
import com.drarerio.photos360.adapter.SpinnerAdapter;
import com.drarerio.photos360.gitApi;
import com.drarerio.photos360.model.CommentsModel;
import com.drarerio.photos360.model.My_Social_PhotosModel;
import com.drarerio.photos360.retrofitModelClass.PhotoDelete_RetroModel;
import com.drarerio.photos360.retrofitModelClass.PhotoLike_RetroModel;
import com.drarerio.photos360.retrofitModelClass.Report_RetroModel;
import com.drarerio.photos360.retrofitModelClass.SocialPhotos_RetroModel;
import com.drarerio.photos360.secondLevelActivities.CommentsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;
import com.loadindicators.adrianlesniak.library.LoaderView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

import xyz.hanks.library.SmallBang;

/**
 * Implements MainActivity.TopRightBtn, and onResume registers this instance with the activity, so
 * a press on the activity's top-right button arrives at topRightBtn(View) and opens the filter
 * menu.
 */
public class SocialPhotosFragment extends MyFragment implements MainActivity.TopRightBtn {

    private View view;
    /**
     * Blocking dialog for first-page requests. socialPhotos_webService creates a new one on every
     * call, and that call's callbacks dismiss it.
     */
    private ProgressDialog socialPhotos_dialog;
    /**
     * The one list behind the feed. The adapter is built over this same object, so clearing or
     * filling it here and then calling notifyDataSetChanged updates the screen. cacheImages
     * replaces the object, which is why it also builds a new adapter.
     */
    private ArrayList<My_Social_PhotosModel> socialPhotos_list;
    /**
     * Serializes the feed list to JSON for the preference cache and parses it back when offline.
     */
    private Gson cache_gson;
    private String cacheString_pref;

    /**
     * Shown for an empty first page, for an ended session and when the offline cache is empty;
     * hidden as soon as a page brings rows.
     */
    private LinearLayout noImagesFound;
    private TextView noImage_one, noImage_two;

    private ListView socialPhotos_listView;
    /**
     * Footer row of the list. It is visible only while a next page loads. Removing it marks the
     * end of the feed, and a filter change puts it back.
     */
    private ProgressBar loadMore_progressBar;
    private SocialPhotosAdapter socialPhotosAdapter;

    /**
     * Index window of the next page, sent to the server as strings. Every change moves both values
     * by the same 20 or resets them to 0 and 19, so images_to always equals images_from plus 19.
     * After the first page returns, the window is 20 to 39.
     */
    private int images_from = 0;
    private int images_to = 19;

    public static final String CACHE_STRING_PREF = "cache_string_pref";

    /**
     * Gate for scroll paging. It is set true only after a full page arrives and is cleared the
     * moment a load starts, so the many onScroll calls during one request send only one. Failures,
     * filter changes and logouts also clear it.
     */
    private boolean loadMoreItems = false;
    /**
     * Filter type used by scroll loads and like refreshes: empty for the "all" choice, "plain" or
     * "spherical" for the others.
     */
    private String image_type = "";

    /**
     * Preference key that is written true just before this screen opens the comments screen or a
     * photo viewer.
     */
    public static final String backToScreen = "backToScreen";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views and binds either the offline cache or an empty adapter, then installs
        // the scroll listener that drives paging.
        view = inflater.inflate(R.layout.fragment_socialphotos, container, false);

        // Saves the current filter so that the first request below, which reads the type back from
        // preferences, uses the same value.
        writeString("image_type", image_type);
        cache_gson = new Gson();
        noImagesFound = (LinearLayout) view.findViewById(R.id.noImagesFound);
        noImage_one = (TextView) view.findViewById(R.id.noImage_one);
        noImage_one.setTypeface(getFonts());
        noImage_two = (TextView) view.findViewById(R.id.noImage_two);
        noImage_two.setTypeface(getFonts());
        socialPhotos_list = new ArrayList<>();
        socialPhotos_listView = (ListView) view.findViewById(R.id.socialPhotos_listView);
        // The footer is added before any adapter is set because older platform versions only
        // accept footers added before setAdapter. It stays hidden until a scroll load starts.
        loadMore_progressBar = new ProgressBar(getActivity().getApplicationContext());
        socialPhotos_listView.addFooterView(loadMore_progressBar);
        loadMore_progressBar.setVisibility(View.GONE);

        // Offline: the feed comes only from the JSON cached by the last successful load, and
        // cacheImages binds the adapter itself.
        if (!isNetworkConnectionAvailable()) {
            cacheImages();
        } else {
            // Online: the adapter is bound to the still empty shared list, so the response only
            // has to fill that list and notify.
            socialPhotosAdapter = new SocialPhotosAdapter(getActivity(), socialPhotos_list);
            socialPhotos_listView.setAdapter(socialPhotosAdapter);
            socialPhotos_webService("fromStart", getString("image_type"));
        }

        socialPhotos_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastVisibleItem is one past the last visible index, and totalItemCount includes
                // the footer row. For example, 20 rows plus the footer give a total of 21; with
                // row 15 first and 6 rows visible, 15 + 6 = 21 and the next page is requested.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (isNetworkConnectionAvailable()) {
                    if ((lastVisibleItem == totalItemCount))
                        if (loadMoreItems) {
                            loadMore_progressBar.setVisibility(View.VISIBLE);
                            // The gate is cleared before the request goes out, so further scroll
                            // events at the bottom do nothing until a full page turns it back on.
                            loadMoreItems = false;
                            // An empty from tag means no rows are dropped before the new page is
                            // appended. The filter comes from the field, not from preferences.
                            socialPhotos_webService_loadMore("", image_type);
                        }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Each time the screen returns it puts the filter icon on the activity's top-right button,
        // routes that button here and shows the floating button.
        super.onResume();
        ((MainActivity) getActivity()).showTopRightBtn(R.drawable.filter_icon);
        ((MainActivity) getActivity()).topRightBtn = this;
        ((MainActivity) getActivity()).showFloatingBtn();
    }

    /**
     * Requests the page at the current window and replaces the whole list with it. The from tag
     * "fromStart" or "fromMenu" shows the blocking dialog, while "fromLike" reloads silently. The
     * window must already point at the page wanted, normally 0 to 19.
     */
    public void socialPhotos_webService(final String from, String image_type) {

        socialPhotos_dialog = new ProgressDialog(getActivity());
        socialPhotos_dialog.setMessage("Please wait for few seconds...");
        socialPhotos_dialog.setCanceledOnTouchOutside(false);

        // Any exception from showing the dialog is printed, and the request is still sent.
        try {
            if (from.equalsIgnoreCase("fromStart") || from.equalsIgnoreCase("fromMenu")) {
                socialPhotos_dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new RestAdapter and API proxy are built on BASE_URL for each call. The user and
        // session ids come from preferences.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);
        git.socaiimages(getString("userId"), getString("sessionId"), Integer.toString(images_from), Integer.toString(images_to), image_type, new Callback<SocialPhotos_RetroModel>() {
            @Override
            public void success(final SocialPhotos_RetroModel model, retrofit.client.Response response) {

                // The dialog is closed before the attachment check, so it goes away even when the
                // fragment has left its activity.
                socialPhotos_dialog.dismiss();
                // Past this point the callback touches views and getActivity, which are only
                // usable while the fragment is added.
                if (!isAdded()) return;
                loadMore_progressBar.setVisibility(View.GONE);

                if (model.getStatus().equalsIgnoreCase("true")) {

                    log("url", response.getUrl());

                    // The first page replaces everything shown before, including rows of another
                    // filter or a previous like refresh.
                    socialPhotos_list.clear();

                    // Exactly 20 rows may have more behind them, so scroll loading is switched on.
                    // Fewer than 20 ends the feed and removes the footer. A page larger than 20
                    // changes neither.
                    if (model.getImages().size() == 20) {
                        loadMoreItems = true;
                    } else if (model.getImages().size() < 20) {
                        socialPhotos_listView.removeFooterView(loadMore_progressBar);
                    }

                    // The window advances even when the page is empty. For example, 0 to 19
                    // becomes 20 to 39, which is what the next scroll load and the like refresh
                    // expect.
                    images_from = images_from + 20;
                    images_to = images_to + 20;
                    int i;

                    if (model.getImages().size() > 0) {
                        noImagesFound.setVisibility(View.GONE);

                        // An exception while building rows or caching is printed. Rows added
                        // before it stay, and the list is still refreshed below.
                        try {
                            for (i = 0; i < model.getImages().size(); i++) {

                                String image_url;

                                ArrayList<CommentsModel> comments_list = new ArrayList<>();
                                comments_list.clear();

                                // URLs containing "imgur" are used as given. Others are relative
                                // and get IMAGE_BASE_URL in front, with spaces encoded: "my
                                // pic.jpg" becomes IMAGE_BASE_URL followed by "my%20pic.jpg".
                                if (model.getImages().get(i).getImageUrl().contains("imgur")) {
                                    image_url = model.getImages().get(i).getImageUrl();
                                } else if (model.getImages().get(i).getImageUrl().contains(" ")) {
                                    image_url = StringUtils.IMAGE_BASE_URL + model.getImages().get(i).getImageUrl().replace(" ", "%20");
                                } else {
                                    image_url = StringUtils.IMAGE_BASE_URL + model.getImages().get(i).getImageUrl();
                                }

                                // Each server comment is copied into a CommentsModel so the row
                                // can hand its comment list to the comments screen.
                                if (model.getImages().get(i).getComments().size() > 0) {

                                    for (int j = 0; j < model.getImages().get(i).getComments().size(); j++) {
                                        comments_list.add(new CommentsModel(model.getImages().get(i).getComments().get(j).getCommentedUserId(),
                                                model.getImages().get(i).getComments().get(j).getCommentedUserName(),
                                                model.getImages().get(i).getComments().get(j).getCommentedUserImage(),
                                                model.getImages().get(i).getComments().get(j).getCommentId(),
                                                model.getImages().get(i).getComments().get(j).getCommentText(),
                                                model.getImages().get(i).getComments().get(j).getCommentTimestamp()));
                                    }

                                    // The row keeps the server's current timestamp next to the
                                    // post time, so its age is later measured against server time
                                    // rather than the device clock.
                                    socialPhotos_list.add(new My_Social_PhotosModel(
                                            model.getImages().get(i).getIsOwner(),
                                            model.getImages().get(i).getImageId(),
                                            image_url,
                                            model.getImages().get(i).getUserName(),
                                            model.getImages().get(i).getUserImageUrl(),
                                            model.getImages().get(i).getLikes(),
                                            model.getImages().get(i).getComments().size() + "",
                                            comments_list,
                                            model.getImages().get(i).getTimestamp(),
                                            model.getCurrentTimestamp(),
                                            model.getImages().get(i).getLikebyme(),
                                            model.getImages().get(i).getImageType()));

                                } else {
                                    // Same row as above, but with an empty comment list and a
                                    // count of "0".
                                    socialPhotos_list.add(new My_Social_PhotosModel(
                                            model.getImages().get(i).getIsOwner(),
                                            model.getImages().get(i).getImageId(),
                                            image_url,
                                            model.getImages().get(i).getUserName(),
                                            model.getImages().get(i).getUserImageUrl(),
                                            model.getImages().get(i).getLikes(),
                                            model.getImages().get(i).getComments().size() + "",
                                            comments_list,
                                            model.getImages().get(i).getTimestamp(),
                                            model.getCurrentTimestamp(),
                                            model.getImages().get(i).getLikebyme(),
                                            model.getImages().get(i).getImageType()));
                                }
                            }

                            // Convert object list to String and cache it
                            cacheString_pref = cache_gson.toJson(socialPhotos_list);
                            writeString(CACHE_STRING_PREF, cacheString_pref);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        socialPhotosAdapter.notifyDataSetChanged();
                    } else {
                        loadMoreItems = false;
                        loadMore_progressBar.setVisibility(View.GONE);
                        socialPhotos_list.clear();
                        socialPhotosAdapter.notifyDataSetChanged();
                        noImagesFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadMoreItems = false;
                    loadMore_progressBar.setVisibility(View.GONE);
                    // A "false" status is taken as an ended session: the feed is cleared, the
                    // activity switches to its logged-out state and the user is asked to log in.
                    if (model.getStatus().equalsIgnoreCase("false")) {
                        log("url", response.getUrl());
                        socialPhotos_list.clear();
                        socialPhotosAdapter.notifyDataSetChanged();
                        ((MainActivity) getActivity()).userLogout_updateUi();
                        noImagesFound.setVisibility(View.VISIBLE);
                        toast("Please Login");
                    } else {
                        log("url", response.getUrl());
                        toast(model.getMessage());
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Only while attached: the gate is cleared, the footer spinner hidden, the error
                // reported and the dialog closed.
                if (!isAdded()) return;
                loadMoreItems = false;
                loadMore_progressBar.setVisibility(View.GONE);
                log("url", error.getUrl());
                toast("Error in Connection");
                socialPhotos_dialog.dismiss();
            }
        });

    }

    /**
     * Requests the page at the current window and appends it without a dialog. The from tag
     * "fromLike" first drops the rows of that page, so a refreshed page replaces its old copy
     * instead of duplicating it.
     */
    public void socialPhotos_webService_loadMore(final String from, String image_type) {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);
        git.socaiimages(getString("userId"), getString("sessionId"), Integer.toString(images_from), Integer.toString(images_to), image_type, new Callback<SocialPhotos_RetroModel>() {
            @Override
            public void success(final SocialPhotos_RetroModel model, retrofit.client.Response response) {
                // Both callbacks return early once the fragment is detached, since they touch
                // views, toasts and the activity.
                if (!isAdded()) return;
                loadMore_progressBar.setVisibility(View.GONE);

                if (model.getStatus().equalsIgnoreCase("true")) {
                    log("url", response.getUrl());

                    if (from.equalsIgnoreCase("fromLike")) {
                        // Only on a like refresh. The counters were stepped back one page, so this
                        // drops the old rows of that page, the last loaded, from images_from to
                        // the end, before the fresh copy is appended.
                        socialPhotos_list.subList(images_from, socialPhotos_list.size()).clear();
                    }

                    if (model.getImages().size() > 0) {
                        noImagesFound.setVisibility(View.GONE);


                        // Each row is built with the same URL and comment rules as the first-page
                        // load.
                        for (int i = 0; i < model.getImages().size(); i++) {

                            String image_url;
                            ArrayList<CommentsModel> commentsList = new ArrayList<>();
                            commentsList.clear();

                            if (model.getImages().get(i).getImageUrl().contains("imgur")) {
                                image_url = model.getImages().get(i).getImageUrl();
                            } else if (model.getImages().get(i).getImageUrl().contains(" ")) {
                                image_url = StringUtils.IMAGE_BASE_URL + model.getImages().get(i).getImageUrl().replace(" ", "%20");
                            } else {
                                image_url = StringUtils.IMAGE_BASE_URL + model.getImages().get(i).getImageUrl();
                            }

                            if (model.getImages().get(i).getComments().size() > 0) {

                                for (int j = 0; j < model.getImages().get(i).getComments().size(); j++) {
                                    commentsList.add(new CommentsModel(model.getImages().get(i).getComments().get(j).getCommentedUserId(),
                                            model.getImages().get(i).getComments().get(j).getCommentedUserName(),
                                            model.getImages().get(i).getComments().get(j).getCommentedUserImage(),
                                            model.getImages().get(i).getComments().get(j).getCommentId(),
                                            model.getImages().get(i).getComments().get(j).getCommentText(),
                                            model.getImages().get(i).getComments().get(j).getCommentTimestamp()));
                                }

                            } else {
                                commentsList.clear();
                            }

                            // Rows are appended in server order after the rows already loaded.
                            socialPhotos_list.add(new My_Social_PhotosModel(
                                    model.getImages().get(i).getIsOwner(),
                                    model.getImages().get(i).getImageId(),
                                    image_url,
                                    model.getImages().get(i).getUserName(),
                                    model.getImages().get(i).getUserImageUrl(),
                                    model.getImages().get(i).getLikes(),
                                    model.getImages().get(i).getComments().size() + "",
                                    commentsList,
                                    model.getImages().get(i).getTimestamp(),
                                    model.getCurrentTimestamp(),
                                    model.getImages().get(i).getLikebyme(),
                                    model.getImages().get(i).getImageType()));

                        }

                        // Convert object list to String and cache it
                        cacheString_pref = cache_gson.toJson(socialPhotos_list);
                        writeString(CACHE_STRING_PREF, cacheString_pref);

                        socialPhotosAdapter.notifyDataSetChanged();

                        // The check runs before the window moves. For example, with the window at
                        // 20 to 39 and 20 rows already loaded, a full page makes 40 rows, 40 > 39,
                        // so paging continues; a page of 15 makes 35, so the footer is removed.
                        if (socialPhotos_list.size() > images_to) {
                            loadMoreItems = true;
                        } else {
                            socialPhotos_listView.removeFooterView(loadMore_progressBar);
                        }

                        // The window then moves to the next page, for example from 20 to 39 to 40
                        // to 59.
                        images_from = images_from + 20;
                        images_to = images_to + 20;

                    } else {
                        // An empty next page keeps the rows already shown and ends the loading.
                        loadMoreItems = false;
                        socialPhotos_listView.removeFooterView(loadMore_progressBar);
                    }
                } else {
                    loadMoreItems = false;
                    loadMore_progressBar.setVisibility(View.GONE);
                    // Same session handling as the first-page load: a "false" status clears the
                    // feed and logs the user out.
                    if (model.getStatus().equalsIgnoreCase("false")) {
                        log("url", response.getUrl());
                        socialPhotos_list.clear();
                        socialPhotosAdapter.notifyDataSetChanged();
                        ((MainActivity) getActivity()).userLogout_updateUi();
                        noImagesFound.setVisibility(View.VISIBLE);
                        toast("Please Login");
                    } else {
                        log("url", response.getUrl());
                        toast(model.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                // With the gate cleared, scrolling does not retry. Paging resumes only after a
                // later full page sets the gate again, for example after a filter change.
                loadMoreItems = false;
                log("url", error.getUrl());
                toast("Error in Connection");
                loadMore_progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void topRightBtn(View view) {
        PopupMenu popupMenu_menuBtn = new PopupMenu(getActivity(), view);
        popupMenu_menuBtn.getMenuInflater().inflate(R.menu.popup_filter, popupMenu_menuBtn.getMenu());
        try {
            // Uses reflection to find PopupMenu's private "mPopup" helper and call its
            // setForceShowIcon(true), so menu icons are drawn. If any step throws, the exception
            // is printed and the menu opens without icons.
            Field[] fields = popupMenu_menuBtn.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu_menuBtn);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu_menuBtn.show();
        // The listener is attached after show(); clicks can only arrive later, so no choice is
        // missed.
        popupMenu_menuBtn.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Each filter choice restarts paging at 0 to 19 and stops scroll loading until the
                // first page returns. It also stores the type, puts the footer back if a short page
                // removed it and reloads with the blocking dialog.
                switch (item.getItemId()) {
                    case R.id.plain:
                        loadMoreItems = false;
                        image_type = "plain";
                        writeString("image_type", image_type);
                        images_from = 0;
                        images_to = 19;
                        if (socialPhotos_listView.getFooterViewsCount() == 0)
                            socialPhotos_listView.addFooterView(loadMore_progressBar);
                        socialPhotos_webService("fromMenu", image_type);
                        break;
                    case R.id.all:
                        loadMoreItems = false;
                        // The "all" choice sends an empty type, the same value onCreateView stores
                        // at start.
                        image_type = "";
                        writeString("image_type", image_type);
                        images_from = 0;
                        images_to = 19;
                        if (socialPhotos_listView.getFooterViewsCount() == 0)
                            socialPhotos_listView.addFooterView(loadMore_progressBar);
                        socialPhotos_webService("fromMenu", image_type);
                        break;
                    case R.id.spherical:
                        loadMoreItems = false;
                        image_type = "spherical";
                        writeString("image_type", image_type);
                        images_from = 0;
                        images_to = 19;
                        if (socialPhotos_listView.getFooterViewsCount() == 0)
                            socialPhotos_listView.addFooterView(loadMore_progressBar);
                        socialPhotos_webService("fromMenu", image_type);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Fills the feed from the JSON cached by the last successful load. When nothing is cached (an
     * empty string), it shows a toast and the no-images view over the empty list.
     */
    public void cacheImages() {
        cacheString_pref = getString(CACHE_STRING_PREF);
        if (cacheString_pref.equalsIgnoreCase("")) {
            toast(R.string.no_images_in_cache);
            noImagesFound.setVisibility(View.VISIBLE);
            socialPhotosAdapter = new SocialPhotosAdapter(getActivity(), socialPhotos_list);
            socialPhotos_listView.setAdapter(socialPhotosAdapter);
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // My_Social_PhotosModel objects instead of plain maps.
            Type cacheType = new TypeToken<ArrayList<My_Social_PhotosModel>>() {
            }.getType();
            socialPhotos_list.clear();
            // The field now points at the parsed list, so a new adapter is bound to it. An adapter
            // built over the old object would no longer see the rows the fragment changes.
            socialPhotos_list = cache_gson.fromJson(cacheString_pref, cacheType);
            socialPhotosAdapter = new SocialPhotosAdapter(getActivity(), socialPhotos_list);
            socialPhotos_listView.setAdapter(socialPhotosAdapter);
        }
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }

    /**
     * Renders feed rows from the shared list and handles each row's actions: like, open, comments,
     * share, report and owner delete. Like and delete results change the shared list directly.
     */
    private class SocialPhotosAdapter extends MyBaseAdapter {

        Activity activity;
        ArrayList<My_Social_PhotosModel> imagesList;
        LayoutInflater inflater;
        /**
         * These two fields hold the progress dialogs of the latest delete and report requests;
         * their callbacks dismiss them.
         */
        private ProgressDialog deletePhoto_dialog;
        private ProgressDialog reportPhoto_dialog;
        /**
         * Attached to the activity window, it plays the burst animation on a like button.
         */
        private SmallBang smallBang;
        /**
         * The report issue lives on the adapter, so a selection made in one report dialog stays
         * until the spinner reports a new one.
         */
        private String selected_reportIssue = "", reportDescription_text="";

        public SocialPhotosAdapter(Activity a, ArrayList<My_Social_PhotosModel> imagesList) {
            super(a);
            activity = a;
            this.imagesList = imagesList;
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            smallBang = SmallBang.attach2Window(activity);
        }

        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return imagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return imagesList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.row_socialphotos_fragment, null);

                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.userName.setTypeface(getFonts());
                holder.likeBtn = (ImageView) convertView.findViewById(R.id.likeBtn);
                holder.totalLikes = (TextView) convertView.findViewById(R.id.totalLikes);
                holder.totalLikes.setTypeface(getFonts());
                holder.timeText = (TextView) convertView.findViewById(R.id.time);
                holder.timeText.setTypeface(getFonts());
                holder.totalComments = (TextView) convertView.findViewById(R.id.totalComments);
                holder.totalComments.setTypeface(getFonts());
                holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
                holder.loaderView = (LoaderView) convertView.findViewById(R.id.loaderView);
                holder.shareBtn = (ImageView) convertView.findViewById(R.id.shareBtn);
                holder.moreBtn = (ImageView) convertView.findViewById(R.id.moreBtn);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The like icon is set in both branches, so a recycled row never keeps another photo's
            // liked state.
            if (imagesList.get(position).getLikeByMe() == 1) {
                holder.likeBtn.setImageResource(R.drawable.liked_icon);
            } else {
                holder.likeBtn.setImageResource(R.drawable.socialimage_like);
            }

            // The placeholder colour depends on position. Multiples of 3 get blue; other multiples
            // of 4 get green; all other rows get red. So 0 and 12 are blue, 4 and 8 are green, 5
            // and 7 are red.
            if (position % 3 == 0) {
                setImage(holder.image, position, R.drawable.image_bg_blue);
            } else if (position % 4 == 0) {
                setImage(holder.image, position, R.drawable.image_bg_green);
            } else if (position % 5 == 0) {
                setImage(holder.image, position, R.drawable.image_bg_red);
            } else {
                setImage(holder.image, position, R.drawable.image_bg_red);
            }

            // With no user image URL the placeholder drawable itself is loaded, which also cancels
            // any load still pending for a recycled view.
            if (imagesList.get(position).getUser_image_url().equalsIgnoreCase("")) {
                Picasso.with(activity.getApplicationContext())
                        .load(R.drawable.socialuser_placeholder)
                        .placeholder(R.drawable.socialuser_placeholder)
                        .error(R.drawable.socialuser_placeholder)
                        .into(holder.userImage);
            } else {
                Picasso.with(activity.getApplicationContext())
                        .load(Uri.parse(imagesList.get(position).getUser_image_url()))
                        .placeholder(R.drawable.socialuser_placeholder)
                        .error(R.drawable.socialuser_placeholder)
                        .into(holder.userImage);
            }

            if (!imagesList.get(position).getUser_name().equalsIgnoreCase("")) {
                holder.userName.setText(imagesList.get(position).getUser_name());
            } else {
                holder.userName.setText("A User");
            }

            // Only the exact string "1" takes the singular; "0" or "2" read "Likes" and
            // "Comments".
            if (imagesList.get(position).getTotalLikes().equalsIgnoreCase("1")) {
                holder.totalLikes.setText(imagesList.get(position).getTotalLikes() + " Like");
            } else {
                holder.totalLikes.setText(imagesList.get(position).getTotalLikes() + " Likes");
            }

            if (imagesList.get(position).getTotalComments().equalsIgnoreCase("1")) {
                holder.totalComments.setText(imagesList.get(position).getTotalComments() + " Comment");
            } else {
                holder.totalComments.setText(imagesList.get(position).getTotalComments() + " Comments");
            }

            // Listeners are created on every bind and capture the final position, so each one acts
            // on the row currently shown.
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    writeBoolean(backToScreen, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("totalComments", imagesList.get(position).getTotalComments());
                    bundle.putString("photo_id", imagesList.get(position).getPhoto_id());
                    // The comment list goes in the bundle as a Serializable, so the comments
                    // screen gets its own copy of the comments loaded with this row.
                    bundle.putSerializable("commentList", imagesList.get(position).getCommentsList());
                    startMyActivity(CommentsActivity.class, bundle);
                }
            });

            // Both times are parsed with the same pattern, and the row's age is the difference
            // between the post time and the server time saved with the row.
            Date converted_postTime = StringUtils.ConvertToDate(imagesList.get(position).getTimeStamp(), "yyyy-MM-dd HH:mm:ss");
            Date converted_currentTime = StringUtils.ConvertToDate(imagesList.get(position).getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
            String timeDiff = StringUtils.getFormattedRelativeTime(converted_postTime, converted_currentTime);
            log("timeDiff", timeDiff);
            // Setting the timer text
            holder.timeText.setText(timeDiff);

            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking needs the "loggedIn" preference; without it only a login-required
                    // toast appears.
                    if (getBoolean("loggedIn")) {
                        // The like is shown at once and the flag is set before the request
                        // returns, so a second tap reports "Already Liked" even while the first
                        // request is pending. A failed request clears the flag again.
                        if (!(imagesList.get(position).getLikeByMe() == 1)) {
                            smallBang.bang(holder.likeBtn);
                            holder.likeBtn.setImageResource(R.drawable.liked_icon);
                            imagesList.get(position).setLikeByMe(1);
                            likePhoto_webService(imagesList.get(position).getPhoto_id());
                        } else {
                            toast("Already Liked");
                        }
                    } else {
                        toast(R.string.login_required);
                    }
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a photo needs a network connection. A spherical image opens in the
                    // panorama widget with its URL. A plain image opens in PhotoView2dActivity.
                    // Any other type does nothing.
                    if (isNetworkConnectionAvailable()) {
                        writeBoolean(backToScreen, true);
                        if (imagesList.get(position).getImage_type().equalsIgnoreCase("spherical")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("imageName", imagesList.get(position).getPhoto_url());
                            bundle.putString("from", "fromURL");
                            startMyActivity(PanoWidgetActivity.class, bundle);
                        } else if (imagesList.get(position).getImage_type().equalsIgnoreCase("plain")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("image_2d_url", imagesList.get(position).getPhoto_url());
                            startMyActivity(PhotoView2dActivity.class, bundle);
                        }
                    } else {
                        toast(R.string.no_network);
                    }
                }
            });

            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the per-row menu with the same reflection as the filter menu so that
                    // its icons show.
                    PopupMenu popupMenu_moreBtn = new PopupMenu(getActivity(), holder.moreBtn);
                    popupMenu_moreBtn.getMenuInflater().inflate(R.menu.popup_more, popupMenu_moreBtn.getMenu());
                    try {
                        Field[] fields = popupMenu_moreBtn.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu_moreBtn);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popupMenu_moreBtn.show();
                    popupMenu_moreBtn.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.report:
                                    // Reporting needs a login and opens the report dialog for this
                                    // photo's id.
                                    if (getBoolean("loggedIn")) {
                                        report_dialog(imagesList.get(position).getPhoto_id());
                                    } else {
                                        toast(R.string.login_required);
                                    }
                                    break;
                                case R.id.delete:
                                    if (getBoolean("loggedIn")) {
                                        // Delete is offered only when isOwner is 1. When it is 0
                                        // the user gets a snackbar, and any other value does
                                        // nothing.
                                        if (imagesList.get(position).getIsOwner() == 1) {
                                            deletePhotoDialog(imagesList.get(position).getPhoto_id(), position);
                                        } else if (imagesList.get(position).getIsOwner() == 0) {
                                            toastSnack("Not an owner of photo.");
                                        }
                                    } else {
                                        toast(R.string.login_required);
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                }
            });

            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared id is the last path segment of the photo URL:
                    // ".../uploads/abc.jpg" gives "abc.jpg".
                    String[] image_url_split = imagesList.get(position).getPhoto_url().split("/");
                    String image_id = image_url_split[image_url_split.length-1];

                    log("image_id", image_id);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/*");
                    String shareText = "Hi How are you?" + "\n\nI found this awesome 360 Photo:\n360photos://socialphotos/" + image_id +
                            "\n\nThis photo is part of this app:\nhttps://play.google.com/store/apps/details?id=" + MainActivity.PACKAGE_NAME;
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                }
            });

            return convertView;
        }

        /**
         * Loads the photo into the row at a fixed 174 by 100, centre-cropped, showing the given
         * colour until it arrives.
         */
        public void setImage(final ImageView image, final int position, int drawable) {
            Picasso.with(activity.getApplicationContext())
                    .load(Uri.parse(imagesList.get(position).getPhoto_url()))
                    .placeholder(drawable)
                    .resize(174, 100)
                    .centerCrop()
                    .into(image);
        }

        /**
         * Shows a title-less report form with a transparent window. Submit needs both an issue
         * type and a description before it sends the report. The back key can close the form, but
         * a touch outside cannot.
         */
        public void report_dialog(final String image_id) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_report);
            dialog.show();

            Spinner reportIssue = (Spinner) dialog.findViewById(R.id.reportIssue);
            final String[] reportIssue_types = getResources().getStringArray(R.array.report_issue);

            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), reportIssue_types);
            reportIssue.setAdapter(spinnerAdapter);
            reportIssue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the issue text itself, taken from the same resource array the spinner
                    // shows.
                    selected_reportIssue = reportIssue_types[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final EditText reportDescription = (EditText) dialog.findViewById(R.id.reportDescription);

            Button btnReportSubmit = (Button) dialog.findViewById(R.id.btnReportSubmit);
            btnReportSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportDescription_text = reportDescription.getText().toString();
                    if (selected_reportIssue.equalsIgnoreCase("")) {
                        toast("All fields are required to be filled.");
                    } else if (reportDescription_text.equalsIgnoreCase("")) {
                        toast("All fields are required to be filled.");
                    } else {
                        // The form is passed along so the request can close it once it finishes,
                        // whatever the outcome.
                        reportPhoto_webService(image_id, selected_reportIssue, reportDescription_text, dialog);
                    }
                }
            });
        }

        @Override
        public void onTaskComplete(String res, String key) {

        }

        /**
         * Sends a like for one photo id. On success it reloads the last loaded page so that row's
         * counts come from the server. On failure it resets the local liked flag.
         */
        public void likePhoto_webService(final String image_id) {

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
            gitApi git = restAdapter.create(gitApi.class);
            git.pushnotification(getString("userId"), getString("sessionId"), image_id, new Callback<PhotoLike_RetroModel>() {
                @Override
                public void success(PhotoLike_RetroModel model, retrofit.client.Response response) {
                    if (!isAdded()) return;

                    if (model.getStatus().equalsIgnoreCase("true")) {
                        log("url", response.getUrl());
                        toast("You liked Photo");

                        // The window has already moved past the loaded pages, so one step back
                        // points at the last page. At 20 to 39 only one page exists, and it is
                        // reloaded with the first-page call. For example, at 60 to 79 the window
                        // becomes 40 to 59, and the load-more call drops rows 40 onward and
                        // fetches them again. At 0 nothing is refreshed.
                        if (images_from == 20) {
                            images_from = images_from - 20;
                            images_to = images_to - 20;
                            socialPhotos_webService("fromLike", image_type);
                        } else if (images_from > 20) {
                            images_from = images_from - 20;
                            images_to = images_to - 20;
                            socialPhotos_webService_loadMore("fromLike", image_type);
                        }

                    } else if (model.getStatus().equalsIgnoreCase("false")) {
                        // A "false" status logs the user out only when the session status is also
                        // "false"; otherwise nothing happens.
                        if (model.getSessionStatus().equalsIgnoreCase("false")) {
                            log("url", response.getUrl());
                            ((MainActivity) getActivity()).userLogout_updateUi();
                        }
                    } else {
                        log("url", response.getUrl());
                        toast(model.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    log("url", error.getUrl());
                    toast("Error in Connection");
                    // The like was not sent, so the row is no longer shown as liked.
                    for (My_Social_PhotosModel photo : imagesList)
                        if (photo.getPhoto_id().equals(image_id)) photo.setLikeByMe(0);
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Deletes a photo on the server behind a progress dialog and, on success, removes the row
         * at the position captured when the menu was opened.
         */
        public void deletePhoto_webService(String image_id, final int pos) {

            deletePhoto_dialog = new ProgressDialog(activity);
            deletePhoto_dialog.setMessage("Please wait for few seconds...");
            deletePhoto_dialog.setCanceledOnTouchOutside(false);
            try {
                deletePhoto_dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
            gitApi git = restAdapter.create(gitApi.class);
            git.deleteimage(getString("userId"), getString("sessionId"), image_id, new Callback<PhotoDelete_RetroModel>() {
                @Override
                public void success(PhotoDelete_RetroModel model, retrofit.client.Response response) {
                    deletePhoto_dialog.dismiss();
                    if (!isAdded()) return;
                    if (model.getStatus().equalsIgnoreCase("true")) {
                        log("url", response.getUrl());
                        imagesList.remove(pos);
                        // Only the shown list changes; the JSON cache is not rewritten until the
                        // next successful load.
                        notifyDataSetChanged();
                    } else if (model.getStatus().equalsIgnoreCase("false")) {
                        if (model.getSessionStatus().equalsIgnoreCase("false")) {
                            log("url", response.getUrl());
                            ((MainActivity) getActivity()).userLogout_updateUi();
                        }
                    } else {
                        log("url", response.getUrl());
                        toast(model.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    log("url", error.getUrl());
                    toast("Error in Connection");
                    deletePhoto_dialog.dismiss();
                }
            });
        }

        /**
         * Asks for confirmation first. "No" only closes the prompt, and "Yes" closes it and then
         * starts the delete request.
         */
        private void deletePhotoDialog(final String image_id, final int pos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Do you want to delete this photo?")
                    .setCancelable(true)
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    deletePhoto_webService(image_id, pos);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Sends the report behind a progress dialog and closes the report form on every outcome.
         */
        public void reportPhoto_webService(String image_id, String report_type, String report_description, final Dialog reportDialog) {

            reportPhoto_dialog = new ProgressDialog(getActivity());
            reportPhoto_dialog.setMessage("Please wait for few seconds...");
            reportPhoto_dialog.setCanceledOnTouchOutside(false);
            try {
                reportPhoto_dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
            gitApi git = restAdapter.create(gitApi.class);
            git.reportimage(getString("userId"), getString("sessionId"), image_id, report_type, report_description, new Callback<Report_RetroModel>() {
                @Override
                public void success(Report_RetroModel model, retrofit.client.Response response) {
                    reportPhoto_dialog.dismiss();
                    if (!isAdded()) return;
                    if (model.getStatus().equalsIgnoreCase("true")) {
                        log("url", response.getUrl());
                        toast("Thanks for Reporting");
                        reportDialog.dismiss();
                    } else if (model.getStatus().equalsIgnoreCase("false")) {
                        log("url", response.getUrl());
                        ((MainActivity) getActivity()).userLogout_updateUi();
                        toast("Please Login");
                        reportDialog.dismiss();
                    } else {
                        log("url", response.getUrl());
                        toast(model.getMessage());
                        reportDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    log("url", error.getUrl());
                    reportPhoto_dialog.dismiss();
                    toast("Error in Connection");
                    reportDialog.dismiss();
                }
            });
        }

        /**
         * Child views of one row, found once at inflation and kept as the row's tag, so rebinding
         * a recycled row skips the lookups.
         */
        class ViewHolder {
            ImageView image;
            ImageView userImage;
            TextView userName;
            ImageView likeBtn;
            TextView totalLikes;
            TextView timeText;
            TextView totalComments;
            LinearLayout commentLayout;
            LoaderView loaderView;
            ImageView shareBtn;
            ImageView moreBtn;
        }

    }

}
