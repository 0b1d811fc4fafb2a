/*
 * Shows a paged feed of social videos in a ListView, fetched 20 at a time from a Retrofit endpoint
 * and filtered by video type. The first page is requested when the view is created and again
 * whenever the filter popup changes the type; later pages load when the user scrolls to the footer
 * spinner. Shared paging state (videos_from, videos_to, loadMoreItems) moves forward after each
 * successful response, and the footer is removed once a page comes back short. The inner adapter
 * binds each row, opens the report dialog and share chooser, and starts a VR or 2D player
 * depending on the row's type.
 */
package com.drarerio.photos360.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.FrameUtils.MyFragment;
import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.R;
import com.drarerio.photos360.activities.MainActivity;
import com.drarerio.photos360.activities.Player2dActivity;
import com.drarerio.photos360.adapter.SpinnerAdapter;
import com.drarerio.photos360.gitApi;
import com.drarerio.photos360.model.SocialVideosModel;
import com.drarerio.photos360.retrofitModelClass.GetVideosList_RetroModel;
import com.google.vr.sdk.widgets.common.VRVideoViewActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import xyz.hanks.library.SmallBang;

/**
 * Acts as the host activity's top-right button handler once onResume registers it, so the filter
 * popup opens from that button.
 */
public class SocialVideosFragment extends MyFragment implements MainActivity.TopRightBtn{
	/**
	 * Bundle keys for the player activities; fromVideosList is stored under its own name as a
	 * marker value alongside the spherical path.
	 */
	public static final String fromVideosList = "fromVideosList";
	public static final String videoPath_spherical = "videoPath_spherical";
	public static final String videoPath_plain = "videoPath_plain";
	private ListView socialVideos_listView;
	private SocialVideosAdapter socialVideosAdapter;
	private ArrayList<SocialVideosModel> socialVideos_list;
	private LinearLayout noVideosFound;
	private TextView noVideo_one, noVideo_two;
	private ProgressDialog socialVideos_dialog;
	private View view;
	/**
	 * Paging window sent to the server as strings; after each successful response both move up by
	 * 20, so 0..20 becomes 20..40, then 40..60.
	 */
	private int videos_from=0, videos_to=20;
	private String video_type="all";
	/**
	 * Gate for the scroll listener: true only after a page of exactly 20 rows arrived, and cleared
	 * before each load-more request so repeated onScroll callbacks fire one request at a time.
	 */
	private boolean loadMoreItems=false;
	private ProgressBar loadMore_progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_socialvideos, container, false);

        noVideosFound = (LinearLayout) view.findViewById(R.id.noVideosFound);

        noVideo_one = (TextView)view.findViewById(R.id.noVideo_one);
        noVideo_one.setTypeface(getFonts());

        noVideo_two = (TextView)view.findViewById(R.id.noVideo_two);
		noVideo_two.setTypeface(getFonts());

        // Creating custom adapter
        socialVideos_list = new ArrayList<SocialVideosModel>();
        // The adapter holds this same list instance, so the load methods change rows by mutating
        // socialVideos_list and then calling notifyDataSetChanged.
        socialVideosAdapter = new SocialVideosAdapter(getActivity(), socialVideos_list);

        // Setting adapter on list view
        socialVideos_listView = (ListView) view.findViewById(R.id.socialVideos_listView);
        socialVideos_listView.setAdapter(socialVideosAdapter);

		// setting footer view
		loadMore_progressBar = new ProgressBar(getActivity());
		// The footer counts toward totalItemCount in onScroll, so reaching it is what triggers the
		// next page; it stays hidden until a load-more starts.
		socialVideos_listView.addFooterView(loadMore_progressBar);
		loadMore_progressBar.setVisibility(View.GONE);


        // Api Call
        getSocialVideos_webService("", video_type);


		// On Scroll listener
		socialVideos_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index one past the last visible item. With 20 rows plus the footer,
				// firstVisibleItem 15 and visibleItemCount 6 give 21, which equals totalItemCount,
				// so the next page is requested.
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				if(isNetworkConnectionAvailable()) {
					// Both conditions are needed: without the flag, every scroll callback at the
					// bottom would start another request for the same window.
					if (lastVisibleItem == totalItemCount && loadMoreItems == true) {
						loadMore_progressBar.setVisibility(View.VISIBLE);
						loadMoreItems = false;
						getSocialVideos_webService_loadMore("", video_type);
					}
				}
			}
		});

        return view;
	}

	/**
	 * Each time the fragment is shown it sets the filter icon and registers itself as the receiver
	 * of top-right button taps; the cast assumes the host is MainActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).showTopRightBtn(R.drawable.filter_icon);
		((MainActivity)getActivity()).topRightBtn = this;
		((MainActivity)getActivity()).showFloatingBtn();
	}

	@Override
	public void topRightBtn(View v) {

		//instantiating popup menu
		PopupMenu popupMenu_menuBtn = new PopupMenu(getActivity(), v);
		//inflating menu from xml resource
		popupMenu_menuBtn.getMenuInflater().inflate(R.menu.popup_filter, popupMenu_menuBtn.getMenu());

		// force the popup to show icons
		try {
			// Uses reflection to find the popup's private helper field and turn on icon display;
			// if anything fails, the stack trace is printed and the menu still shows, only without
			// icons.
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

		popupMenu_menuBtn.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.plain:

						// Changing the filter restarts paging at 0..20 and blocks load-more until
						// the fresh first page answers. The footer is added back when an
						// earlier short page removed it.
						loadMoreItems = false;
						video_type = "plain";
						writeString("video_type", video_type);
						videos_from = 0;
						videos_to = 20;
						// setting footer view
						if (socialVideos_listView.getFooterViewsCount() == 0)
							socialVideos_listView.addFooterView(loadMore_progressBar);

						getSocialVideos_webService("", video_type);
						break;
					// Same reset as the plain case, with the type set to all.
					case R.id.all:

						loadMoreItems = false;
						video_type = "all";
						writeString("video_type", video_type);
						videos_from = 0;
						videos_to = 20;
						// setting footer view
						if (socialVideos_listView.getFooterViewsCount() == 0)
							socialVideos_listView.addFooterView(loadMore_progressBar);

						getSocialVideos_webService("", video_type);
						break;
					// Same reset again, with the type set to spherical; each choice is also
					// written under the key video_type.
					case R.id.spherical:

						loadMoreItems = false;
						video_type = "spherical";
						writeString("video_type", video_type);
						videos_from = 0;
						videos_to = 20;
						// setting footer view
						if (socialVideos_listView.getFooterViewsCount() == 0)
							socialVideos_listView.addFooterView(loadMore_progressBar);

						getSocialVideos_webService("", video_type);
						break;
					default:
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Binds SocialVideosModel rows to row_socialvideos_fragment views and owns the per-row popup,
	 * share and report handling; it reads the fragment's list directly.
	 */
	private class SocialVideosAdapter extends MyBaseAdapter {

		Activity activity;
        LayoutInflater inflater;
        ArrayList<SocialVideosModel> videosList;
		private SmallBang smallBang;
		/**
		 * Holds the last spinner choice from the report dialog; it is shared across dialogs
		 * because it lives on the adapter.
		 */
		private String selected_reportIssue="";
		private String reportDescription_text="";

		public SocialVideosAdapter(Activity activity, ArrayList<SocialVideosModel> videosList) {
			super(activity);
			this.activity = activity;
            this.videosList = videosList;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			smallBang = SmallBang.attach2Window(activity);
		}

        @Override
        public int getCount() {
            return videosList.size();
        }

        @Override
        public Object getItem(int location) {
            return videosList.get(location);
        }

        @Override
        public long getItemId(int position) {
            return videosList.size();
        }
            
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

			// Views of a recycled row are reused through the tag holder, so every listener and
			// image below is set again on each bind to match the current position.
			final ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_socialvideos_fragment, null);
				holder = new ViewHolder();

				holder.video_thumb = (ImageView) convertView.findViewById(R.id.video_thumb);

				holder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);

                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.user_name.setTypeface(getFonts());

				holder.timeDiff = (TextView)convertView.findViewById(R.id.timeDiff);
                holder.timeDiff.setTypeface(getFonts());

				holder.shareBtn = (ImageView) convertView.findViewById(R.id.shareBtn);

				holder.moreBtn = (ImageView) convertView.findViewById(R.id.moreBtn);

				holder.duration = (TextView) convertView.findViewById(R.id.duration);

				holder.video_type = (ImageView)convertView.findViewById(R.id.video_type);

				holder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);

				holder.likeBtn = (ImageView) convertView.findViewById(R.id.likeBtn);

				holder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.videoLayout);

				convertView.setTag(holder);
            } else {
				holder = (ViewHolder) convertView.getTag();
			}

			// set like icon...
			if(videosList.get(position).getIs_liked() == 1) {
				holder.likeBtn.setImageResource(R.drawable.socialvideos_liked_icon);
			} else {
				holder.likeBtn.setImageResource(R.drawable.unlike_icon);
			}

			// set like btn
			holder.likeBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					holder.likeBtn.setImageResource(R.drawable.socialvideos_liked_icon);
				}
			});

			// add thumbnail
			if(position%3 == 0) {
				setImage(holder.video_thumb, position, R.drawable.image_bg_blue);
			} else if(position%4 == 0) {
				setImage(holder.video_thumb, position, R.drawable.image_bg_green);
			} else if(position%5 == 0) {
				setImage(holder.video_thumb, position, R.drawable.image_bg_red);
			} else {
				setImage(holder.video_thumb, position, R.drawable.image_bg_red);
			}

			// set user image
			if(videosList.get(position).getUser_pic_url().equalsIgnoreCase("")) {
				Picasso.with(activity.getApplicationContext()).load(R.drawable.socialuser_placeholder)
						.placeholder(R.drawable.socialuser_placeholder)
						.error(R.drawable.socialuser_placeholder)
						.into(holder.user_image);

			} else {
				Picasso.with(activity.getApplicationContext()).load(Uri.parse(videosList.get(position).getUser_pic_url()))
						.placeholder(R.drawable.socialuser_placeholder)
						.error(R.drawable.socialuser_placeholder)
						.into(holder.user_image);
			}

			// user name
			if(!videosList.get(position).getUser_name().equalsIgnoreCase("")) {
				holder.user_name.setText(videosList.get(position).getUser_name());
			} else {
				holder.user_name.setText("A User");
			}

			// set report btn
			holder.moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//instantiating popup menu
					PopupMenu popupMenu_menuBtn = new PopupMenu(SocialVideosFragment.this.getActivity(), holder.moreBtn);
					//inflating menu from xml resource
					popupMenu_menuBtn.getMenuInflater().inflate(R.menu.popup_more, popupMenu_menuBtn.getMenu());

					// force the popup to show icons
					try {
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

					popupMenu_menuBtn.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.report:
									// report_dialog receives this row's position from getView.
									if(getBoolean("loggedIn")) {
										report_dialog(position);
									} else {
										toast(R.string.login_required);
									}
									break;
								case R.id.delete:
									toast("Coming Soon...");
									break;
								default:
									break;
							}
							return true;
						}
					});
				}
			});

			// set share btn
			holder.shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share link is built from the row's video URL with .mp4 appended and sent
					// as plain text through the system chooser.
					String video_id = videosList.get(position).getVideo_url()+".mp4";
					log("video_id", video_id);

					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/*");
					String shareText = "Hi How are you?\n\n" + "I found this awesome 360 Video:\n"+
							  "360photos://socialphotos/"+video_id +
							"\n\nThis photo is part of this app:\n"+"https://play.google.com/store/apps/details?id="+MainActivity.PACKAGE_NAME;
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
					SocialVideosFragment.this.startActivity(Intent.createChooser(sharingIntent, "Share using"));

				}
			});


			// time difference
			// Post time
			Date converted_postTime = StringUtils.ConvertToDate(videosList.get(position).getTimestamp(), "yyyy-MM-dd HH:mm:ss");

			// Current time
			Date converted_currentTime = StringUtils.ConvertToDate(videosList.get(position).getCurrentTimeStamp(), "yyyy-MM-dd HH:mm:ss");

			// Calculate time difference
			String timeDiff_string = StringUtils.getFormattedRelativeTime(converted_postTime, converted_currentTime);
			// The relative time is worked out from two strings parsed with the same yyyy-MM-dd
			// HH:mm:ss format: the post's timestamp and the row's current-time field, which the
			// load methods fill from the response-level timestamp, so all rows of one page share
			// the same reference time.
			log("timeDiff", timeDiff_string);
			holder.timeDiff.setText(timeDiff_string);

			// set video type icon
			if(videosList.get(position).getVideo_type().equalsIgnoreCase("spherical")) {
				// Only spherical and plain set an icon; any other type leaves the image as it was,
				// which on a recycled row is the previous row's icon.
				holder.video_type.setImageResource(R.drawable.socialvideos_icon_360);
			} else if(videosList.get(position).getVideo_type().equalsIgnoreCase("plain")){
				holder.video_type.setImageResource(R.drawable.socialvideos_icon_2d);
			}

			// set video title
			holder.videoTitle.setText(videosList.get(position).getVideo_title());

			// set duration
			holder.duration.setText(videosList.get(position).getVideo_duration());

			// Handling click events
            holder.video_thumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

					// Spherical rows open the VR viewer with the marker and full .mp4 URL; plain
					// rows open the 2D player; other types do nothing on tap.
					if(videosList.get(position).getVideo_type().equalsIgnoreCase("spherical")) {
						Bundle vid_drarerio_url_bundle = new Bundle();
						vid_drarerio_url_bundle.putString(fromVideosList, fromVideosList);
						vid_drarerio_url_bundle.putString(videoPath_spherical, StringUtils.sendVid_base_url + videosList.get(position).getVideo_url() + ".mp4");
						startMyActivity(VRVideoViewActivity.class, vid_drarerio_url_bundle);
					} else if(videosList.get(position).getVideo_type().equalsIgnoreCase("plain")) {
						Bundle vid_drarerio_url_bundle = new Bundle();
						vid_drarerio_url_bundle.putString(videoPath_plain, StringUtils.sendVid_base_url + videosList.get(position).getVideo_url() + ".mp4");
						startMyActivity(Player2dActivity.class, vid_drarerio_url_bundle);
					}

                }
            });

            return convertView;
        }

		class ViewHolder {
			ImageView video_thumb, shareBtn, moreBtn, video_type, likeBtn;
			CircleImageView user_image;
			TextView user_name, duration, videoTitle, timeDiff;
			RelativeLayout videoLayout;
		}


		/**
		 * The thumbnail URL is the base URL plus the row's image name plus .jpg, resized to
		 * 170x100 and center-cropped; the colored drawable shows only until it loads.
		 */
		public void setImage(ImageView image, int position, int placeholderType) {
			// add thumbnail
			Picasso.with(activity.getApplicationContext()).load(StringUtils.sendVid_base_url + Uri.parse(videosList.get(position).getVideo_image())+".jpg")
					.placeholder(placeholderType)
					.resize(170, 100)
					.centerCrop()
					.into(image);
		}

		/**
		 * Report Dialog
		 */
		public void report_dialog(final int position) {
			// Back can dismiss the dialog but touching outside cannot; the transparent window
			// background lets the layout draw its own frame.
			final Dialog dialog = new Dialog(SocialVideosFragment.this.getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_report);
			dialog.show();

			// The spinner lists the report_issue string array, and each selection is copied into
			// selected_reportIssue.
			Spinner reportIssue = (Spinner)dialog.findViewById(R.id.reportIssue);
			final String reportIssue_types[] = SocialVideosFragment.this.getResources().getStringArray(R.array.report_issue);
			SpinnerAdapter spinnerAdapter = new SpinnerAdapter(SocialVideosFragment.this.getActivity(), reportIssue_types);
			reportIssue.setAdapter(spinnerAdapter);
			reportIssue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// This position is the spinner index, which shadows the row position given to
					// the method.
					selected_reportIssue = reportIssue_types[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			final EditText text = (EditText) dialog.findViewById(R.id.reportDescription);
			Button btnReportSubmit = (Button) dialog.findViewById(R.id.btnReportSubmit);
			btnReportSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submitting only shows a toast and closes the dialog; the chosen issue and
					// the description text are not read here.
					toast("Coming Soon...");
					dialog.dismiss();
				}
			});
		}

        @Override
        public void onTaskComplete(String result, String key) {
        }
    }

	public void getSocialVideos_webService(String search_term, String videoType) {

		// A new blocking progress dialog is created for each first-page request and replaces the
		// field, so the callbacks dismiss the most recent one.
		socialVideos_dialog = new ProgressDialog(getActivity());
		socialVideos_dialog.setMessage("Please wait for few seconds...");
		socialVideos_dialog.setCanceledOnTouchOutside(false);
		try {
			// show() is wrapped so that a failure to attach the window is printed instead of
			// stopping the request.
			socialVideos_dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new RestAdapter and API proxy are built for each call; the paging window is read at
		// call time, so callers reset it before calling.
		final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.DRARERIO_BASE_URL).build();
		gitApi git = restAdapter.create(gitApi.class);
		git.getsocialvideos("", "", "", "android", search_term, String.valueOf(videos_from), String.valueOf(videos_to), videoType, new Callback<GetVideosList_RetroModel>() {
					@Override
					public void success(GetVideosList_RetroModel responseModel, Response response) {
						// The dialog is dismissed before the isAdded check, so it closes even when
						// the fragment has already been detached.
						socialVideos_dialog.dismiss();
						if (!isAdded()) return;
						loadMore_progressBar.setVisibility(View.GONE);
						if (responseModel.getStatus().equalsIgnoreCase("true")) {
							// Set URL
							log("url", response.getUrl());

							// A first-page response replaces the list rather than appending, which
							// is what makes a filter change show only the new type.
							socialVideos_list.clear();

							// Re-Init
							if(responseModel.getVideo().size() == 20) {
								// Exactly 20 rows means more may exist and scrolling may load
								// again; fewer rows remove the footer, and a filter change adds it
								// back.
								loadMoreItems = true;
							} else if(responseModel.getVideo().size() < 20) {
								socialVideos_listView.removeFooterView(loadMore_progressBar);
							}

							// The window advances on every successful response, even an empty one,
							// so the next load-more asks for the following 20.
							videos_from = videos_to;
							videos_to = videos_to + 20;

							if (responseModel.getVideo().size() > 0) {

								// hide no videos msg
								noVideosFound.setVisibility(View.GONE);

								try {
									// Each server item is copied into a model along with the
									// response-level timestamp; if an item throws, the rows added
									// so far stay and the adapter is still notified.
									for (int i = 0; i < responseModel.getVideo().size(); i++) {

										socialVideos_list.add(new SocialVideosModel(responseModel.getVideo().get(i).getUserId(),
												responseModel.getVideo().get(i).getUserVideoId(),
												responseModel.getVideo().get(i).getUserName(),
												responseModel.getVideo().get(i).getUserPicUrl(),
												responseModel.getVideo().get(i).getVideoTitle(),
												responseModel.getVideo().get(i).getVideoImage(),
												responseModel.getVideo().get(i).getVideoUrl(),
												responseModel.getVideo().get(i).getIsLiked(),
												responseModel.getVideo().get(i).getVideoDuration(),
												responseModel.getVideo().get(i).getVideoSource(),
												responseModel.getVideo().get(i).getVideoType(),
												responseModel.getVideo().get(i).getTimestamp(),
												responseModel.getTimeStamp()));

									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								socialVideosAdapter.notifyDataSetChanged();

							} else {
								// show no videos found msg
								loadMoreItems = false;
								loadMore_progressBar.setVisibility(View.GONE);
								socialVideos_list.clear();
								socialVideosAdapter.notifyDataSetChanged();
								noVideosFound.setVisibility(View.VISIBLE);
							}

						} else {
							// A false status stops paging; a session status of false also clears
							// loggedIn and starts MainActivity, and any other failure shows the
							// server's message.
							loadMoreItems = false;
							loadMore_progressBar.setVisibility(View.GONE);
							// session is false
							if(responseModel.getSessionStatus().equalsIgnoreCase("false")) {
								log("url", response.getUrl());
								noVideosFound.setVisibility(View.VISIBLE);
								writeBoolean("loggedIn", false);
								// The stored login flag is cleared before MainActivity is started.
								startMyActivity(MainActivity.class, true);
							}  else {
								log("url", response.getUrl());
								toast(responseModel.getMessage());
							}
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						// Errors after the fragment has detached are ignored; otherwise paging
						// stops, the spinner hides and the empty-state message appears.
						if (!isAdded()) return;
						loadMoreItems = false;
						loadMore_progressBar.setVisibility(View.GONE);
						log("url", retrofitError.getUrl());
						toast("Error in Connection");
						socialVideos_dialog.dismiss();
						noVideosFound.setVisibility(View.VISIBLE);
					}
		});
	}

	public void getSocialVideos_webService_loadMore(String search_term, String videoType) {

		// Load-more shows no blocking dialog; the footer spinner, already made visible by
		// onScroll, is the only indicator.
		final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.DRARERIO_BASE_URL).build();
		gitApi git = restAdapter.create(gitApi.class);
		// Sends the window advanced by the previous success, such as 20..40 after the first page.
		git.getsocialvideos("", "", "", "android", search_term, String.valueOf(videos_from), String.valueOf(videos_to), videoType, new Callback<GetVideosList_RetroModel>() {
			@Override
			public void success(GetVideosList_RetroModel responseModel, Response response) {
				// Returning while detached leaves the footer spinner and flag untouched, which is
				// harmless because the view is gone.
				if (!isAdded()) return;
				loadMore_progressBar.setVisibility(View.GONE);
				if (responseModel.getStatus().equalsIgnoreCase("true")) {
					// Set URL
					log("url", response.getUrl());

					// Rows are appended to the existing list, unlike the first-page load, which
					// clears it first.
					if (responseModel.getVideo().size() > 0) {

						// hide no videos found msg
						noVideosFound.setVisibility(View.GONE);

						for (int i = 0; i < responseModel.getVideo().size(); i++) {

							socialVideos_list.add(new SocialVideosModel(responseModel.getVideo().get(i).getUserId(),
									responseModel.getVideo().get(i).getUserVideoId(),
									responseModel.getVideo().get(i).getUserName(),
									responseModel.getVideo().get(i).getUserPicUrl(),
									responseModel.getVideo().get(i).getVideoTitle(),
									responseModel.getVideo().get(i).getVideoImage(),
									responseModel.getVideo().get(i).getVideoUrl(),
									responseModel.getVideo().get(i).getIsLiked(),
									responseModel.getVideo().get(i).getVideoDuration(),
									responseModel.getVideo().get(i).getVideoSource(),
									responseModel.getVideo().get(i).getVideoType(),
									responseModel.getVideo().get(i).getTimestamp(),
									responseModel.getTimeStamp()));

						}

						socialVideosAdapter.notifyDataSetChanged();

						// Re-Init
						if(responseModel.getVideo().size() == 20) {
							// The same rule as the first page: a full page of 20 re-arms scrolling
							// and a short page removes the footer for good, until a filter change.
							loadMoreItems = true;
						} else if(responseModel.getVideo().size() < 20) {
							socialVideos_listView.removeFooterView(loadMore_progressBar);
						}

						// Here the window advances only when rows came back, since an empty page
						// ends paging anyway.
						videos_from = videos_to;
						videos_to = videos_to + 20;

					} else {
						// no more videos: keep the rows shown, end the loading
						loadMoreItems = false;
						// Removing the footer also drops it from totalItemCount, so the bottom
						// check in onScroll no longer counts a spinner row.
						socialVideos_listView.removeFooterView(loadMore_progressBar);
					}

				} else {
					loadMoreItems = false;
					loadMore_progressBar.setVisibility(View.GONE);
					// session is false
					if (responseModel.getSessionStatus().equalsIgnoreCase("false")) {
						log("url", response.getUrl());
						// An expired session on load-more clears all shown rows and asks the user
						// to log in, but does not reset the stored flag or restart MainActivity
						// the way the first-page load does.
						socialVideos_list.clear();
						socialVideosAdapter.notifyDataSetChanged();
						noVideosFound.setVisibility(View.VISIBLE);
						toast("Please Login");
					} else {
						log("url", response.getUrl());
						toast(responseModel.getMessage());
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (!isAdded()) return;
				// A failed load-more keeps the rows already shown and leaves the paging window
				// unchanged.
				loadMoreItems = false;
				log("url", retrofitError.getUrl());
				toast("Error in Connection");
				loadMore_progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onTaskComplete(String result, String key) {

	}

}
