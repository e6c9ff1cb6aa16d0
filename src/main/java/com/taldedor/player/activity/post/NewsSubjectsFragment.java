/*
 * Lets the user set a location and pick news subjects. onCreateView chooses one of three states
 * from AppSettings: setup done shows the saved province and city with an update button and loads
 * subjects; a saved location without finished setup loads subjects with both location panels
 * hidden; no location shows the get-location intro. Subjects arrive through ServerApi.getCached
 * and SubjectsCallback, are flattened by addSubjects into allSubjects and drawn by
 * refreshSubjectGrid; grid taps reach onResult, which toggles entries in selectedSubjects. Submit
 * joins the chosen ids, posts preferences when they changed, saves ids and range, and marks setup
 * done. Location flows through permission request, startLocating and onLocationReceived.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import common.util.text.format.TextFormatter;
import app.model.Content2;
import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ResultCallback;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.NewsSubjectsFilterActivity;
import com.taldedor.player.adapter.SubjectGridAdapter;
import com.taldedor.player.data_access.structure.LocationInformation;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.event.EventManager;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.AnimatedRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsSubjectsFragment extends Fragment implements View.OnClickListener, ResultCallback {
	/**
	 * Attributes
	 */
	ImageView circularWaiting, circularWaitingUpdate, imgLoading, imgLocation, imgConferm, imgLoadingGetSubjects;
	RelativeLayout btnGetLocation, btnUpdateLocation;
	private RelativeLayout lytMain;
	TextView txtTitleLocation, txtUpdateLocation, btnNextPage, txtMyLocation;
	private TextView locationCountry, locationProvince;
	private TextView locationCity;
	LinearLayout lytLocation, lytSubmit;
	private LinearLayout lytUpdateLocation;
	AnimatedRecyclerView rcyGridSubjects;
	private GridLayoutManager mSubjectLayoutManager;
	/**
	 * Flat list of every subject, each parent before its children, built by addSubjects and shown
	 * in the grid.
	 */
	ArrayList<Content2> allSubjects = new ArrayList<>();
	/**
	 * Subjects the user has ticked, in tap order; their ids are joined on submit.
	 */
	ArrayList<Content2> selectedSubjects = new ArrayList<>();
	private SubjectGridAdapter mSubjectAdapter;
	FloatingActionButton btnSubmit;
	Animation fadeinAnim, fadeoutAnim;
	/**
	 * The three stops of the range seek bar: city at 0, province at 50, country at 100; only these
	 * exact values are saved on submit.
	 */
	private int min = 0;
	private int mid = 50;
	private int max = 100;
	SeekBar sbLocation;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.frg_setting_charsoogh_news, container, false);
		txtTitleLocation = (TextView) v.findViewById(R.id.txtTitleLocation);
		locationCity = (TextView) v.findViewById(R.id.txtCity);
		locationProvince = (TextView) v.findViewById(R.id.txtProvince);
		locationCountry = (TextView) v.findViewById(R.id.txtCountry);
		lytUpdateLocation = (LinearLayout) v.findViewById(R.id.lytUpdateLocation);
		btnUpdateLocation = (RelativeLayout) v.findViewById(R.id.btnUpdateLocation);
		txtUpdateLocation = (TextView) v.findViewById(R.id.txtUpdateLocation);
		txtMyLocation = (TextView) v.findViewById(R.id.txtMyLocation);
		circularWaiting = (ImageView) v.findViewById(R.id.circularWaiting);
		circularWaitingUpdate = (ImageView) v.findViewById(R.id.circularWaitingUpdate);
		btnGetLocation = (RelativeLayout) v.findViewById(R.id.btnGetLocation);
		btnNextPage = (TextView) v.findViewById(R.id.btnNextPage);
		imgLoading = (ImageView) v.findViewById(R.id.imgLoading);
		rcyGridSubjects = (AnimatedRecyclerView) v.findViewById(R.id.rcyGridSubjects);
		lytLocation = (LinearLayout) v.findViewById(R.id.lytLocation);
		imgLocation = (ImageView) v.findViewById(R.id.imgLocation);
		imgConferm = (ImageView) v.findViewById(R.id.imgConferm);
		imgLoadingGetSubjects = (ImageView) v.findViewById(R.id.imgLoadingGetSubjects);
		lytMain = (RelativeLayout) v.findViewById(R.id.lytMain);
		lytSubmit = (LinearLayout) v.findViewById(R.id.lytSubmit);
		sbLocation = (SeekBar) v.findViewById(R.id.sbLocation);
		btnSubmit = (FloatingActionButton) v.findViewById(R.id.btnSubmit);
		locationCountry.setOnClickListener(this);
		locationProvince.setOnClickListener(this);
		locationCity.setOnClickListener(this);
		fadeinAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fadeoutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		// Chooses the screen state from the saved setup flag and location JSON.
		if (AppSettings.getInstance().isNewsSetupDone()) {
			LocationInformation info = new Gson().fromJson(AppSettings.getInstance().getLocationJson(), LocationInformation.class);
			lytLocation.setVisibility(View.GONE);
			lytUpdateLocation.setVisibility(View.VISIBLE);
			// Shows the saved province and city joined by the Arabic comma U+060C.
			txtUpdateLocation.setText(getActivity().getResources().getString(R.string.location_lbl) + " " + info.getProvinceName() + "\u060c " + info.getCityName());

			btnUpdateLocation.setOnClickListener(this);
			loadSubjects();
			lytMain.setPadding(0, 0, 0, 0);
		} else {
			// A saved location without finished setup goes straight to subjects with both location
			// panels hidden.
			if (!StringUtils.isEmpty(AppSettings.getInstance().getLocationJson())) {
				lytLocation.setVisibility(View.GONE);
				loadSubjects();
				lytUpdateLocation.setVisibility(View.GONE);
				lytLocation.setVisibility(View.GONE);
			} else {
				// No saved location: show the intro text and the buttons to locate or skip to
				// subjects.
				txtTitleLocation.setText(Html.fromHtml(getActivity().getResources().getString(R.string.location_desc_lbl)));
				btnGetLocation.setOnClickListener(this);
				btnNextPage.setOnClickListener(this);
				lytLocation.setVisibility(View.VISIBLE);
				lytUpdateLocation.setVisibility(View.GONE);
			}
		}

		btnSubmit.setOnClickListener(this);

		// The bar runs from 0 to 100 and starts at the saved range.
		sbLocation.setMax(max);
		sbLocation.setProgress(AppSettings.getInstance().getLocationRange());
		sbLocation.setOnSeekBarChangeListener(new SeekSnapListener(this));

		PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");

		return v;
	}

	/**
	 * Shrinks the location icon to zero size, then after 500 ms runs DelayedShowRunnable and after
	 * 700 ms hands the received location to LocationResultRunnable.
	 */
	static void onLocationReceived(NewsSubjectsFragment fragment, LocationInformation information) {
		fragment.animateView(fragment.imgLocation, true);
		fragment.imgLocation.postDelayed(new DelayedShowRunnable(fragment), 500L);
		fragment.btnGetLocation.postDelayed(new LocationResultRunnable(fragment, information), 700L);
	}

	/**
	 * The location progress indicator starts before the request so it shows while
	 * LocationCallback4 waits for the result.
	 */
	static void startLocating(NewsSubjectsFragment fragment) {
		fragment.createLocationHandler().start();
		AppUtils.requestLocation(fragment.getActivity(), new LocationCallback4(fragment));
	}

	private void loadSubjects() {
		LoadingIndicator handler = new LoadingIndicator(this);
		SubjectsCallback callback = new SubjectsCallback(this);
		// The request is identified by citizen_reporter, 1 and subject; a RuntimeException from
		// getCached is logged and no grid is built.
		ArrayList<String> args = TextFormatter.listOf("citizen_reporter", "1", "subject");
		try {
			ServerApi.getCached(handler, args, null, callback);
		} catch (RuntimeException e) {
			TextFormatter.logError(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Both location buttons first ask for the fine-location permission.
		if (v == btnGetLocation || v == btnUpdateLocation) {
			requestLocationPermission();
		}else if (v == btnNextPage){
			loadSubjects();
		}else if (v == btnSubmit){
			// Example: selected ids 4, 9 and 12 give "4,9,12"; no selection gives an empty string.
			StringBuilder subjectIds=new StringBuilder("");
			for (int i=0;i<selectedSubjects.size();i++){
				if ((selectedSubjects.size()-1)==i){
					subjectIds.append(selectedSubjects.get(i).id);
				}else{
					subjectIds.append(selectedSubjects.get(i).id).append(",");
				}
			}


			// Preferences are posted only when the id list changed and a location is saved, but the
			// stored list is updated either way.
			if (!AppSettings.getInstance().getSubjectIds().equals(subjectIds.toString()) && !StringUtils.isEmpty(AppSettings.getInstance().getLocationJson())){
				String sub=subjectIds.toString();
				LocationInformation info = new Gson().fromJson(AppSettings.getInstance().getLocationJson(), LocationInformation.class);
				ProgressIndicator handler=createSubjectsHandler();
				// Country, province and city ids come from the saved location JSON.
				int cntry=info.getCountryId();
				int prov=info.getProvinceId();
				int ctiy=info.getCityId();
				ErrorOnlyCallback callback =new ErrorOnlyCallback(this);
				ArrayList<String> args = TextFormatter.listOf("citizen_reporter", "1", "preferences");
				try {
					JSONObject data=new JSONObject();
					data.put("country_id",cntry);
					data.put("province_id",prov);
					data.put("city_id",ctiy);
					data.put("subject_ids",sub);
					// Progress is shown through LoadingIndicator and only failures reach
					// ErrorOnlyCallback.
					ServerApi.postToServer(handler,args,data,null,callback);
				} catch (JSONException e) {
					TextFormatter.logError(e);
				}
			}
			AppSettings.getInstance().setSubjectIds(subjectIds.toString());

			// A progress between stops, such as 30, leaves the saved range as it was.
			if (sbLocation.getProgress()==min){
				AppSettings.getInstance().setLocationRange(min);
			}else if (sbLocation.getProgress()==max){
				AppSettings.getInstance().setLocationRange(max);
			}else if (sbLocation.getProgress()==mid){
				AppSettings.getInstance().setLocationRange(mid);
			}
			// Only the first completed setup sets the flag and dispatches event 0; later submits
			// skip this.
			if (AppSettings.getInstance().isNewsSetupDone()==false){
				AppSettings.getInstance().setNewsSetupDone(true);
				EventManager.getInstance().dispatch(0);
			}
			// Only when hosted by NewsSubjectsFilterActivity does submit close the screen with
			// RESULT_OK.
			if (getActivity() instanceof NewsSubjectsFilterActivity){
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}else if (v==locationCountry){
			// Tapping a location label moves the bar to its stop: country 100, city 0, province
			// 50.
			sbLocation.setProgress(max);
		}else if (v==locationCity){
			sbLocation.setProgress(min);
		}else if (v==locationProvince){
			sbLocation.setProgress(mid);
		}
	}

	/**
	 * Walks the subject tree depth first, adding each subject before its children. A child's title
	 * is its parent's full title passed through appendSegment with "/" and then its own title,
	 * while a subject under an empty mainTitle keeps its own title. The selected flag comes from
	 * the server data and the avatar url is stored as description. A null or empty list ends the
	 * recursion.
	 */
	void addSubjects(ArrayList<Subject> mSubjects, String mainTitle) {
		if (mSubjects!=null && mSubjects.size()>0){
			for (Subject sub:mSubjects){
				String title = mainTitle;
				Content2 mSubjectContent=new Content2();
				mSubjectContent.id = sub.id;
				if (StringUtils.isEmpty(title))
					title = "";
				else
					title = TextFormatter.appendSegment(title, "/");
				mSubjectContent.title = TextFormatter.newBuilder(title).append(sub.title).toString();
				mSubjectContent.selected = sub.isSelected;
				mSubjectContent.description=sub.avatar_url;
				allSubjects.add(mSubjectContent);
				addSubjects(sub.children, mSubjectContent.title);
			}
		}
	}
	private void requestLocationPermission() {
		List<PermissionItem> permissions = new ArrayList<>();
		// Only fine location is requested; the outcome goes to PermissionResultListener.
		permissions.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, true));
		PermissionRequester.requestPermissions(getActivity(), permissions, new PermissionResultListener(this));
	}
	@Override
	public void onResult(Content2 subject) {
		// Toggles the tapped subject: deselecting removes it from selectedSubjects, selecting
		// appends it, and the adapter is told to redraw.
		if (subject.selected==true){
			subject.selected = false;
			if (selectedSubjects.size() > 0){
				for (Content2 con2:selectedSubjects){
					// A match is found by id, then the tapped object is removed and the loop stops
					// at once, since going on over a list just changed would throw
					// ConcurrentModificationException.
					if (con2.id==subject.id){
						selectedSubjects.remove(subject);
						mSubjectAdapter.notifyDataSetChanged();
						break;
					}
				}
			}

		}else{
			subject.selected = true;
			selectedSubjects.add(subject);
			mSubjectAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Animates width and height together over 200 ms from the view's current size to 100 dp when
	 * showing or 0 when hiding; the two update listeners receive the values for v.
	 */
	void animateView(View v, boolean hide) {
		int finalImageW = v.getWidth();
		int finalImageH = v.getHeight();
		int SideXY = 0;
		if (!hide)
			SideXY = ApiUtils.appDpToPixels(100);
		else
			SideXY = ApiUtils.appDpToPixels(0);
		ValueAnimator imageSizeAnim = ValueAnimator.ofInt(finalImageW, SideXY);
		imageSizeAnim.addUpdateListener(new WidthAnimatorListener(this, v));
		ValueAnimator imageSizeAnimH = ValueAnimator.ofInt(finalImageH, SideXY);
		imageSizeAnimH.addUpdateListener(new HeightAnimatorListener(this, v));
		AnimatorSet set = new AnimatorSet();
		set.setDuration(200);
		set.playTogether(imageSizeAnim, imageSizeAnimH);
		set.addListener(new EmptyAnimatorListener(this));
		set.start();
	}
	final void refreshSubjectGrid() {
		if (allSubjects != null && allSubjects.size() > 0) {
			rcyGridSubjects.setVisibility(View.VISIBLE);
			// Example: a 1080 px wide screen where 160 dp is 480 px gives 2 columns.
			int columnCount = Math.round(ApiUtils.getScreenWidth() / ApiUtils.appDpToPixels(160));
			mSubjectLayoutManager = new RtlGridLayoutManager(this, getContext(), columnCount);
			rcyGridSubjects.setHasFixedSize(false);
			rcyGridSubjects.setNestedScrollingEnabled(false);
			rcyGridSubjects.setLayoutManager(mSubjectLayoutManager);
			mSubjectAdapter = new SubjectGridAdapter(getContext(), columnCount, allSubjects, this);
			// The adapter is attached 100 ms later, then the grid layout animation is scheduled so
			// the items animate in.
			rcyGridSubjects.postDelayed(() -> {
				rcyGridSubjects.setAdapter(mSubjectAdapter);
				LayoutAnimationController gridAnim = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.grid_animation);
				rcyGridSubjects.setLayoutAnimation(gridAnim);
				rcyGridSubjects.scheduleLayoutAnimation();
			}, 100);

			rcyGridSubjects.addOnScrollListener(new FabScrollListener(this));
		} else {
			// With no subjects the grid is hidden.
			rcyGridSubjects.setVisibility(View.GONE);
		}
	}
	/**
	 * Same indicator type that loadSubjects uses, here for posting preferences.
	 */
	private ProgressIndicator createSubjectsHandler() {
		return new LoadingIndicator(this);
	}
	/**
	 * Indicator shown while the device location is being found.
	 */
	ProgressIndicator createLocationHandler() {
		return new LoadingIndicatorListener2(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the grid so the column count follows the new screen width.
		refreshSubjectGrid();
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
