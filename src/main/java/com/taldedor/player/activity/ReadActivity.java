/*
 * Runs the reading screen. It shows a book's pages in a vertical list and keeps a vertical page
 * seek bar in step with that list, using 100 seek steps per page. It also keeps the play/pause
 * controls, the media notification and the saved reading position in step with the shared
 * BookManager and AudioManager2 singletons. onCreate opens the product, or reuses the one the
 * reader already holds, and registers this activity as their controls. onPageLoaded then builds
 * the list adapter and action pager once per loaded book. Most taps go through onClick, and each
 * tap restarts the 10-second timer that hides the bars.
 */
package com.taldedor.player.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.adapter.ContentRecyclerAdapter;
import com.taldedor.player.adapter.ViewGroupPagerAdapter;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.receivers.HandSetReceiver;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.CountDownTimer;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.HintOverlayLayout;
import com.taldedor.player.utils.ui.VerticalSeekBar;
import com.taldedor.player.widget.ColorButtonLayout;
import com.taldedor.player.widget.SentencePageView;
import app.book.format.BookContent;
import app.book.format.Metadata;
import app.player.control.AudioManager2;
import app.player.control.BookManager;
import app.player.control.NotificationHelper;
import app.player.control.PageLoader;
import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import app.player.control.ReaderScreen;
import app.player.control.ReaderView;
import app.reader.PageView;
import app.reader.TextRun;
import app.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ir.mehr.app.R;

public class ReadActivity extends AvaaActivity implements ReaderView, ReaderScreen
{
	/**
	 * Static so it outlives the activity. It starts at a value no real orientation has, so an Epub
	 * already held by the reader is never reused by the first instance; it is laid out again
	 * instead.
	 */
	private static int lastOrientation = Integer.MIN_VALUE;
	LinearLayout brightnessLayout;
	private int screenHeight;
	SeekBar brightnessSeekBar;
	BookContent book;
	private View searchPanel;
	public ImageView loadingImage;
	private TextView searchText;
	private ImageView searchDownButton;
	private ImageView searchUpButton;
	ShopContent shopContent;
	CountDownTimer skimTimer;
	private Thread scrollThread;
	PhoneStateListener phoneStateListener;
	private LinearLayout actionsLayout;
	private LinearLayout navigationLayout;
	private ViewPager actionPager;
	Paint thumbPaint;
	private ImageView bookmarkButton;
	private ImageView searchButton;
	private ImageView shareButton;
	private ImageView infoButton;
	private ImageView settingsButton;
	private ImageView playPauseButton;
	private ImageView backwardButton;
	private ImageView forwardButton;
	private ImageView fastBackwardButton;
	private ImageView fastForwardButton;
	private ImageView targetButton;
	private ImageView nightModeButton;
	RecyclerView pagesList;
	LinearLayoutManager layoutManager;
	ContentRecyclerAdapter pagesAdapter;
	private HintOverlayLayout guideOverlay;
	LinearLayout titleBar;
	private TextView pageIndexerText;
	private TextView productTitleText;
	VerticalSeekBar pageSeekBar;
	OverScroller scroller;
	RelativeLayout gotoPageLayout;
	EditText pageNumberEdit;
	private TextView pageCountText;
	private ImageView goButton;
	Animation hideAnimation;
	Animation showAnimation;
	BookManager reader;
	AppSettings settings;
	AudioManager2 audioPlayer;
	AudioManager audioManager;
	ImageView volumeButton;
	LocalProduct product;
	LinearLayout volumeLayout;
	SeekBar volumeSeekBar;
	int maxVolume;
	ImageView brightnessButton;
	/**
	 * Zero-based page. It is first filled from the intent or the product's last read page, and
	 * later from scrolling and the seek bar. syncSeekBar sets it to -1 on purpose to force a list
	 * scroll.
	 */
	int pageIndex = 0;
	int sentenceIndex = 0;
	private int headingIndex = 0;
	// position inside the current page, in percent
	int pageOffset = 0;
	int skimMinutes = 0;
	int skimPageCount = 0;
	int lastPage = -1;
	// whether the page list follows the audio playback
	boolean followPlayback = true;
	boolean barsVisible = false;
	private boolean guideShowing = false;
	/**
	 * Decoded once, on the first thumb draw; each redraw paints on a mutable copy so this base
	 * image stays blank.
	 */
	private Bitmap thumbBitmap = null;
	boolean loaded = false;
	private Runnable showKeyboardRunnable = new ReadSelectAllRunnable(this);
	Runnable hideBarsRunnable = new ReadPendingRunnable(this);
	Handler handler = new Handler();
	/**
	 * Picks the author shown in the media notification. It tries the product's people names first,
	 * then the loaded book's info labels, then the shop content's author. If the shop content has
	 * no author, the value becomes null.
	 */
	Runnable notificationRunnable = () ->
	{
		String author = product.getPeopleNames();
		if(StringUtils.isEmpty(author))
		{
			BookManager controller = this.reader;
			if(controller != null)
			{
				BookContent currentBook = controller.book;
				if(currentBook != null)
					author = currentBook.getBookInfo().joinLabels();
			}
		}
		if(StringUtils.isEmpty(author))
		{
			ShopContent content = shopContent;
			if(content != null)
			{
				if(content.getAuthor() != null)
					author = shopContent.getAuthor().name;
				else
					author = null;
			}
		}
		// The notification is shown only for products with a product id or a local path.
		if(product.getProductId() > 0L || product.getPath() != null)
		{
			// isPlaying() is read when the runnable runs, so the notification reflects the state
			// about 200 ms after scheduleNotificationUpdate was last called.
			NotificationHelper.startNotification(product.getName(), author, product.getContentId(), product.getProductId(),
				audioPlayer.isPlaying(), R.color.White_trans);
		}
	};
	/**
	 * Starts at a value no page index reaches, so the first updateSeekBarThumb call always draws.
	 */
	int thumbPageIndex = Integer.MIN_VALUE;
	Runnable hideSeekBarRunnable = new ReadHideControlsTask(this);
	public ProgressIndicator progressHandler = new ReadLoadingIndicator(this);

	/**
	 * Static entry point for the package's helper classes. Removing the pending callback first
	 * means repeated calls push the timeout back instead of stacking several hides.
	 */
	static void restartHideTimer(ReadActivity activity)
	{
		activity.titleBar.removeCallbacks(activity.hideBarsRunnable);
		activity.titleBar.postDelayed(activity.hideBarsRunnable, 10000L);
	}

	/**
	 * Applies the visibility to backwardButton and skips the call when it already matches.
	 * setContentId, setTextSize, setPlayPauseVisibility and setPageIndex do the same for their own
	 * buttons.
	 */
	@Override public void setBackgroundColor(int visibility)
	{
		View view = backwardButton;
		if(view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	@Override public void setContentId(int visibility)
	{
		View view = forwardButton;
		if(view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	@Override public void setTextSize(int visibility)
	{
		View view = targetButton;
		if(view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	@Override public void setPlayPauseVisibility(int visibility)
	{
		View view = playPauseButton;
		if(view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	/**
	 * Called each time a page finishes loading. Audio is always unpaused, but the adapter, seek
	 * bar, title, pager and skim timer are set up only while book is null. That happens on the
	 * first load, and again after onConfigurationChanged clears book to repaginate an Epub.
	 */
	@Override public void onPageLoaded()
	{
		audioPlayer.setPaused(false);
		if(book == null)
		{
			book = reader.book;
			pagesAdapter = new ContentRecyclerAdapter(this, this, book, getAudioPlayer());
			pagesList.setAdapter(pagesAdapter);
			pagesList.setVisibility(View.VISIBLE);
			// Each page takes 100 seek steps. For 12 pages the max is 1199, so page 11 covers 1100
			// to 1199, and progress / 100 gives the page back.
			pageSeekBar.setMax(book.getPageCount() * 100 - 1);
			productTitleText.setText(PersianTextUtils.prepareText(this.product.getName(), new int[0]));
			ViewGroupPagerAdapter pagerAdapter;
			// Long content gets two pager pages, actions and navigation, and drops the
			// bookmark-list button; following starts on. Other content gets only the actions page,
			// drops the next button, and starts with following off.
			if(book.isLongContent())
			{
				actionsLayout.removeView(actionsLayout.findViewById(R.id.btnBookmarkList));
				pagerAdapter = new ViewGroupPagerAdapter(new ViewGroup[]{actionsLayout, navigationLayout});
				followPlayback = true;
			}
			else
			{
				actionsLayout.removeView(actionsLayout.findViewById(R.id.btnNext));
				pagerAdapter = new ViewGroupPagerAdapter(new ViewGroup[]{actionsLayout});
				followPlayback = false;
			}
			// without a table of contents the button opens the comments
			if(book.getBookInfo().entries.size() <= 0)
			{
				// The id is changed as well as the icon because onClick tells the comments button
				// from the contents button by id.
				ImageView tocImage = (ImageView) actionsLayout.findViewById(R.id.imgTOC);
				tocImage.setImageResource(R.drawable.selector_comment);
				tocImage.setId(R.id.imgComment);
			}
			actionPager.setAdapter(pagerAdapter);
			// Opens the pager on its last page: navigation for long content, actions otherwise.
			actionPager.setCurrentItem(pagerAdapter.getCount() - 1);
			// barsVisible starts false, so this call flips it to true and shows the bars when the
			// book first appears.
			showPrevious();
			syncSeekBar(false);
			RelativeLayout skimLayout = (RelativeLayout) findViewById(R.id.skimLayout);
			TextView chronometerText = (TextView) findViewById(R.id.skimChronometerTextView);
			TextView skimPageText = (TextView) findViewById(R.id.skimPageCountTextView);
			// Only products with a skim key get the countdown and the notice dialog; for the rest
			// the skim panel is removed from the layout.
			if(product != null && product.hasSkimKey())
			{
				skimPageCount = this.product.getSkimPageCount();
				skimMinutes = this.product.getSkimMinutes();
				skimLayout.setVisibility(View.VISIBLE);
				// Minutes are turned into milliseconds with one tick per second; for example 5
				// minutes gives 5 * 60 * 1000 = 300000 ms.
				CountDownTimer timer = new ReadCountdownTimer(this, skimMinutes * 60 * 1000, 1000L, chronometerText, skimPageText);
				timer.start();
				skimTimer = timer;
				onSkimClicked(null);
			}
			else
			{
				skimLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every tap first restarts the 10-second hide timer, then the branches below are checked in
	 * order and the first match returns. Buttons are matched by reference where a field holds
	 * them, and by id for buttons that live only in the inflated pager layouts.
	 */
	@Override public void onClick(View view)
	{
		super.onClick(view);
		titleBar.removeCallbacks(hideBarsRunnable);
		titleBar.postDelayed(hideBarsRunnable, 10000L);
		int sentence = 0;
		if(view == bookmarkButton && pagesAdapter != null)
		{
			// The bookmark is stored under the page's heading title when the page view has one.
			// Otherwise it uses the page label and the one-based page number, for example page
			// index 4 gives the label followed by 5.
			Object item = pagesAdapter.loadItem(pageIndex);
			String title = String.format(Locale.US, "%s %d", getString(R.string.player_lbl_page),
				Integer.valueOf(pageIndex + 1));
			if(item instanceof SentencePageView)
			{
				Metadata heading = ((SentencePageView) item).getHeading();
				if(heading != null)
					title = heading.title;
			}
			reader.toggleBookmark(pageIndex, 0, title);
			updateBookmarkButton();
			return;
		}
		if(view == shareButton)
		{
			List<PermissionItem> permissions = new ArrayList<>();
			permissions.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", true));
			// Sharing is gated behind the storage write permission; what happens once it is
			// granted or refused is up to ReadDataListener.
			PermissionRequester.requestPermissions(this, permissions, new ReadDataListener(this));
			return;
		}
		if(view == infoButton || view == productTitleText)
		{
			product.showDetail(this, 5, true);
			return;
		}
		if(view == settingsButton)
		{
			Intent intent = new Intent(this, PreferencesActivity.class);
			intent.putExtra("activity", ReadActivity.class.getSimpleName());
			startActivityForResult(intent, 2);
			return;
		}
		if(view == searchButton)
		{
			Intent intent = new Intent(this, SearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, 1);
			return;
		}
		if(view == nightModeButton)
		{
			settings.setNightMode(!settings.isNightMode());
			updateNightModeButton();
			setLargeView(false);
			return;
		}
		if(view.getId() == R.id.imgComment)
		{
			product.showDetail(this, 0, true);
			return;
		}
		if(view.getId() == R.id.btnBookmarkList)
		{
			product.showDetail(this, 3, true);
			return;
		}
		if(view.getId() == R.id.imgTOC)
		{
			product.showDetail(this, 4, true);
			return;
		}
		if(view == volumeButton)
		{
			// Opening the volume panel hides the search panel and closes the brightness panel, so
			// only one of them is on screen at a time. Closing the panel brings the search panel
			// back when results exist.
			if(volumeLayout.getVisibility() != View.VISIBLE)
			{
				if(SearchActivity.getResults().size() > 0)
				{
					searchPanel.startAnimation(hideAnimation);
					searchPanel.setVisibility(View.GONE);
				}
				if(brightnessLayout.getVisibility() == View.VISIBLE)
					hideBrightnessControl();
				// The panel opens only while the bars are visible. The early return still happens
				// when they are hidden, so the tap then just hides the search panel and the
				// brightness panel.
				if(barsVisible)
				{
					volumeLayout.startAnimation(showAnimation);
					volumeLayout.setVisibility(View.VISIBLE);
					volumeSeekBar.setProgress(getVolumePercent());
					volumeButton.setSelected(true);
				}
				return;
			}
			hideVolumeControl();
			if(SearchActivity.getResults().size() > 0)
			{
				searchPanel.startAnimation(showAnimation);
				searchPanel.setVisibility(View.VISIBLE);
			}
			return;
		}
		if(view == brightnessButton)
		{
			if(brightnessLayout.getVisibility() != View.VISIBLE)
			{
				if(SearchActivity.getResults().size() > 0)
				{
					searchPanel.startAnimation(hideAnimation);
					searchPanel.setVisibility(View.GONE);
				}
				if(volumeLayout.getVisibility() == View.VISIBLE)
					hideVolumeControl();
				if(barsVisible)
				{
					brightnessLayout.startAnimation(showAnimation);
					brightnessLayout.setVisibility(View.VISIBLE);
					brightnessButton.setSelected(true);
				}
				return;
			}
			hideBrightnessControl();
			if(SearchActivity.getResults().size() > 0)
			{
				searchPanel.startAnimation(showAnimation);
				searchPanel.setVisibility(View.VISIBLE);
			}
			return;
		}
		if(view == fastForwardButton)
		{
			skipToNext();
			return;
		}
		if(view == forwardButton)
		{
			fastForward();
			return;
		}
		if(view == playPauseButton)
		{
			togglePlayback();
			return;
		}
		if(view == backwardButton)
		{
			rewind();
			return;
		}
		if(view == goButton)
		{
			// Ignored until a book is loaded and the field has text. The typed number is
			// one-based: entering 1 jumps to page index 0, and values outside 1 to the page count
			// leave the dialog open.
			if(book != null && !"".equals(pageNumberEdit.getText().toString()))
			{
				try
				{
					sentenceIndex = 0;
					int page = Integer.parseInt(pageNumberEdit.getText().toString()) - 1;
					if(page < 0 || page >= book.getPageCount())
						return;
					goToPage(page, 0);
					gotoPageLayout.setVisibility(View.GONE);
					PlayerApp.hideKeyboard(this);
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			return;
		}
		if(view == fastBackwardButton)
		{
			skipToPrevious();
			return;
		}
		if(view == targetButton)
		{
			if(followPlayback)
			{
				disableFollowing();
				return;
			}
			enableFollowing();
			return;
		}
		if(view.getId() == R.id.btnNext)
		{
			actionPager.setCurrentItem(actionPager.getCurrentItem() + 1, true);
			return;
		}
		if(view.getId() == R.id.btnPrev)
		{
			actionPager.setCurrentItem(actionPager.getCurrentItem() - 1, true);
			return;
		}
		if(view.getId() == R.id.btnVolumeUp)
		{
			// Steps go through whole volume units, so the shown percent can move by less than 10.
			// With 15 units at level 7 the bar reads 46, and 56 sets level 8, which reads back as
			// 53.
			setVolumePercent(getVolumePercent() + 10);
			return;
		}
		if(view.getId() == R.id.btnVolumeDown)
		{
			setVolumePercent(getVolumePercent() - 10);
			return;
		}
		if(view.getId() == R.id.btnBrightnessUp)
		{
			// Touching brightness by hand turns automatic brightness off first; otherwise
			// applyBrightness would keep using the automatic level and ignore the new value.
			if(settings.isAutoBrightness())
				settings.setAutoBrightness(false);
			settings.setBrightness(settings.getBrightness() + 10);
			applyBrightness();
			return;
		}
		if(view.getId() == R.id.btnBrightnessDown)
		{
			if(settings.isAutoBrightness())
				settings.setAutoBrightness(false);
			settings.setBrightness(settings.getBrightness() - 10);
			applyBrightness();
			return;
		}
		if(view == pageSeekBar)
		{
			showGotoPageView(null);
			return;
		}
		if(view.getId() == R.id.btnSearchCancel)
		{
			SearchActivity.clearResults();
			this.pagesAdapter.notifyDataSetChanged();
			searchPanel.startAnimation(hideAnimation);
			searchPanel.setVisibility(View.GONE);
			return;
		}
		TextRun result;
		// The up and down arrows step SearchActivity.selectedIndex and jump to that result.
		// updateSearchButtons then disables whichever arrow has reached the end of the list.
		if(view == searchDownButton)
		{
			List<TextRun> results = SearchActivity.getResults();
			SearchActivity.selectedIndex++;
			result = results.get(SearchActivity.selectedIndex);
		}
		else if(view == searchUpButton)
		{
			List<TextRun> results = SearchActivity.getResults();
			SearchActivity.selectedIndex--;
			result = results.get(SearchActivity.selectedIndex);
		}
		else
		{
			return;
		}
		// With plain pages the jump lands at sentence 0. Otherwise it lands on the sentence index
		// stored in the result.
		if(reader.getPlainPages() == null)
			sentence = result.index;
		goToPage(result.page, sentence);
		updateSearchButtons();
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the intent before the layout is built because the product and start position
		// decide below whether the reader's open book can be reused.
		readIntent(getIntent());
		setSecureWindow();
		setContentView(R.layout.act_read_book);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		reader = BookManager.getInstance();
		settings = AppSettings.getInstance();
		audioPlayer = AudioManager2.getInstance();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		scroller = new OverScroller(this);
		guideOverlay = new HintOverlayLayout(this);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.invisible_view);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.visible_view);
		pagesList = (RecyclerView) findViewById(R.id.pagesListView);
		pagesList.setHasFixedSize(false);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		pagesList.setLayoutManager(layoutManager);
		pagesList.setVisibility(View.GONE);
		pagesList.addOnScrollListener(new ReadScrollListener(this));
		loadingImage = (ImageView) findViewById(R.id.imgPageLoading);
		titleBar = (LinearLayout) findViewById(R.id.lytTitleBar);
		titleBar.setVisibility(View.GONE);
		actionPager = (ViewPager) findViewById(R.id.lytActionBar);
		actionPager.setVisibility(View.GONE);
		actionPager.setOnTouchListener(new ReadTouchListener(this));
		gotoPageLayout = (RelativeLayout) findViewById(R.id.lytGotoPage);
		pageCountText = (TextView) findViewById(R.id.pageCountTextView);
		goButton = (ImageView) findViewById(R.id.imgGo);
		goButton.setOnClickListener(this);
		pageNumberEdit = (EditText) findViewById(R.id.pageNumberEditText);
		pageNumberEdit.setOnEditorActionListener(new PageJumpEditorListener(this));
		pageNumberEdit.setFilters(new InputFilter[]{new PageNumberInputFilter(this)});
		LayoutInflater inflater = LayoutInflater.from(this);
		actionsLayout = (LinearLayout) inflater.inflate(R.layout.read_book_actions, actionPager, false);
		navigationLayout = (LinearLayout) inflater.inflate(R.layout.read_book_navigations, actionPager, false);
		bookmarkButton = (ImageView) findViewById(R.id.imgBookmark);
		bookmarkButton.setVisibility(View.GONE);
		pageIndexerText = (TextView) findViewById(R.id.txtPageIndexer);
		productTitleText = (TextView) findViewById(R.id.txtProductTitle);
		productTitleText.setSelected(true);
		pageSeekBar = (VerticalSeekBar) findViewById(R.id.pageSeekbar);
		pageSeekBar.setVisibility(View.GONE);
		pageSeekBar.setTapListener(this);
		pageSeekBar.setOnSeekBarChangeListener(new ReadSeekBarListener(this));
		searchButton = (ImageView) actionsLayout.findViewById(R.id.btnShowSearch);
		shareButton = (ImageView) actionsLayout.findViewById(R.id.btnShare);
		settingsButton = (ImageView) actionsLayout.findViewById(R.id.btnConfigRead);
		playPauseButton = (ImageView) navigationLayout.findViewById(R.id.btnPlayPause);
		backwardButton = (ImageView) navigationLayout.findViewById(R.id.btnBackward);
		forwardButton = (ImageView) navigationLayout.findViewById(R.id.btnForward);
		fastBackwardButton = (ImageView) navigationLayout.findViewById(R.id.btnFastBackward);
		fastForwardButton = (ImageView) navigationLayout.findViewById(R.id.btnFastForward);
		targetButton = (ImageView) navigationLayout.findViewById(R.id.btnTarget);
		nightModeButton = (ImageView) actionsLayout.findViewById(R.id.btnNightMode);
		updateNightModeButton();
		volumeButton = (ImageView) navigationLayout.findViewById(R.id.btnVolume);
		volumeLayout = (LinearLayout) findViewById(R.id.lytVolumeControl);
		volumeLayout.setVisibility(View.GONE);
		volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnSeekBarChangeListener(new ReadSeekBarScrubListener(this));
		audioPlayer.setVolume(1.0F);
		brightnessButton = (ImageView) actionsLayout.findViewById(R.id.btnBrightness);
		brightnessLayout = (LinearLayout) findViewById(R.id.lytBrightnessControl);
		brightnessLayout.setVisibility(View.GONE);
		brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
		brightnessSeekBar.setMax(100);
		brightnessSeekBar.setOnSeekBarChangeListener(new ReadSeekBarSeekListener(this));
		applyBrightness();
		searchPanel = findViewById(R.id.lytSearchPanel);
		searchPanel.setVisibility(View.GONE);
		searchText = (TextView) findViewById(R.id.searchTextView);
		searchDownButton = (ImageView) findViewById(R.id.btnSearchDown);
		searchUpButton = (ImageView) findViewById(R.id.btnSearchUp);
		PersianTextUtils.applyFontRecursive(findViewById(R.id.mainLayout), "IRANSansMobile.ttf");
		PersianTextUtils.applyFontRecursive(pageNumberEdit, "IRANYekanMobileRegular.ttf");
		PersianTextUtils.applyFontRecursive(pageCountText, "IRANYekanMobileRegular.ttf");
		// keep the font size between 14 and 32
		int fontSize = settings.getFontSize();
		if(fontSize < 14)
			settings.setFontSize(14);
		else if(fontSize > 32)
			settings.setFontSize(32);
		// Cached for getPageHeight, the seek bar offset maths and list scrolling; a page is never
		// treated as shorter than this.
		screenHeight = ApiUtils.getScreenHeight();
		pagesAdapter = null;
		// Registered before any load starts, so the loading callbacks such as onPageLoaded reach
		// this activity.
		reader.setControls(this);
		audioPlayer.setControls(this);
		// Without a product there is nothing to open, so the user is sent to HomeActivity with the
		// activities above it cleared.
		if(product == null)
		{
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else
		{
			// The reader's open book is reused only if it belongs to the same product and is not
			// an Epub laid out for a different orientation, because Epub pagination depends on
			// orientation.
			if(reader.book != null && product.getProductId() == reader.getProductId()
				&& (reader.book.getViewType() != BookContent.ViewType.Epub || lastOrientation == getResources().getConfiguration().orientation))
			{
				// Same book but a different page was asked for, so the last page is recorded and
				// only the requested page is loaded.
				if(reader.getPageIndex() != pageIndex)
				{
					settings.setLastPage(reader.getPageIndex());
					reader.loadPage(pageIndex, sentenceIndex, headingIndex, 0.0);
				}
				else if(audioPlayer.hasAudio())
				{
					// Same book and page with audio, so the play/pause icon is refreshed to match
					// the player. When continue-reading is off, the play/pause button is clicked
					// once, which goes through togglePlayback.
					if(audioPlayer.isPlaying())
						showMenu();
					else
						hideMenu();
					reader.refreshPageOfBook();
					if(!settings.isContinueReading())
						playPauseButton.performClick();
					syncSeekBar(false);
				}
				else
				{
					reader.openProduct(this.product, pageIndex, sentenceIndex, headingIndex, 0.0);
				}
			}
			else
			{
				// Any other case starts fresh: the session is reset, the old position is saved if
				// continue-reading is on, audio stops and the reader is closed before the product
				// is opened again.
				settings.resetSession();
				if(settings.isContinueReading())
					reader.saveReadingPosition(this.product);
				audioPlayer.stop();
				reader.close();
				reader.openProduct(this.product, pageIndex, sentenceIndex, headingIndex, 0.0);
			}
			// Recorded after the open decision so the next instance can compare against the
			// orientation this book was laid out for.
			lastOrientation = getResources().getConfiguration().orientation;
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneStateListener = new CallStateListener2(this);
		// Call-state changes go to CallStateListener2; onDestroy removes this listener.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// The shop content request is made only when a network is connected; ReadContentCallback
		// receives the result.
		if(AppUtils.isNetworkConnected())
			ShopApi.getContent(this, this.product, null, true, new ReadContentCallback(this));
		ComponentName receiverName = new ComponentName(this, HandSetReceiver.class);
		// Routes hardware media button presses to HandSetReceiver while reading.
		audioManager.registerMediaButtonEventReceiver(receiverName);
		AvaaActivity.sharedState = this;
	}

	@Override public void setPageIndex(int visibility)
	{
		View view = this.volumeButton;
		if(view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}

	/**
	 * Does nothing unless the target button is shown. Following can only be changed from the
	 * visible navigation page, which exists for long content only.
	 */
	final void disableFollowing()
	{
		if(targetButton.getVisibility() != View.VISIBLE)
			return;
		followPlayback = false;
		targetButton.setImageResource(R.drawable.selector_untarget);
	}

	/**
	 * Turning following back on also moves the seek bar, and with it the list, to the reader's
	 * current position, with animation.
	 */
	final void enableFollowing()
	{
		if(targetButton.getVisibility() != View.VISIBLE)
			return;
		followPlayback = true;
		targetButton.setImageResource(R.drawable.selector_target);
		syncSeekBar(true);
	}

	/**
	 * Integer maths rounds down. For example, level 7 of 15 gives 700 / 15 = 46.
	 */
	private int getVolumePercent()
	{
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
	}

	private void hideBrightnessControl()
	{
		brightnessLayout.startAnimation(hideAnimation);
		brightnessLayout.setVisibility(View.GONE);
		brightnessButton.setSelected(false);
	}

	private void hideVolumeControl()
	{
		volumeLayout.startAnimation(hideAnimation);
		volumeLayout.setVisibility(View.GONE);
		volumeButton.setSelected(false);
	}

	/**
	 * In automatic mode only the seek bar is moved to the automatic level and the window is left
	 * alone. In manual mode the 0 to 100 setting becomes a window brightness fraction.
	 */
	final void applyBrightness()
	{
		int brightness;
		if(settings.isAutoBrightness())
		{
			brightness = settings.getAutoBrightnessLevel();
		}
		else
		{
			brightness = settings.getBrightness();
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			float value = brightness / 100.0F;
			// Values under 0.03 are raised to 0.03. A setting of 2 gives 0.02, which becomes 0.03.
			attributes.screenBrightness = value < 0.03 ? 0.03F : value;
			getWindow().setAttributes(attributes);
		}
		// The bar is set only when it differs, so the bar's change listener is not triggered by a
		// value it already shows.
		if(brightness != brightnessSeekBar.getProgress())
			brightnessSeekBar.setProgress(brightness);
	}

	/**
	 * Applies barsVisible to the title bar, bookmark button, action pager, seek bar, panels and
	 * search panel. Each view is animated only when its state actually changes, so repeated calls
	 * don't replay animations.
	 */
	final void updateBarsVisibility()
	{
		// The bars also stay shown while the guide overlay is up, even when barsVisible is false.
		if(!barsVisible && !guideShowing)
		{
			// The full-screen switch is posted 250 ms later, which lets the hide animations start
			// before the window changes.
			pageSeekBar.postDelayed(new ReadFullscreenRunnable(this), 250L);
			if(titleBar.getVisibility() == View.VISIBLE)
			{
				titleBar.startAnimation(hideAnimation);
				titleBar.setVisibility(View.GONE);
			}
			if(bookmarkButton.getVisibility() == View.VISIBLE)
			{
				bookmarkButton.startAnimation(hideAnimation);
				bookmarkButton.setVisibility(View.GONE);
			}
			if(actionPager.getVisibility() == View.VISIBLE)
			{
				actionPager.startAnimation(hideAnimation);
				actionPager.setVisibility(View.GONE);
			}
			if(pageSeekBar.getVisibility() == View.VISIBLE)
			{
				pageSeekBar.startAnimation(hideAnimation);
				pageSeekBar.setVisibility(View.GONE);
			}
			if(volumeLayout.getVisibility() == View.VISIBLE)
				hideVolumeControl();
			if(brightnessLayout.getVisibility() == View.VISIBLE)
				hideBrightnessControl();
			if(searchPanel.getVisibility() == View.VISIBLE)
			{
				searchPanel.startAnimation(hideAnimation);
				searchPanel.setVisibility(View.GONE);
			}
		}
		else
		{
			// Showing the bars leaves full screen. On API 19 and above the system UI flags are
			// also cleared so the status bar returns.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(Build.VERSION.SDK_INT >= 19)
				getWindow().getDecorView().setSystemUiVisibility(0);
			if(titleBar.getVisibility() == View.GONE)
			{
				titleBar.startAnimation(showAnimation);
				titleBar.setVisibility(View.VISIBLE);
			}
			if(bookmarkButton.getVisibility() == View.GONE)
			{
				bookmarkButton.startAnimation(showAnimation);
				bookmarkButton.setVisibility(View.VISIBLE);
			}
			if(actionPager.getVisibility() == View.GONE)
			{
				actionPager.startAnimation(showAnimation);
				actionPager.setVisibility(View.VISIBLE);
			}
			if(pageSeekBar.getVisibility() == View.GONE)
			{
				pageSeekBar.startAnimation(showAnimation);
				pageSeekBar.setVisibility(View.VISIBLE);
			}
			if(SearchActivity.getResults().size() > 0)
			{
				searchPanel.startAnimation(showAnimation);
				searchPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateNightModeButton()
	{
		AppSettings currentSettings = this.settings;
		if(currentSettings != null && currentSettings.isNightMode())
			nightModeButton.setImageResource(R.drawable.selector_daymode);
		else
			nightModeButton.setImageResource(R.drawable.selector_nigthmode);
	}

	/**
	 * The last state is kept in the view's tag, so the selected state is only written when the
	 * bookmark status really changes.
	 */
	private void updateBookmarkButton()
	{
		boolean bookmarked = reader.isBookmarked(pageIndex, 0);
		if(bookmarkButton.getTag() != null && ((Boolean) bookmarkButton.getTag()).booleanValue() == bookmarked)
			return;
		bookmarkButton.setSelected(bookmarked);
		bookmarkButton.setTag(Boolean.valueOf(bookmarked));
	}

	/**
	 * Debounces notification updates. Rapid play and pause changes within 200 ms produce a single
	 * update that uses the final state.
	 */
	private void scheduleNotificationUpdate()
	{
		handler.removeCallbacks(notificationRunnable);
		handler.postDelayed(notificationRunnable, 200L);
	}

	/**
	 * The up arrow is enabled from the second result onward, and down until the last. With 3
	 * results and index 2, only up is enabled; with no results both are disabled.
	 */
	private void updateSearchButtons()
	{
		searchUpButton.setEnabled(SearchActivity.selectedIndex > 0);
		searchDownButton.setEnabled(SearchActivity.selectedIndex < SearchActivity.getResults().size() - 1);
	}

	/**
	 * Jumps to a page and sentence. When the target page is already shown at its top, only the
	 * sentence changes, through the reader's cached page. Otherwise an observer carrying the
	 * sentence is registered and the seek bar moves, which leads to the list scroll.
	 */
	private void goToPage(int page, int sentence)
	{
		int progress = page * 100;
		// The seek bar at exactly page * 100 means the list is at the page's top, so no scroll is
		// needed.
		if(page == reader.getPageIndex() && pageSeekBar.getProgress() == progress)
		{
			if(reader.getSentenceIndex() != sentence && reader.showCachedPage(page, sentence))
			{
				syncSeekBar(true);
				if(audioPlayer.hasAudio())
				{
					if(audioPlayer.isPlaying())
						showMenu();
					else
						hideMenu();
				}
			}
		}
		else
		{
			// The sentence can't be applied yet because the list hasn't moved;
			// ReadAdapterDataObserver holds it until the adapter reports a change.
			pagesAdapter.registerAdapterDataObserver(new ReadAdapterDataObserver(this, sentence));
			// -1 never equals the 0 to 99 offset computed in scrollToProgress, so the list is
			// scrolled even when the page index already matches.
			pageOffset = -1;
			pageSeekBar.setProgress(progress);
		}
		// Runs on both paths, so the list always rebinds after a jump; on the second path this
		// also triggers the observer just registered.
		pagesAdapter.notifyDataSetChanged();
	}

	/**
	 * Static wrappers that let the package's listener and runnable classes reach these private
	 * methods.
	 */
	static void goToPage(ReadActivity activity, int page, int sentence)
	{
		activity.goToPage(page, sentence);
	}

	static void updateSeekBarThumb(ReadActivity activity, boolean force)
	{
		activity.updateSeekBarThumb(force);
	}

	static void syncSeekBar(ReadActivity activity, boolean animate)
	{
		activity.syncSeekBar(animate);
	}

	/**
	 * Moves the seek bar to where the reader is. Progress is page * 100 plus a 0 to 100 share,
	 * which measures how far the page view has scrolled past a point one third down the screen,
	 * relative to the page height.
	 */
	private void syncSeekBar(boolean animate)
	{
		int page = reader.getPageIndex();
		SentencePageView pageView = reader.getPageView();
		int progress;
		if(pageView != null)
		{
			if(pageView.isLaidOut())
			{
				// The scrolled fraction is clamped to 0..1, so at the bottom of a page the
				// progress can reach (page + 1) * 100, the start of the next page.
				progress = (int) ((page + Math.min(Math.max((pageView.getScrollPosition() - screenHeight / 3) / getPageHeight(pageView), 0.0F), 1.0F)) * 100.0F);
			}
			else
			{
				// Before layout there is no height to measure, so the page start is used now and
				// the sync is retried 200 ms later.
				pagesList.postDelayed(new ReadDelayedRunnable(this, animate), 200L);
				progress = page * 100;
			}
		}
		else if(reader.getPlainPages() == null)
		{
			// With neither a page view nor plain pages, the bar goes to 0.
			progress = 0;
		}
		else
		{
			// Plain pages have no in-page offset, so the offset is marked unknown to force
			// scrollToProgress to scroll to the page top.
			pageOffset = -1;
			progress = page * 100;
		}
		if(pageSeekBar.getProgress() != progress)
		{
			// A seek bar animation is still running, so it is stopped and the new target is
			// applied 20 ms later instead of being overwritten mid-flight.
			if(!scroller.isFinished())
			{
				scroller.forceFinished(true);
				pageSeekBar.postDelayed(new ReadProgressRunnable(this, animate, progress), 20L);
			}
			else if(animate)
			{
				animateSeekBarTo(progress);
			}
			else
			{
				// Cleared so scrollToProgress sees a page change and scrolls the list when the
				// progress listener calls it.
				pageIndex = -1;
				pageSeekBar.setProgress(progress);
			}
		}
		else
		{
			// The bar is already right, so only the thumb label may need a redraw.
			updateSeekBarThumb(false);
		}
	}

	// draws the page number on the seek bar thumb
	private void updateSeekBarThumb(boolean force)
	{
		// Redraws only when the page changed since the last draw, unless force is set.
		if(!force && thumbPageIndex == pageIndex)
			return;
		thumbPageIndex = pageIndex;
		int pageNumber = thumbPageIndex + 1;
		if(thumbBitmap == null)
		{
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumbs_seek_bar);
			thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			thumbPaint.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
			thumbPaint.setColor(ContextCompat.getColor(this, R.color.player_color));
			thumbPaint.setShadowLayer(1.0F, 0.0F, 1.0F, -1);
		}
		Bitmap bitmap = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		String text = PersianTextUtils.localizeIfNeeded(String.valueOf(pageNumber));
		// Longer numbers get a smaller font: 20 dp minus 2 dp per character, so page 123 is drawn
		// at 14 dp.
		thumbPaint.setTextSize(ApiUtils.dpToPixels(this, 20 - text.length() * 2));
		Rect bounds = new Rect();
		thumbPaint.getTextBounds(text, 0, text.length(), bounds);
		// The canvas is centred and turned -90 degrees so the text reads correctly on the vertical
		// seek bar.
		canvas.translate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		canvas.rotate(-90.0F);
		canvas.drawText(text, -bounds.width() / 2 - ApiUtils.dpToPixels(this, 5.0F), bounds.height() / 2 - ApiUtils.dpToPixels(this, 2.0F), thumbPaint);
		pageSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap));
		if(pageSeekBar.getVisibility() == View.GONE)
		{
			pageSeekBar.setVisibility(View.VISIBLE);
			pageSeekBar.startAnimation(showAnimation);
		}
		// Each redraw shows the seek bar and restarts its own 10-second hide timeout.
		pageSeekBar.removeCallbacks(hideSeekBarRunnable);
		pageSeekBar.postDelayed(hideSeekBarRunnable, 10000L);
		// The page label and bookmark state need the loaded book, so before onPageLoaded only the
		// thumb is drawn.
		if(book != null)
		{
			String indexer = String.format(Locale.US, "%s %d %s %d", getString(R.string.player_lbl_page),
				Integer.valueOf(pageNumber), getString(R.string.player_lbl_page_of), Integer.valueOf(book.getPageCount()));
			pageIndexerText.setText(PersianTextUtils.prepareText(indexer, new int[0]));
			updateBookmarkButton();
		}
	}

	/**
	 * Sets up a one-second scroll from the current progress to the target. The stepping is run by
	 * ReadScrollLoopRunnable on a new thread each call.
	 */
	final void animateSeekBarTo(int progress)
	{
		scroller.startScroll(0, pageSeekBar.getProgress(), 0, progress - pageSeekBar.getProgress(), 1000);
		ReadScrollLoopRunnable scrollRunnable = new ReadScrollLoopRunnable(this);
		scrollThread = new Thread(scrollRunnable);
		scrollThread.start();
	}

	/**
	 * Never less than the screen height, so a short page still maps to the full screen in the
	 * offset maths. A null view gives the screen height.
	 */
	public int getPageHeight(SentencePageView pageView)
	{
		if(pageView == null)
			return screenHeight;
		return Math.max((int) pageView.getContentHeight(), screenHeight);
	}

	@Override public void setProductId(long position)
	{
	}

	/**
	 * Converts the link anchor to a page through the book, then opens that page at sentence 0;
	 * before a book is loaded it does nothing.
	 */
	@Override public void setTitle(String anchor)
	{
		BookContent currentBook = book;
		if(currentBook == null)
			return;
		pageIndex = currentBook.pageForLink(anchor);
		goToPage(pageIndex, 0);
	}

	@Override public void setPlaying(boolean enabled)
	{
		forwardButton.setEnabled(enabled);
	}

	/**
	 * Pauses when playing; otherwise calls savePosition on the player.
	 */
	@Override public void togglePlayback()
	{
		if(audioPlayer.isPlaying())
			audioPlayer.pause();
		else
			audioPlayer.savePosition();
	}

	/**
	 * Refreshes the list after a display change. The seek bar is re-synced with animation only
	 * while following playback, or when force is set.
	 */
	@Override public void setLargeView(boolean force)
	{
		if(pagesList != null)
		{
			if(followPlayback || force)
				syncSeekBar(true);
			ContentRecyclerAdapter adapter = this.pagesAdapter;
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override public ProgressIndicator getAudioPlayer()
	{
		return progressHandler;
	}

	/**
	 * Fills the product and start position from the extras. The product is looked up by id only if
	 * none is set yet, so calling it again with a search result only changes the indices.
	 */
	public void readIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		if(extras == null)
			return;
		if(this.product == null)
			this.product = new ProductRepository().getById(extras.getLong("productId", 1L));
		if(product == null)
			return;
		// A missing page or sentence falls back to the product's last read position; a missing
		// heading falls back to 0.
		pageIndex = extras.getInt("pageIndex", product.getLastReadPage());
		sentenceIndex = extras.getInt("sentenceIndex", this.product.getLastReadSentence());
		headingIndex = extras.getInt("headingIndex", 0);
	}

	@Override public void setKeepScreenOn(boolean enabled)
	{
		backwardButton.setEnabled(enabled);
	}

	@Override public void setFullscreen(boolean enabled)
	{
		fastForwardButton.setEnabled(enabled);
	}

	/**
	 * Returns barsVisible.
	 */
	@Override public boolean isPlaying()
	{
		return barsVisible;
	}

	@Override public void rewind()
	{
		reader.previousSentence();
	}

	@Override public void setFastBackwardEnabled(boolean enabled)
	{
		fastBackwardButton.setEnabled(enabled);
	}

	@Override public void hideMenu()
	{
		playPauseButton.setImageResource(R.drawable.selector_play);
		scheduleNotificationUpdate();
	}

	/**
	 * Flips barsVisible and applies it; when the bars appear, the 10-second hide timeout starts
	 * again.
	 */
	@Override public void showPrevious()
	{
		barsVisible = !barsVisible;
		updateBarsVisibility();
		if(barsVisible)
		{
			titleBar.removeCallbacks(hideBarsRunnable);
			titleBar.postDelayed(hideBarsRunnable, 10000L);
		}
	}

	@Override public void onRefresh()
	{
		playPauseButton.setImageResource(R.drawable.selector_play);
		scheduleNotificationUpdate();
	}

	/**
	 * Scrolls the list to a seek position. When the bar shows a different value, only the bar is
	 * moved and the method returns; the list is scrolled only when called with the bar's current
	 * progress.
	 */
	public void scrollToProgress(int progress)
	{
		if(pageSeekBar.getProgress() != progress)
		{
			pageSeekBar.setProgress(progress);
			return;
		}
		// For example 1234 gives page 12 with offset 34.
		int page = progress / 100;
		int offset = progress % 100;
		if(pageIndex != page || pageOffset != offset)
		{
			pageIndex = page;
			pageOffset = offset;
			View view = layoutManager.findViewByPosition(pageIndex);
			// The offset is a percent of the page view's height, or of the screen height if the
			// view isn't laid out. An 800 px page at 34 scrolls the page start 272 px above the
			// top.
			double scrolled = (view == null ? screenHeight : view.getHeight()) * pageOffset;
			layoutManager.scrollToPositionWithOffset(pageIndex, -(int) (scrolled / 100.0));
		}
	}

	@Override public void showMenu()
	{
		playPauseButton.setImageResource(R.drawable.selector_pause);
		scheduleNotificationUpdate();
	}

	/**
	 * Clamps to 0..100, updates the bar only if it differs, then sets the stream in whole units.
	 * For example 56 with 15 units gives 56 * 15 / 100 = 8.
	 */
	protected void setVolumePercent(int percent)
	{
		int volume = Math.max(0, Math.min(100, percent));
		if(volume != volumeSeekBar.getProgress())
			volumeSeekBar.setProgress(volume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * maxVolume / 100, 0);
	}

	@Override public void fastForward()
	{
		reader.nextSentence();
	}

	@Override public void skipToPrevious()
	{
		reader.previousPage(false);
	}

	@Override public void skipToNext()
	{
		reader.nextPage();
	}

	/**
	 * Request 1 is the search screen and request 2 the preferences screen, matching the codes used
	 * in onClick; results other than OK are ignored.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK)
			return;
		if(requestCode == 1 && this.pagesAdapter != null)
		{
			if(data.hasExtra("pageIndex"))
			{
				// A search result carries the page index, so the page and sentence are read from
				// it and the list jumps there; with plain pages the sentence becomes 0.
				readIntent(data);
				goToPage(pageIndex, reader.getPlainPages() != null ? 0 : sentenceIndex);
				return;
			}
			pagesAdapter.notifyDataSetChanged();
		}
		else if(requestCode == 2)
		{
			// After the preferences close, brightness and the night-mode icon are re-applied.
			// Calling onConfigurationChanged with null repaginates an Epub for the new reading
			// settings.
			applyBrightness();
			updateNightModeButton();
			onConfigurationChanged(null);
			if(pagesAdapter != null)
				pagesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Back first dismisses the guide overlay, then the go-to-page panel, and only then closes the
	 * screen.
	 */
	@Override public void onBackPressed()
	{
		if(guideOverlay.hasHint())
		{
			guideShowing = false;
			guideOverlay.clearAndDismiss();
		}
		else if(gotoPageLayout.getVisibility() == View.VISIBLE)
		{
			gotoPageLayout.setVisibility(View.GONE);
		}
		else
		{
			finish();
		}
	}

	// also called with null to repaginate after the reading settings changed
	@Override public void onConfigurationChanged(Configuration configuration)
	{
		if(configuration != null)
			super.onConfigurationChanged(configuration);
		// Kept current so a later onCreate can tell whether the held Epub still fits the screen.
		lastOrientation = getResources().getConfiguration().orientation;
		// Only Epub content is repaginated. The position is kept as a book offset because page
		// numbers change with the new layout.
		if(book != null && book.getViewType() == BookContent.ViewType.Epub)
		{
			pageSeekBar.getProgress();
			book.getPageCount();
			BookContent currentBook = book;
			long offset = currentBook.bookmarkForPage(pageIndex);
			pagesList.setVisibility(View.GONE);
			pagesList.setAdapter(null);
			pagesAdapter = null;
			// Clearing book makes the next onPageLoaded rebuild the adapter, seek bar range and
			// pager for the new layout.
			book = null;
			PageLoader.reset();
			// The layout runs as a background task; ReadChapterLoader receives the book and the
			// saved offset, and the activity's progress indicator is passed along.
			PlayerApp.runTask(() -> currentBook.layoutEpub(), new ReadChapterLoader(this, currentBook, offset), getAudioPlayer());
		}
	}

	/**
	 * Releases the screen's caches, listeners and notifications before the activity goes away.
	 */
	@Override protected void onDestroy()
	{
		// Audio is paused unless the intent was brought to front. Even then it pauses only when
		// continue-reading is off or the book is long content.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0
			&& (!settings.isContinueReading() || (reader.book != null && reader.book.isLongContent())))
			audioPlayer.pause();
		SearchActivity.clearResults();
		SentencePageView.clearBitmapCache();
		PageView.releaseCache();
		// A skim session always stops playback and cancels its countdown, whatever the checks
		// above decided.
		if(skimTimer != null)
		{
			if(audioPlayer.isPlaying())
				audioPlayer.pause();
			skimTimer.cancel();
		}
		// The pending notification update is dropped first, so it can't show the notification
		// again after the 200 ms stop runs.
		handler.removeCallbacks(notificationRunnable);
		handler.postDelayed(() -> NotificationHelper.stopNotification(), 200L);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * Saves the reading position each time the screen leaves the foreground.
	 */
	@Override protected void onPause()
	{
		super.onPause();
		double position;
		// For long content the live page, sentence and audio position come from the reader. For
		// other content the fields stored here are saved with audio position 0.
		if(book != null && reader != null && audioPlayer != null && book.isLongContent())
		{
			pageIndex = reader.getPageIndex();
			sentenceIndex = reader.getSentenceIndex();
			position = audioPlayer.getPositionMillis();
		}
		else
		{
			position = 0.0;
		}
		LocalProduct.saveReadPosition(product, pageIndex, sentenceIndex, position);
	}

	/**
	 * Refreshes the bookmark icon. When search results exist, it also shows the last query and
	 * makes sure the bars and search panel are visible.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		updateBookmarkButton();
		if(SearchActivity.getResults().size() > 0)
		{
			searchText.setGravity(Gravity.LEFT);
			searchText.setText(PersianTextUtils.prepareText(SearchActivity.lastQuery, new int[0]));
			searchText.setSelected(true);
			PersianTextUtils.applyFontRecursive(searchText, "IRANSansMobile.ttf");
			updateSearchButtons();
			if(!barsVisible)
				showPrevious();
			else
				updateBarsVisibility();
		}
	}

	/**
	 * Shows the skim notice with a fixed width of 300 dp. It is also opened from onPageLoaded with
	 * a null view when a skim session starts.
	 */
	public void onSkimClicked(View view)
	{
		BaseDialog dialog = new BaseDialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.skim_dilog);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ApiUtils.dpToPixels(this, 300.0F);
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(attributes);
		((TextView) dialog.findViewById(R.id.txtTitle)).setText(getString(R.string.public_lbl_notice));
		((TextView) dialog.findViewById(R.id.txtDescription)).setText(skimPageCount > 1
			? StringUtils.formatResource(R.string.player_msg_skim_msg, new Object[]{Integer.valueOf(skimMinutes), Integer.valueOf(skimPageCount)})
			: StringUtils.formatResource(R.string.player_msg_skim_msg_media, new Object[]{Integer.valueOf(skimMinutes)}));
		((ColorButtonLayout) dialog.findViewById(R.id.btnSubmit)).setOnClickListener(new ReadDialogDismissListener(this, dialog));
		// The description uses the page-count message only when the skim allows more than one
		// page; otherwise it uses the media message with minutes only.
		dialog.show();
	}

	/**
	 * Opens the go-to-page panel with the current one-based page and the page count filled in;
	 * nothing happens before a book is loaded.
	 */
	public void showGotoPageView(View view)
	{
		if(book == null)
			return;
		// The two timeout runnables are run right away, not posted, so their hide work happens
		// before the panel appears.
		hideBarsRunnable.run();
		hideSeekBarRunnable.run();
		pageNumberEdit.setText(String.valueOf(pageIndex + 1));
		pageCountText.setText(String.valueOf(book.getPageCount()));
		gotoPageLayout.setVisibility(View.VISIBLE);
		// The keyboard runnable is posted 300 ms later so the panel is on screen before it runs.
		gotoPageLayout.postDelayed(showKeyboardRunnable, 300L);
	}
}
