/*
 * Fetches the signed-in user's images from a REST service through Retrofit, turns each result into
 * a My_Social_PhotosModel row with its comments, and shows the rows in a ListView backed by the
 * inner MyPhotosAdapter. Each successful fetch is also written as JSON to a stored string, which
 * is read back when there is no network connection. Rows can open the image in PanoWidgetActivity,
 * open CommentsActivity, like the image or delete it. Like and delete each call the server and, on
 * success, run the whole fetch again; a stored boolean set before opening comments makes onResume
 * fetch again on return.
 */
package com.drarerio.photos360.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.photos360.FrameUtils.MyBaseAdapter;
import com.drarerio.photos360.FrameUtils.MyFragment;
import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.R;
import com.drarerio.photos360.activities.MainActivity;
import com.drarerio.photos360.gitApi;
import com.drarerio.photos360.model.CommentsModel;
import com.drarerio.photos360.model.My_Social_PhotosModel;
import com.drarerio.photos360.retrofitModelClass.MyPhotos_RetroModel;
import com.drarerio.photos360.retrofitModelClass.PhotoDelete_RetroModel;
import com.drarerio.photos360.retrofitModelClass.PhotoLike_RetroModel;
import com.drarerio.photos360.secondLevelActivities.CommentsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;
import com.loadindicators.adrianlesniak.library.LoaderView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import xyz.hanks.library.SmallBang;

public class MyPhotosFragment extends MyFragment {
	private View 										view;
	private LinearLayout 								noImagesFound;
	/**
	 * Holds the rows being shown; the adapter keeps this same list object, so clearing it and
	 * calling notifyDataSetChanged empties the visible list without building a new adapter.
	 */
	private ArrayList<My_Social_PhotosModel> 			myPhotos_list;
	private ListView 									myPhotos_listView;
	private MyPhotosAdapter 							myPhotosAdapter;
	private ProgressDialog 								myPhotos_dialog;

	private Gson 										cache_gson;
	private String 										cacheString_pref_myPhotos;
	/**
	 * Key under which the last fetched list is kept as JSON, written after every non-empty fetch
	 * and read only when the device is offline.
	 */
	public static final String 							CACHE_STRING_PREF_MYPHOTOS = "cache_string_pref_myPhotos";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myphotos, container, false);

		cache_gson = new Gson();
		noImagesFound = (LinearLayout) view.findViewById(R.id.noImagesFound);
		myPhotos_list = new ArrayList<My_Social_PhotosModel>();
		myPhotos_listView = (ListView) view.findViewById(R.id.myPhotos_listView);

		// Offline, the screen is filled from the cache instead of the server; online, the cache is
		// not read and the list starts empty until the fetch returns.
		if (!isNetworkConnectionAvailable()) {
			cacheString_pref_myPhotos = getString(CACHE_STRING_PREF_MYPHOTOS);
			// An empty stored string means no fetch has been cached yet, so the empty-state layout
			// is shown and nothing is bound to the list.
			if (cacheString_pref_myPhotos.equalsIgnoreCase("")) {
				toast(R.string.no_images_in_cache);
				noImagesFound.setVisibility(View.VISIBLE);
			} else {
				Type mType = new TypeToken<ArrayList<My_Social_PhotosModel>>() {
				}.getType();
				myPhotos_list.clear();
				// Replaces the list field with the decoded one before the adapter is built, so the
				// adapter and the item click listener both use the decoded rows.
				myPhotos_list = cache_gson.fromJson(cacheString_pref_myPhotos, mType);
				myPhotosAdapter = new MyPhotosAdapter(getActivity(), myPhotos_list);
				myPhotos_listView.setAdapter(myPhotosAdapter);
			}
		} else
			myPhotos_webService("fromStart");

		// Reads myPhotos_list at click time rather than capturing it, so taps stay in step with
		// whichever list the latest fetch or cache load put in place.
		myPhotos_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("imageName", myPhotos_list.get(index).getPhoto_url());
				bundle.putString("from", "fromURL");
				startMyActivity(PanoWidgetActivity.class, bundle);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActionBarTitle("My Photos");
		((MainActivity) getActivity()).showToolbar();
		((MainActivity) getActivity()).hideTopRightBtn();
		((MainActivity) getActivity()).hideFloatingBtn();

		// CommentsActivity is opened only after this flag is set to true by the row comment click;
		// clearing it here first means one return from comments causes exactly one refresh.
		if (getBoolean("fromMyPhotos")) {
			writeBoolean("fromMyPhotos", false);
			myPhotos_webService("fromComment");
		}
	}

	@Override
	public void onTaskComplete(String result, String methodName) {
	}

	/**
	 * The from value only decides whether the progress dialog is shown: it appears for "fromStart"
	 * while the list is empty, and the "fromComment", "fromLike" and "fromDelete" refreshes run
	 * without it.
	 */
	public void myPhotos_webService(String from) {
		myPhotos_dialog = new ProgressDialog(getActivity());
		myPhotos_dialog.setMessage("Please wait for few seconds...");
		myPhotos_dialog.setCanceledOnTouchOutside(false);
		try {
			if (from.equalsIgnoreCase("fromStart"))
				if (myPhotos_list.size() == 0)
					myPhotos_dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
		gitApi git = restAdapter.create(gitApi.class);
		// The request carries the stored user and session ids; the callback runs later, so the
		// fragment may already be detached when it arrives.
		git.getimages(getString("userId"), getString("sessionId"), new Callback<MyPhotos_RetroModel>() {
			@Override
			public void success(MyPhotos_RetroModel mdl, Response response) {
				// The dialog is dismissed before the attachment check, so it closes even when the
				// rest of the result is ignored; dismissing a dialog that was never shown is
				// harmless.
				myPhotos_dialog.dismiss();
				if (!isAdded()) return;
				if (mdl.getStatus().equalsIgnoreCase("true")) {
					log("url", response.getUrl());
					// The old rows are dropped before the new ones are added, so a refresh never
					// duplicates rows.
					myPhotos_list.clear();
					if (mdl.getImages().size() > 0) {
						noImagesFound.setVisibility(View.GONE);
						for (int index = 0; index < mdl.getImages().size(); index++) {
							ArrayList<CommentsModel> comments_list = new ArrayList<CommentsModel>();
							comments_list.clear();
							String image_url;
							// URLs containing "imgur" are used as they are; any other value is
							// treated as a path under IMAGE_BASE_URL, with spaces encoded, so "my
							// photo.jpg" becomes IMAGE_BASE_URL + "my%20photo.jpg".
							if (mdl.getImages().get(index).getImageUrl().contains("imgur"))
								image_url = mdl.getImages().get(index).getImageUrl();
							else if (mdl.getImages().get(index).getImageUrl().contains(" "))
								image_url = StringUtils.IMAGE_BASE_URL + mdl.getImages().get(index).getImageUrl().replace(" ", "%20");
							else
								image_url = StringUtils.IMAGE_BASE_URL + mdl.getImages().get(index).getImageUrl();
							
							// Both branches build the same row; an image with no comments gets an
							// empty comment list and a comment count of "0", since the count is
							// the comment list size turned into a string.
							if (mdl.getImages().get(index).getComments().size() > 0) {
								for (int j = 0; j < mdl.getImages().get(index).getComments().size(); j++) {
									comments_list.add(new CommentsModel(mdl.getImages().get(index).getComments().get(j).getCommentedUserId(), 
											mdl.getImages().get(index).getComments().get(j).getCommentedUserName(), 
											mdl.getImages().get(index).getComments().get(j).getCommentedUserImage(), 
											mdl.getImages().get(index).getComments().get(j).getCommentId(), 
											mdl.getImages().get(index).getComments().get(j).getCommentText(), 
											mdl.getImages().get(index).getComments().get(j).getCommentTimestamp()));
								}
								myPhotos_list.add(new My_Social_PhotosModel(mdl.getImages().get(index).getImageId(), 
										image_url, mdl.getImages().get(index).getUserName(), 
										mdl.getImages().get(index).getUserImageUrl(), 
										mdl.getImages().get(index).getLikes(), 
										mdl.getImages().get(index).getComments().size()+"", comments_list, 
										mdl.getImages().get(index).getTimestamp(), mdl.getCurrentTimestamp(), 
										mdl.getImages().get(index).getLikebyme().intValue()));
							} else {
								myPhotos_list.add(new My_Social_PhotosModel(mdl.getImages().get(index).getImageId(), 
										image_url, mdl.getImages().get(index).getUserName(), 
										mdl.getImages().get(index).getUserImageUrl(), 
										mdl.getImages().get(index).getLikes(), 
										mdl.getImages().get(index).getComments().size()+"", comments_list, 
										mdl.getImages().get(index).getTimestamp(), mdl.getCurrentTimestamp(), 
										mdl.getImages().get(index).getLikebyme().intValue()));
							}
						}

						// Reverses the server order, so the last image in the response becomes the
						// first row, and this reversed order is what gets cached.
						Collections.reverse(myPhotos_list);
						cacheString_pref_myPhotos = cache_gson.toJson(myPhotos_list);
						writeString(CACHE_STRING_PREF_MYPHOTOS, cacheString_pref_myPhotos);

						myPhotosAdapter = new MyPhotosAdapter(getActivity(), myPhotos_list);
						myPhotos_listView.setAdapter(myPhotosAdapter);
					} else {
						// An empty image list from a "true" response clears any rows shown before
						// and leaves the cache as it was.
						myPhotos_list.clear();
						if (myPhotosAdapter != null) myPhotosAdapter.notifyDataSetChanged();
						noImagesFound.setVisibility(View.VISIBLE);
					}
				} else {
					// A "false" status is handled as a lost session: the activity logs the user
					// out, the rows are cleared and a login prompt is shown; any other status
					// shows the server message and keeps the current rows.
					if (mdl.getStatus().equalsIgnoreCase("false")) {
						log("url", response.getUrl());
						((MainActivity) getActivity()).userLogout_updateUi();
						myPhotos_list.clear();
						if (myPhotosAdapter != null) myPhotosAdapter.notifyDataSetChanged();
						noImagesFound.setVisibility(View.VISIBLE);
						toast("Please Login");
					} else {
						log("url", response.getUrl());
						toast(mdl.getMessage());
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Returns before touching views or showing a toast when the fragment is no longer
				// attached to its activity.
				if (!isAdded()) return;
				log("url", error.getUrl());
				toast("Error in Connection");
				myPhotos_dialog.dismiss();
			}
		});
	}

	/*********************************************************
	 *****************My Photos Adapter************************
	 **********************************************************/
	private class MyPhotosAdapter extends MyBaseAdapter {
		/**
		 * Pattern used to parse both the post timestamp and the server's current timestamp for the
		 * relative time label.
		 */
		private String 										dateFormat = "yyyy-MM-dd HH:mm:ss";
		Activity 											activity;
		LayoutInflater 										inflater;
		ArrayList<My_Social_PhotosModel> 					imagesList;
		private ProgressDialog 								deletePhoto_dialog, likePhoto_dialog;
		private SmallBang 									smallBang;

		public MyPhotosAdapter(Activity activity, ArrayList<My_Social_PhotosModel> imagesList) {
			super(activity);
			this.activity = activity;
			// Keeps the caller's list object rather than a copy, which is what lets the fragment
			// clear it and refresh this adapter in place.
			this.imagesList = imagesList;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			smallBang = SmallBang.attach2Window(activity);
		}

		public int getCount() {
			return imagesList.size();
		}

		public Object getItem(int index) {
			return imagesList.get(index);
		}

		public long getItemId(int position) {
			return imagesList.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated and looked up once, then reused through the ViewHolder stored in
			// the tag; every bind below sets all row content again because a reused row still
			// shows the previous item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_myphotos_fragment, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.userName.setTypeface(getFonts());
				holder.likeBtn = (ImageView) convertView.findViewById(R.id.likeBtn);
				holder.totalLikes = (TextView) convertView.findViewById(R.id.totalLikes);
				holder.totalLikes.setTypeface(getFonts());
				holder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.timeText.setTypeface(getFonts());
				holder.totalComments = (TextView) convertView.findViewById(R.id.totalComments);
				holder.totalComments.setTypeface(getFonts());
				holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
				holder.loaderView = (LoaderView) convertView.findViewById(R.id.loaderView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A likeByMe value of 1 shows the filled like icon; any other value shows the plain
			// one.
			if (imagesList.get(position).getLikeByMe() == 1)
				holder.likeBtn.setImageResource(R.drawable.liked_icon);
			else
				holder.likeBtn.setImageResource(R.drawable.socialimage_like);

			// Picks the placeholder by position: 0, 3, 6 and 9 get blue; 4 and 8 get green, since
			// 8 is not a multiple of 3; every other position, such as 5, 7 or 10, gets red.
			if (position % 3 == 0)
				setImage(holder.image, position, R.drawable.image_bg_blue);
			else if (position % 4 == 0)
				setImage(holder.image, position, R.drawable.image_bg_green);
			else if (position % 5 == 0)
				setImage(holder.image, position, R.drawable.image_bg_red);
			else
				setImage(holder.image, position, R.drawable.image_bg_red);

			// An empty user image URL loads the local placeholder directly instead of parsing an
			// empty URI.
			if (imagesList.get(position).getUser_image_url().equalsIgnoreCase(""))
				Picasso.with(activity.getApplicationContext()).load(R.drawable.socialuser_placeholder).placeholder(R.drawable.socialuser_placeholder)
						.error(R.drawable.socialuser_placeholder).into(holder.userImage);
			else
				Picasso.with(activity.getApplicationContext()).load(Uri.parse(imagesList.get(position).getUser_image_url()))
						.placeholder(R.drawable.socialuser_placeholder).error(R.drawable.socialuser_placeholder).into(holder.userImage);

			// A blank user name is shown as "ME".
			if (!imagesList.get(position).getUser_name().equalsIgnoreCase(""))
				holder.userName.setText(imagesList.get(position).getUser_name());
			else
				holder.userName.setText("ME");

			// The counts are strings from the server, so only an exact "1" takes the singular: "1
			// Like", but "0 Likes" and "2 Likes".
			if (imagesList.get(position).getTotalLikes().equalsIgnoreCase("1"))
				holder.totalLikes.setText(imagesList.get(position).getTotalLikes() + " Like");
			else
				holder.totalLikes.setText(imagesList.get(position).getTotalLikes() + " Likes");

			if (imagesList.get(position).getTotalComments().equalsIgnoreCase("1"))
				holder.totalComments.setText(imagesList.get(position).getTotalComments() + " Comment");
			else
				holder.totalComments.setText(imagesList.get(position).getTotalComments() + " Comments");

			// Listeners are set on every bind so a reused row acts on its current position, not
			// the one it was first created for.
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tells onResume to refetch when the user comes back, so counts changed in
					// CommentsActivity show up.
					writeBoolean("fromMyPhotos", true);
					Bundle bundle = new Bundle();
					bundle.putString("totalComments", imagesList.get(position).getTotalComments());
					bundle.putString("photo_id", imagesList.get(position).getPhoto_id());
					bundle.putSerializable("commentList", imagesList.get(position).getCommentsList());
					startMyActivity(CommentsActivity.class, bundle);
				}
			});
			// The label is measured against the server's current time saved with the row at fetch
			// time, not the device clock, so it does not advance until the next fetch.
			Date converted_postTime = StringUtils.ConvertToDate(imagesList.get(position).getTimeStamp(), dateFormat);
			Date converted_currentTime = StringUtils.ConvertToDate(imagesList.get(position).getCurrentTime(), dateFormat);
			String timeDiff = StringUtils.getFormattedRelativeTime(converted_postTime, converted_currentTime);
			log("timeDiff", timeDiff);
			holder.timeText.setText(timeDiff);
			
			// Plays the SmallBang burst on the button at once, then sends the like; the icon and
			// count only change after the refetch that follows a successful response.
			holder.likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					smallBang.bang(holder.likeBtn);	
					likePhoto_webService(imagesList.get(position).getPhoto_id());
				}
			});

			// Same action as tapping the row itself: opens the image in PanoWidgetActivity by URL.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("imageName", imagesList.get(position).getPhoto_url());
					bundle.putString("from", "fromURL");
					startMyActivity(PanoWidgetActivity.class, bundle);
				}
			});
			
			// Deletion always goes through the confirmation dialog first.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deletePhotoDialog(imagesList.get(position).getPhoto_id());
				}
			});

			return convertView;
		}

		@Override
		public void onTaskComplete(String result, String methodName) {
		}

		/**
		 * Loads the image into a fixed 174 by 100 size and center-crops it, showing the given
		 * placeholder until it arrives.
		 */
		public void setImage(ImageView view, int position, int drawable) {
			Picasso.with(activity.getApplicationContext()).load(Uri.parse(imagesList.get(position).getPhoto_url())).placeholder(drawable)
					.resize(174, 100).centerCrop().into(view);
		}

		/**
		 * Shows a blocking progress dialog, sends the like for one image id with the stored
		 * session, and on success fetches the whole list again rather than updating this row.
		 */
		public void likePhoto_webService(String image_id) {
			likePhoto_dialog = new ProgressDialog(activity);
			likePhoto_dialog.setMessage("Please wait for few seconds...");
			likePhoto_dialog.setCanceledOnTouchOutside(false);
			try {
				likePhoto_dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.BASE_URL).build();
			gitApi git = restAdapter.create(gitApi.class);
			git.pushnotification(getString("userId"), getString("sessionId"), image_id, new Callback<PhotoLike_RetroModel>() {
				@Override
				public void success(PhotoLike_RetroModel mdl, Response response) {
					likePhoto_dialog.dismiss();
					if (!isAdded()) return;
					if (mdl.getStatus().equalsIgnoreCase("true")) {
						log("url", response.getUrl());
						myPhotos_webService("fromLike");
					} else {
						// A "false" status only logs the user out when sessionStatus is also
						// "false"; a "false" status with any other sessionStatus shows nothing.
						if (mdl.getStatus().equalsIgnoreCase("false")) {
							if (mdl.getSessionStatus().equalsIgnoreCase("false")) {
								log("url", response.getUrl());
								((MainActivity) MyPhotosFragment.this.getActivity()).userLogout_updateUi();
							}
						} else {
							log("url", response.getUrl());
							toast(mdl.getMessage());
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					if (!isAdded()) return;
					log("url", error.getUrl());
					toast("Error in Connection");
					likePhoto_dialog.dismiss();
				}
			});
		}
		
		/**
		 * Same flow as liking: blocking dialog, delete request with the stored session, then a
		 * full refetch on success so the removed row disappears.
		 */
		public void deletePhoto_webService(String image_id) {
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
				public void success(PhotoDelete_RetroModel mdl, Response response) {
					deletePhoto_dialog.dismiss();
					if (!isAdded()) return;
					if (mdl.getStatus().equalsIgnoreCase("true")) {
						log("url", response.getUrl());
						// The list is rebuilt from the server instead of removing the row locally,
						// which also rewrites the cache without the deleted image.
						myPhotos_webService("fromDelete");
					} else {
						if (mdl.getStatus().equalsIgnoreCase("false")) {
							if (mdl.getSessionStatus().equalsIgnoreCase("false")) {
								log("url", response.getUrl());
								((MainActivity) MyPhotosFragment.this.getActivity()).userLogout_updateUi();
							}
						} else {
							log("url", response.getUrl());
							toast(mdl.getMessage());
						}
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
		 * Yes dismisses the dialog and starts the delete request; No or cancelling just closes it.
		 */
		private void deletePhotoDialog(final String image_id)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Do you want to delete this photo?").setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					deletePhoto_webService(image_id);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		/**
		 * Caches the row's child views so reused rows skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView image;
			ImageView userImage;
			TextView userName;
			ImageView likeBtn;
			TextView totalLikes;
			ImageView deleteBtn; 
			TextView timeText;
			TextView totalComments;
			LinearLayout commentLayout;
			LoaderView loaderView;
		}
	}
}
