/*
 * Runs the form where a user writes a collaboration for a campaign: title, description, a city and
 * state found from a one-shot GPS fix, and images or videos picked through a chooser dialog. Each
 * picked file gets a thumbnail in imageHolder and a MediaUploadRequest, which is queued and then
 * posted to the application's upload bus. Success and error events come back over EventBus. A
 * success attaches the results to the CollaborationDTO, and an error moves the thumbnail into a
 * retry snackbar. The images and videos counters are checked against the campaign limits; they
 * decide whether more media may be added and set the look of the add button. Sending requires the
 * terms checkbox and a valid DTO, waits until no upload is queued or in flight, checks the
 * required media, and posts a CreateCollaborationRequest; the success event stores the new id in
 * preferences and leaves the form.
 */
package com.selvoro.colaborativo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.activity.api.DrawerMenuActivity;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.events.geocode.GeocodeAddressEvent;
import com.selvoro.colaborativo.events.geocode.ReverseGeocodeEvent;
import com.selvoro.colaborativo.events.request.CreateCollaborationRequest;
import com.selvoro.colaborativo.events.request.MediaUploadRequest;
import com.selvoro.colaborativo.events.response.CreateCollaborationErrorResponse;
import com.selvoro.colaborativo.events.response.CreateCollaborationResponse;
import com.selvoro.colaborativo.events.response.MediaUploadErrorResponse;
import com.selvoro.colaborativo.events.response.MediaUploadResponse;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.rest.converter.CollaborationConverter;
import com.selvoro.colaborativo.rest.converter.TypedBinaryOutput;
import com.selvoro.colaborativo.rest.google.AddressComponentsUtils;
import com.selvoro.colaborativo.rest.google.model.GeocodedAddress;
import com.selvoro.colaborativo.rest.model.BrandDTO;
import com.selvoro.colaborativo.rest.model.CampaignDTO;
import com.selvoro.colaborativo.rest.model.CollaborationDTO;
import com.selvoro.colaborativo.rest.model.UploadResultDTO;
import com.selvoro.colaborativo.util.MimeHelper;
import com.selvoro.colaborativo.util.ThumbnailUtils;
import com.selvoro.colaborativo.view.StatusCircleImageView;

import de.greenrobot.event.EventBus;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * AndroidAnnotations wires views, clicks and text hooks from these annotations. The campaign and
 * brand arguments must be set before afterViews runs, since it reads campaign at once.
 */
@EFragment(R.layout.fragment_collaboration)
public class CollaborationFragment extends BaseFragment implements StatusCircleImageView.RemoveListener
{
	/**
	 * Request code given to the chooser dialog through setTargetFragment. onActivityResult doesn't
	 * check it, so any OK result with data is treated as picked media.
	 */
	public static final int SELECT_FROM_GALLERY = 1;
	public static final int TAKE_PICTURE = 2;
	public static final int RECORD_VIDEO = 3;
	public static final String FRAGMENT_TAG = "CollaborationFragment";
	/**
	 * Back-stack name used for the terms screen transaction and for the inclusive pop after a
	 * successful send.
	 */
	public static final String COLLABORATION_BACKSTACK = "CollaborationBackStack";

	@App
	CustomApplication app;

	@Bean
	Environment env;

	@Bean
	GA GA;

	@Pref
	Preferences_ mPrefs;

	@ViewById
	View gpsButton;

	@ViewById
	LinearLayout mediaManager, imageHolder;

	@ViewById
	TextView addMedia, helperText, titleCounter, descriptionCounter, tosLabel;

	@ViewById
	EditText title, description, address;

	@ViewById
	ViewGroup root;
	@ViewById
	Toolbar toolbar;
	@ViewById
	ImageView tosButton;

	@ViewById(R.id.send)
	Button sendButton;
	@ViewById
	CheckBox acceptTermsCheckbox;

	/**
	 * Resource caps for title and description. getMaxEffectiveDescriptionLength limits the
	 * description cap further by the campaign.
	 */
	@IntegerRes
	int maxTitleLength, maxDescriptionLength;

	Animation gpsButtonAnimation;
	/**
	 * Built up as the form is used: campaign, brand and user id at creation, city and state from
	 * geocoding, media results from finished uploads, then the text fields at send time.
	 */
	CollaborationDTO mCollaboration;
	/**
	 * Derived from the counters by setImageEnabled and setVideoEnabled. allowMediaButton is true
	 * while either kind still has room.
	 */
	boolean imageEnabled, videoEnabled, allowMediaButton;
	/**
	 * Message set by checkMedia for the alert shown when a required media type is missing.
	 */
	String mediaTypeRequired;

	/**
	 * Media currently counted against the campaign limits. added raises these counts; removeUpload
	 * and removeByMime lower them.
	 */
	int images, videos = 0;
	boolean shouldWatchAddressChange = true;
	/**
	 * Keeps the description-filled event to one per fragment instance.
	 */
	boolean trackedDescriptionFilled = false;

	@FragmentArg
	BrandDTO brand;

	@FragmentArg
	CampaignDTO campaign;

	/**
	 * Requests waiting to be posted. uploadMedia moves the head into mUploadsInProgress, where it
	 * stays until trackUploadResult drops it on success or error.
	 */
	List<MediaUploadRequest> uploadQueue;
	List<MediaUploadRequest> mUploadsInProgress;
	Handler gpsTimeoutHandler = new Handler();
	/**
	 * Screen name passed with every tracked event from this form; set in afterViews.
	 */
	String gaScreenName;
	/**
	 * Once true, the timeout scheduled in acquireGPSLocation does nothing. Set when a geocode
	 * result arrives or the user leaves the form, and cleared by each new attempt.
	 */
	boolean findLocation = false;
	private static final long LOCATION_TYPE_DEBOUNCE = TimeUnit.SECONDS.toMillis(1);
	Dialog noGpsDialog;
	Timer mGeocodeTimer;
	DrawerMenuActivity mActivity;
	/**
	 * Request code for the location settings screen opened from the no-GPS alert; onActivityResult
	 * checks the provider again when that screen returns.
	 */
	public static final int GPS_REQUEST_CODE = 1234;

	@AfterInject
	void calledAfterInjection()
	{
		// Cast at injection time, so the host activity must be a DrawerMenuActivity.
		mActivity = (DrawerMenuActivity) getActivity();
		// initialize arrays only once

		uploadQueue = new ArrayList<MediaUploadRequest>();
		mUploadsInProgress = new ArrayList<MediaUploadRequest>();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Keeps a pending GPS timeout from touching the activity after the view is gone.
		findLocation = true;

		GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_back));
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// onAttach comes first and registers with the default priority, so this priority-5
		// registration happens only after clear() in onStop has unregistered, for example when the
		// form becomes visible again.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this, 5);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

	}

	@Override
	public void onStop()
	{
		super.onStop();

		clear();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// After a resume the media controls always start enabled, whatever enableAddMedia left.
		addMedia.setEnabled(true);
		helperText.setEnabled(true);
	}

	/**
	 * Undoes what the visible form set up. It stops delivery from the default EventBus, closes the
	 * no-GPS alert, makes any pending GPS timeout a no-op and stops the spinner.
	 */
	void clear()
	{
		EventBus.getDefault().unregister(this);
		if (noGpsDialog != null && noGpsDialog.isShowing())
		{
			noGpsDialog.dismiss();
		}
		findLocation = true;
		stopGPSButtonAnimation();
	}

	protected int getMaxEffectiveDescriptionLength()
	{
		// Smaller of the campaign text limit and the resource cap. Campaign 500 with resource 300
		// gives 300; campaign 200 gives 200.
		return campaign.getMaxText() > maxDescriptionLength ? maxDescriptionLength : campaign.getMaxText();
	}

	@AfterViews
	void afterViews()
	{
		toolbar.setNavigationIcon(R.drawable.ic_up);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getFragmentManager().popBackStack();
			}
		});

		toolbar.setTitle(campaign.getName());
		// The fragment instance is kept across configuration changes, so the counters, queues and
		// DTO survive a rotation.
		setRetainInstance(true);

		gaScreenName = getString(R.string.ga_collaboration_form_filtered);
		GA.trackScreen(gaScreenName);

		// decide whether or not we need to show video button

		setVideoEnabled();
		// The first call updates the button while imageEnabled still holds its default false; this
		// second call gives the real state.
		setImageEnabled();

		// With no image or video allowed, the whole media area is hidden.
		if (campaign.getMaxVideos() < 1 && campaign.getMaxImages() < 1)
			mediaManager.setVisibility(View.GONE);

		// prepare our collaboration DTO
		mCollaboration = new CollaborationDTO(campaign, brand, mPrefs.glbId().get());

		// Starts a fix automatically only when the GPS provider is already on; otherwise the user
		// has to tap the GPS button.
		firstRunGPs();

		// define filter for the description length
		InputFilter maxLength = new InputFilter.LengthFilter(getMaxEffectiveDescriptionLength());
		// Replaces any filters from the layout and caps both typing and pasting at the effective
		// limit.
		description.setFilters(new InputFilter[] { maxLength });
		// While a finger is down on the description, the parent is asked not to intercept touches,
		// so drags scroll the text instead of the enclosing view. ACTION_UP hands control back,
		// and returning false keeps normal EditText handling.
		description.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				if (view.getId() == R.id.description)
				{
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK)
					{
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		// Set the counters:
		titleCounter.setText(String.valueOf(maxTitleLength));
		descriptionCounter.setText(String.valueOf(getMaxEffectiveDescriptionLength()));
	}

	Animation getGPSButtonAnimation()
	{
		// Loaded lazily and only while an activity is present, so this can return null before
		// attach or after detach.
		if (gpsButtonAnimation == null && getActivity() != null)
		{
			gpsButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		}

		return gpsButtonAnimation;
	}

	void showNoGpsAlert()
	{

		AlertDialog.Builder dBuider = new AlertDialog.Builder(getActivity());
		dBuider.setTitle(R.string.gps_disabled);
		dBuider.setMessage(R.string.gps_settings_message);

		dBuider.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The result comes back through onActivityResult with GPS_REQUEST_CODE.
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
			}
		});

		dBuider.setNegativeButton(R.string.no, null);
		// Kept so clear() can dismiss it when the fragment stops.
		noGpsDialog = dBuider.show();
	}

	@Click(R.id.gps_button)
	void gpsButtonClicked()
	{
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked. With it off, the user is offered the location settings
		// instead of a fix.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			showNoGpsAlert();
		}
		else
		{
			acquireGPSLocation();
		}
	}

	@Click({ R.id.tosButton, R.id.tosLabel })
	void showTermsOfUse()
	{
		if (title.hasFocus())
			title.clearFocus();

		if (description.hasFocus())
			description.clearFocus();

		// Added on top of this form under COLLABORATION_BACKSTACK, so back returns here.
		TosFragment fragment = TosFragment_.builder().campaignId(campaign.getCampaignId()).build();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_left, R.anim.slide_right, R.anim.slide_right)
				.add(R.id.placeholder, fragment).addToBackStack(COLLABORATION_BACKSTACK).commit();

		enableTermsOfUse();
		// Also silences a pending GPS timeout toast while the terms screen covers the form.
		findLocation = true;
	}

	void enableTermsOfUse()
	{
		// Both terms controls stay disabled for 1000 ms, so a double tap doesn't stack two terms
		// screens.
		tosButton.setEnabled(false);
		tosLabel.setEnabled(false);

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!tosButton.isEnabled())
					tosButton.setEnabled(true);

				if (!tosLabel.isEnabled())
					tosLabel.setEnabled(true);
			}
		}, 1000);
	}

	void firstRunGPs()
	{
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			acquireGPSLocation();
		}
	}

	void acquireGPSLocation()
	{
		// A new attempt gets its own timeout, whatever the earlier ones found.
		findLocation = false;
		// Drops the timeout of any earlier attempt, so only the newest one can fire.
		gpsTimeoutHandler.removeCallbacksAndMessages(null);
		startGPSButtonAnimation();

		// start getting the fix with smartLocation
		SmartLocation.with(getActivity()).location().oneFix().start(new OnLocationUpdatedListener()
		{
			@Override
			public void onLocationUpdated(Location location)
			{
				// Coordinates go out as a reverse-geocode request. The
				// GeocodeAddressEvent.Response handler below fills the address and marks the
				// attempt as done.
				EventBus.getDefault().post(new ReverseGeocodeEvent.Request(location.getLatitude(), location.getLongitude()));
			}
		});

		// After 10 s, unless a result came or the form was left, the spinner stops, location
		// updates stop and a timeout toast appears.
		gpsTimeoutHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!findLocation)
				{
					stopGPSButtonAnimation();
					SmartLocation.with(getActivity()).location().stop();
					Toast.makeText(getActivity(), R.string.gps_timeout_location, Toast.LENGTH_LONG).show();
				}
			}
		}, 10000); // 10 seconds

		GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_location));
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(GeocodeAddressEvent.Response response)
	{
		// A null result or an empty results array leaves findLocation false, so the timeout still
		// fires. Otherwise only the first result is used.
		if (response.getResult() != null && response.getResult().getResults().length > 0)
		{
			updateAddress(response.getResult().getResults()[0]);
			findLocation = true;
		}
	}

	void updateAddress(GeocodedAddress geocodedAddress)
	{
		// shouldWatchAddressChange is false only while the field text is being set here.
		shouldWatchAddressChange = false;

		String city = AddressComponentsUtils.getCity(geocodedAddress.getAddressComponents());
		String state = AddressComponentsUtils.getUF(geocodedAddress.getAddressComponents());

		mCollaboration.setCity(city);
		mCollaboration.setState(state);
		// City and state become the field text: "Town" and "ST" give "Town, ST", while a null or
		// empty state leaves just "Town".
		String addressStr = city;

		if (state != null && state.length() > 0)
			addressStr += ", " + state;

		address.setText(addressStr);

		stopGPSButtonAnimation();

		shouldWatchAddressChange = true;
	}

	////////////////////////// MEDIAS////////////////////////////////////////

	@UiThread
	void startGPSButtonAnimation()
	{
		// A running animation is never restarted; one starts only when none is attached or the
		// last one has ended.
		if (gpsButton.getAnimation() != null && gpsButton.getAnimation().hasEnded())
			gpsButton.startAnimation(getGPSButtonAnimation());
		else if (gpsButton.getAnimation() == null)
			gpsButton.startAnimation(getGPSButtonAnimation());
	}

	@UiThread
	void stopGPSButtonAnimation()
	{
		if (getGPSButtonAnimation() != null)
		{
			gpsButtonAnimation.cancel();
		}
	}

	@Click(R.id.add_media)
	void addMedia()
	{
		// The button stays clickable at the limits. The dialog then picks its message from the
		// campaign's required flags: video only, image only, or the general limit text.
		if (allowMediaButton)
			showMediaChooser();
		else
		{
			String msg;
			AlertDialog.Builder dBuider = new AlertDialog.Builder(getActivity());
			if (campaign.isVideoRequired() && !campaign.isImageRequired())
			{
				msg = getActivity().getResources().getString(R.string.max_upload_video_limit);
			}
			else if (campaign.isImageRequired() && !campaign.isVideoRequired())
			{
				msg = getActivity().getResources().getString(R.string.max_upload_picture_limit);
			}
			else
			{
				msg = getActivity().getResources().getString(R.string.max_upload_campaign_limit);
			}
			dBuider.setMessage(msg);
			dBuider.setNeutralButton("Ok", null);
			dBuider.show();
		}
	}

	@Click(R.id.helper_text)
	void helperText()
	{
		// Unlike the add button, this skips the allowMediaButton check; the chooser still gets the
		// enabled flags.
		showMediaChooser();
	}

	@TextChange(R.id.title)
	void DismissTitleError()
	{
		title.setError(null);
	}

	@TextChange(R.id.description)
	void DismissDescriptionError()
	{
		description.setError(null);
	}

	public void enableAddMedia()
	{
		// Both controls are disabled for 250 ms, so quick repeated taps don't each open a chooser.
		addMedia.setEnabled(false);
		helperText.setEnabled(false);

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				addMedia.setEnabled(true);
				helperText.setEnabled(true);
			}
		}, 250);// time in milliseconds
	}

	protected void showMediaChooser()
	{
		enableAddMedia();

		// The chooser gets the current enabled flags and the campaign limits. Its result comes
		// back to onActivityResult through the target fragment.
		ChooserDialogFragment dialogFragment = ChooserDialogFragment_.builder().maxVideoTime(campaign.getMaxVideoTime()).allowImage(imageEnabled)
				.allowVideo(videoEnabled).gaScreenName(gaScreenName).maxVideos(campaign.getMaxVideos()).maxImages(campaign.getMaxImages())
				.enableImage(campaign.isImageRequired()).enableVideo(campaign.isVideoRequired()).build();

		dialogFragment.setTargetFragment(this, SELECT_FROM_GALLERY);
		dialogFragment.show(getFragmentManager(), null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After the settings screen, a fix is tried at once if GPS is now on. The method then goes
		// on to the result-code check below.
		if (requestCode == GPS_REQUEST_CODE)
		{
			LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE );
			if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
			{
				String msg = getActivity().getResources().getString(R.string.gps_not_enable);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			else
			{
				acquireGPSLocation();
			}
		}
		
		if (resultCode == Activity.RESULT_OK)
		{
			Uri selectedUri = data.getData();
			ContentResolver resolver = getActivity().getContentResolver();
			try
			{
			// Only content URIs of a video type are checked here; other schemes and images go
			// straight to upload.
			if (selectedUri != null)
			{
				// validate video
				if ("content".equalsIgnoreCase(selectedUri.getScheme()))
				{
					String[] projection = { MediaStore.Video.VideoColumns.SIZE };
					// A null type from the resolver throws on startsWith and ends in the catch
					// below, as does a null MediaPlayer from create.
					String type = resolver.getType(selectedUri);
					boolean isVideo = type.startsWith("video");

					if (isVideo)
					{
						Cursor cursor = MediaStore.Video.query(resolver, selectedUri, projection);
						if (cursor != null)
						{
							int columnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
							cursor.moveToFirst();

							MediaPlayer mp = MediaPlayer.create(getActivity(), selectedUri);
							// Integer division truncates: 2999 ms gives 2 s, which fails the 3 s
							// minimum below.
							int duration = mp.getDuration() / 1000; // duration in seconds
							mp.release();	

							// Bytes become KB by integer division, e.g. 5242880 bytes gives 5120,
							// which is compared with env.getMaxVideoSize in the same unit.
							long filesize = cursor.getLong(columnIndex) / 1024; // size in KB
							cursor.close();

							// The first check that fails shows its toast and returns, so nothing
							// is previewed or uploaded.
							if (duration > campaign.getMaxVideoTime())
							{
								String msg = String.format(getActivity().getResources().getString(R.string.video_too_long), campaign.getMaxVideoTime());
								Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
								return;
							}
							if (duration < 3)
							{
								String msg = getActivity().getResources().getString(R.string.video_too_short);
								Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
								return;
							}
							if (filesize > env.getMaxVideoSize())
							{
								String msg = String.format(getActivity().getResources().getString(R.string.video_too_big), env.getMaxVideoSize());
								Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
				}
			}

				// Multi-select results arrive as ClipData on API 18 and up. Each item is previewed
				// and uploaded, and the single data URI is then not used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					ClipData clipData = data.getClipData();

					if (clipData != null)
					{
						for (int idx = 0; idx < clipData.getItemCount(); idx++)
						{
							ClipData.Item item = clipData.getItemAt(idx);
							previewAndUpload(item.getUri());
						}
						return;
					}
				}
				// couldn't get a clip data, just try using the returned URI
				previewAndUpload(selectedUri);
			}
			catch (NullPointerException e)
			{
				// Shown for a null reached anywhere inside the try.
				Toast.makeText(getActivity(), "Arquivo inv\u00e1lido", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void previewAndUpload(Uri selectedUri)
	{
		// This name, the campaign name plus the user name, is both title and description of the
		// upload.
		String mime = MimeHelper.extractFromURI(selectedUri);
		String name = campaign.getName() + " - " + mPrefs.userName().getOr("");

		// Files over the limit, or of any other type, are dropped without a message.
		if (canAdd(mime))
		{
			StatusCircleImageView v = ThumbnailUtils.generateThumbnailPreview(selectedUri, getActivity());
			imageHolder.addView(v);
			imageHolder.setVisibility(View.VISIBLE);
			helperText.setVisibility(View.GONE);

			MediaUploadRequest req = new MediaUploadRequest();
			req.addFile(new TypedBinaryOutput(selectedUri)).setDescription(name).setTitle(name).setServiceId(campaign.getServiceId().toString())
					.setOriginId(campaign.getOriginId()).setThemeId(campaign.getThemeId()).setUrlCallback(env.getMediaCallbackUrl());

			// The request hash, boxed as an Integer, becomes the view's tag. uploadMedia, the
			// upload handlers and removed use it to find the preview. setListener routes the
			// view's RemoveListener callback to removed(), and the name is stored under the
			// R.id.add_media key.
			v.setTag(req.hashCode());
			v.setListener(this);
			v.setTag(R.id.add_media, name);
			enqueueItem(req);
		}
	}

	protected void enqueueItem(MediaUploadRequest req)
	{
		// Counting happens at enqueue time, before the upload starts.
		uploadQueue.add(req);
		String mime = MimeHelper.extractFromURI(req.getFiles().get(0).getUri());
		added(mime);

		// uploadMedia takes the head off the queue, so the size is 1 whenever the queue was empty,
		// even with another upload still in flight, and the new item then starts at once.
		// Otherwise it waits until a success starts the next one.
		if (uploadQueue.size() == 1)
			uploadMedia();
	}

	protected boolean canAdd(String mime)
	{
		boolean flag = false;
		// Example: with a limit of 3 images and 3 already counted, any image is refused. A mime
		// type that is neither image nor video is always refused.
		if (mime.startsWith("image"))
		{
			if (images < campaign.getMaxImages())
				flag = true;
		}
		else if (mime.startsWith("video"))
		{
			if (videos < campaign.getMaxVideos())
				flag = true;
		}

		return flag;
	}

	protected void added(String mime)
	{
		if (mime.startsWith("image"))
			images++;
		else if (mime.startsWith("video"))
			videos++;

		// Both flags are refreshed so allowMediaButton reflects the new counts.
		setImageEnabled();
		setVideoEnabled();
	}

	protected void uploadMedia()
	{
		if (!uploadQueue.isEmpty())
		{
			// The request leaves the queue here and counts as in progress until a response
			// arrives.
			MediaUploadRequest req = uploadQueue.remove(0);
			// Posted on the application's upload bus, not the default one. The outcome reaches
			// this fragment through its MediaUploadResponse and MediaUploadErrorResponse handlers.
			CustomApplication.getUploadBus().post(req);
			mUploadsInProgress.add(req);

			View v = imageHolder.findViewWithTag(req.hashCode());
			if (v != null)
			{
				((StatusCircleImageView) v).setUploading();
			}
		}
	}

	// ////////////////////////// BUTTON CLICKS ////////////////////////////////////////

	@SuppressLint("SimpleDateFormat")
	@Click(R.id.send)
	void sendCollaboration()
	{
		GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_send));

		// Nothing is validated until the terms box is checked.
		if (!acceptTermsCheckbox.isChecked())
		{
			Toast.makeText(getActivity(), R.string.accept_terms_message, Toast.LENGTH_LONG).show();
		}
		else
		{
			mCollaboration.setTitle(title.getText().toString());
			mCollaboration.setDescription(description.getText().toString());
			// Day-only date in year-month-day form, taken from the device clock at send time.
			mCollaboration.setRecordedAt(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			mCollaboration.setServiceId(campaign.getServiceId());
			mCollaboration.setBrandId(brand.getId());

			// check if all text fields are valid
			List<String> invalidFields = mCollaboration.validate();

			// validate() returns the keys of the invalid fields; an empty list means all text
			// fields passed.
			if (invalidFields.size() == 0)
			{

				// check if all uploads are done and ready to send
				if (title.getText().length() < 3)
				{
					// A title under 3 characters is refused here even when validate passed.
					title.setError(getString(R.string.error_title_too_short));
				}
				else if ((uploadQueue.isEmpty() && mUploadsInProgress.isEmpty()))
				{
					// Reached only when nothing is queued or in flight. Otherwise the queue is
					// nudged and the user is asked to wait.
					// check if complies with campaign media policy
					if (checkMedia())
						postCollaborationEvent();
					else
					{
						AlertDialog.Builder dBuider = new AlertDialog.Builder(getActivity());
						dBuider.setMessage(mediaTypeRequired);
						dBuider.setNeutralButton("Ok", null);
						dBuider.show();
					}

				}
				else
				{
					// Starts the next queued item, if any, so pending uploads move on while the
					// user waits.
					uploadMedia();

					Toast.makeText(getActivity(), R.string.wait_uploads, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				String invalidFieldMessage = getString(R.string.invalid_or_empty_field);

				// Each invalid field gets the same generic error. When the title passed validate,
				// its 3-character minimum is still checked. A failing city or state marks the
				// address field.
				if (invalidFields.contains(CollaborationDTO.TITLE))
				{
					title.setError(invalidFieldMessage);
				}
				else
				{
					if (title.getText().length() < 3)
					{
						title.setError(getString(R.string.error_title_too_short));
					}
				}

				if (invalidFields.contains(CollaborationDTO.DESCRIPTION))
				{
					description.setError(invalidFieldMessage);
				}

				if (invalidFields.contains(CollaborationDTO.STATE) || invalidFields.contains(CollaborationDTO.CITY))
				{
					address.setError(invalidFieldMessage);
				}
			}
		}
	}

	@Click(R.id.root)
	void closeKeyboard()
	{
		// Tapping the root area hides the soft keyboard for this fragment's window.
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	protected boolean checkMedia()
	{
		// Video is checked first, so a campaign that requires both and has neither reports the
		// video message.
		boolean isOk = true;

		if (campaign.isVideoRequired() && videos < 1)
		{
			isOk = false;
			mediaTypeRequired = getActivity().getResources().getString(R.string.videoRequired);
		}
		else if (campaign.isImageRequired() && images < 1)
		{
			mediaTypeRequired = getActivity().getResources().getString(R.string.imageRequired);
			isOk = false;
		}
		return isOk;
	}

	void postCollaborationEvent()
	{
		// CollaborationConverter flattens the DTO into a map, which is posted with the campaign
		// id.
		Map<String, String> collaborationAsMap = CollaborationConverter.toMap(mCollaboration);
		EventBus.getDefault().post(new CreateCollaborationRequest(campaign.getId(), collaborationAsMap));
	}

	// ////////////////////////// SUCCESS ////////////////////////////////////////

	@SuppressWarnings("unused")
	public void onEventMainThread(CreateCollaborationResponse response)
	{
		GA.trackEvent(getString(R.string.ga_post), gaScreenName, getString(R.string.ga_success));

		// A copy, since a stored set put back as the same object is not written.
		Set<String> myCollaborations = new HashSet<String>(mPrefs.myCollaborations().getOr(new HashSet<String>()));
		// The new collaboration's id is stored in the set as a string.
		myCollaborations.add(response.getCollaboration().getId().toString());
		mPrefs.myCollaborations().put(myCollaborations);

		SuccessDialogFragment_.builder().build().show(getFragmentManager(), null);

		// Pops back-stack entries down to and including the one named COLLABORATION_BACKSTACK.
		getFragmentManager().popBackStack(COLLABORATION_BACKSTACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CreateCollaborationErrorResponse invalidFields)
	{
		// implementar em caso de erros diferentes de formulário inválido
	}

	// ////////////////////////// UPLOADS ////////////////////////////////////////

	void trackUploadResult(MediaUploadRequest req, String successOrFail)
	{
		// Dropping the request from in-progress lets sendCollaboration see when uploads are
		// finished.
		if (mUploadsInProgress.contains(req))
			mUploadsInProgress.remove(req);
		// The first file's mime type picks the picture or the movie event; other types record
		// nothing.
		String mime = req.getFiles().get(0).mimeType();

		if (mime.startsWith("image"))
		{
			GA.trackEvent(getString(R.string.ga_media_upload), getString(R.string.ga_upload_picture), successOrFail);
		}
		else if (mime.startsWith("video"))
		{
			GA.trackEvent(getString(R.string.ga_media_upload), getString(R.string.ga_upload_movie), successOrFail);
		}
	}

	public void onEventMainThread(MediaUploadResponse upload)
	{
		MediaUploadRequest req = (MediaUploadRequest) upload.getRequest();
		trackUploadResult(req, getString(R.string.ga_success));

		// The request already left the queue in uploadMedia, so this normally changes nothing.
		uploadQueue.remove(req);

		// A preview removed while it uploaded is gone, and so its media isn't attached.
		View v = imageHolder.findViewWithTag(req.hashCode());
		if (v != null)
		{
			mCollaboration.addMedia(upload.getResults());
			((StatusCircleImageView) v).setDone();
			// The tag switches to the hash of the results, which removed later matches against the
			// collaboration's media list.
			v.setTag(upload.getResults().hashCode());
		}

		// Each success starts the next queued item, which chains the queue.
		if (!uploadQueue.isEmpty())
			uploadMedia();
	}

	public void onEvent(final MediaUploadErrorResponse upload)
	{
		upload.setHandled(true);
		MediaUploadRequest req = (MediaUploadRequest) upload.getRequest();
		trackUploadResult(req, getString(R.string.ga_fail));
		uploadError(req);
	}

	@UiThread
	protected void uploadError(final MediaUploadRequest req)
	{
		final StatusCircleImageView prev = (StatusCircleImageView) imageHolder.findViewWithTag(req.hashCode());
		// A preview removed while it uploaded was already uncounted.
		if (prev != null)
		{
			// removeMedia frees the slot. removed then finds no matching request or media, takes
			// the preview out of imageHolder, and shows the helper text again if it was the last
			// one.
			removeMedia(req);
			removed(prev);
			final Snackbar snackbar = Snackbar.make(getView(), R.string.error_midia_upload, Snackbar.LENGTH_LONG);
			snackbar.setAction(R.string.short_retry,
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							snackbar.dismiss();
							Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snackbar.getView();
							// The preview was inserted at index 0 of the snackbar layout below, so
							// it is found there on retry. It is made removable again, put back in
							// imageHolder and re-enqueued, and the enqueue counts it again.
							StatusCircleImageView preview = (StatusCircleImageView) view.getChildAt(0);
							view.removeView(preview);
							preview.canExclude(true);
							imageHolder.addView(preview);
							enqueueItem(req);
						}
					});

			Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snackbar.getView();
			int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.tiny_space);
			view.setPadding(0, padding, 0, padding);
			prev.setError();
			// While it sits in the snackbar, the preview can't be excluded.
			prev.canExclude(false);
			view.addView(prev, 0);

			snackbar.show();
		}
	}

	////////////////////////// REMOVED MEDIA ////////////////////////////////////////

	@Override
	public void removed(StatusCircleImageView removed)
	{
		// is upload
		boolean hasRemoved = false;
		// The tag is the Integer hash set in previewAndUpload or after a successful upload. The
		// pending queue and the uploads in progress are searched first, then the finished uploads.
		int hash = (Integer) removed.getTag();
		MediaUploadRequest request = null;

		// search if we can find this upload in the queue of pending files or among those uploading
		List<MediaUploadRequest> pending = new ArrayList<MediaUploadRequest>(uploadQueue);
		// Queued and in-flight requests are searched together, on a copy, so the two real lists
		// are left unchanged.
		pending.addAll(mUploadsInProgress);
		for (MediaUploadRequest req : pending)
		{
			if (req.hashCode() == hash)
			{
				request = req;
				break;
			}
		}

		// No pending request matched, so the finished uploads are searched; their views carry the
		// results' hash.
		if (request == null)
		{
			List<UploadResultDTO> uploads = mCollaboration.getMedias();
			UploadResultDTO upload = null;
			for (UploadResultDTO uploadDTO : uploads)
			{
				if (hash == uploadDTO.hashCode())
				{
					upload = uploadDTO;
					break;
				}
			}

			if (upload != null)
			{
				// The media is taken out of the list from getMedias, and removeUpload uncounts its
				// kind.
				uploads.remove(upload);
				removeUpload(upload);
				hasRemoved = true;
			}
		}
		else
		{
			// A queued request leaves the queue. One already in flight stays in mUploadsInProgress
			// until its response arrives, and that response then finds no view.
			uploadQueue.remove(request);
			removeMedia(request);
			hasRemoved = true;
		}

		if (!hasRemoved)
			removeByMime((String) removed.getTag(R.id.add_media));

		imageHolder.removeView(removed);
		// if there aren't more medias, reset the interface to the default state
		if (imageHolder.getChildCount() < 1)
		{
			imageHolder.setVisibility(View.GONE);
			helperText.setVisibility(View.VISIBLE);
		}
	}

	private void removeUpload(UploadResultDTO upload)
	{
		// A result with images lowers the image count; otherwise a result with videos lowers the
		// video count. A result with neither changes nothing.
		if (upload.getImages() != null && upload.getImages().length > 0)
		{
			images--;
			setImageEnabled();
		}
		else if (upload.getVideos() != null && upload.getVideos().length > 0)
		{
			videos--;
			setVideoEnabled();
		}
	}

	protected void removeMedia(MediaUploadRequest request)
	{
		// Only the request's first file decides the kind.
		Uri uri = request.getFiles().get(0).getUri();

		String mime = MimeHelper.extractFromURI(uri);
		removeByMime(mime);
	}

	protected void removeByMime(String mime)
	{
		if (mime.startsWith("image"))
		{
			images--;
			setImageEnabled();

		}
		else if (mime.startsWith("video"))
		{
			videos--;
			setVideoEnabled();
		}
	}

	// ////////////////////////// BUTTONS ////////////////////////////////////////

	protected void setVideoEnabled()
	{
		// Example: a limit of 2 videos with 2 counted gives false; once the count drops below the
		// limit, it is true again.
		videoEnabled = videos < campaign.getMaxVideos();
		updateMediaButton();
	}

	protected void setImageEnabled()
	{
		imageEnabled = images < campaign.getMaxImages();
		updateMediaButton();
	}

	protected void updateMediaButton()
	{
		// Only the background changes. The button stays clickable, and addMedia shows the limit
		// dialog when neither kind has room.
		allowMediaButton = imageEnabled || videoEnabled;
		if (allowMediaButton)
			addMedia.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.round_button_enabled));
		else
			addMedia.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.round_button_disabled));
	}

	// ////////////////////////// TEXT COUNTERS ////////////////////////////////////////

	@AfterTextChange(R.id.description)
	void afterDescriptionChanged(Editable text)
	{
		// At 100 characters or more the filled event is recorded, once per instance.
		if (text.length() >= 100 && !trackedDescriptionFilled)
		{
			trackedDescriptionFilled = true;
			GA.trackEvent(getString(R.string.ga_form_filling), gaScreenName, getString(R.string.ga_description_filled));
		}
		// Remaining characters: a 300 limit with 120 typed shows 180. The length filter on the
		// field keeps this from going below zero.
		descriptionCounter.setText(String.valueOf(getMaxEffectiveDescriptionLength() - text.length()));
	}

	@AfterTextChange(R.id.title)
	void afterTitleChanged(Editable text)
	{
		// Remaining title characters, e.g. a limit of 60 with 15 typed shows 45.
		titleCounter.setText(String.valueOf(maxTitleLength - text.length()));
	}

}
