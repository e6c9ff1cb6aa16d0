/*
 * Main screen with a tabbed pager and dashboard buttons, which also runs the startup work: shop
 * info, formats, viewer config, the storage permission request, update checks and a scan of
 * Downloads for a fetched apk. setupTabs builds the tabs right away when a shop id is stored, or
 * else after the viewer call answers through ShopInfoCallback. Until then viewPager and tabLayout
 * are null, and the back, destroy and tab-view code checks for that. Exiting needs a second back
 * press within two seconds on tab 2. Download events are listened to only between onResume and
 * onPause.
 */
package com.taldedor.player.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.MainPagerAdapter;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.LogoutDialog;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.download.AppUpdateTask;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.ReaderEvents;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.EmbedLoader;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CustomViewPager;
import com.taldedor.player.utils.ui.HintOverlayLayout;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Provides the main page of the application. The view is divided to a few tabs.
 */
public class HomeActivity extends DrawerActivity implements ProgressIndicator
{
	/**
	 * Cleared in onDestroy.
	 */
	public static boolean isActive = false;

	CustomViewPager viewPager;
	TabLayout tabLayout;
	HintOverlayLayout welcomeDialog;
	RelativeLayout updatePanel;
	TextView updateText;
	ImageView updateImage;

	/**
	 * Set by the first back press on tab 2. onBackPressed posts ExitResetTask 2000 ms later. A
	 * back press while this is set exits.
	 */
	Boolean exitPending = false;
	/**
	 * Tab asked for by the launching intent's "tab" extra. -1 means none, and then setupTabs falls
	 * back to the last saved tab.
	 */
	int initialTab = -1;

	/**
	 * Created in onCreate and started there with startIfMissing.
	 */
	private EmbedLoader syncManager;

	@Override
	public void onBackPressed()
	{
		// On any tab other than 2, a back press only moves to tab 2. Exiting is handled only on
		// tab 2, or before the tabs exist, when viewPager is null.
		if (viewPager != null && viewPager.getCurrentItem() != 2)
		{
			viewPager.setCurrentItem(2);
		} else
		{
			if (exitPending)
			{
				final AppSettings settings = AppSettings.getInstance();
				// The rating prompt appears only for the ir.faraketab.player package, only when
				// the app is not yet rated, and only when com.farsitel.bazaar is installed. In
				// every other case the activity exits normally.
				if (!settings.isRated() && getPackageName().equals("ir.faraketab.player"))
				{
					boolean hasBazaar;
					try
					{
						PackageManager packageManager = getPackageManager();
						// getPackageInfo throws NameNotFoundException when the package is absent,
						// and that exception is the presence test.
						packageManager.getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
						hasBazaar = true;
					} catch (PackageManager.NameNotFoundException e)
					{
						hasBazaar = false;
					}
					if (hasBazaar)
					{
						// score me first!
						final AlertDialog2 dialog = new AlertDialog2(this,
								getString(R.string.home_score_title),
								getString(R.string.home_score_msg));
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.home_score_positive_button), new RateAppClickListener(this, settings, dialog));
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.home_score_negative_button),new HomeDialogDismissListener2(this, settings, dialog));
						dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.home_score_neutral_button),new DismissDialogClickListener(this, dialog));
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						dialog.setOnDismissListener(new HomeDismissListener(this) );
						dialog.show();

						// Returning here keeps the activity open while the rating dialog is
						// showing; super.onBackPressed is not called.
						return;
					}
				}
				super.onBackPressed();
			} else
			{
				// First press: arm the exit, tell the user to press back again, and post a task
				// that runs after 2000 ms.
				exitPending = true;
				PlayerApp.showLongToast("برای خروج دکمه بازگشت را مجددا لمس کنید");
				new Handler().postDelayed(new ExitResetTask(this), 2000);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		if (view.getId() == R.id.btnDashboardContactUs)
		{
			Intent intent = new Intent(this, ContactUsActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.btnDashboardNews)
		{
			Intent intent = new Intent(this, NotificationActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.btnDownloadManager)
		{
			Intent intent = new Intent(this, DownloadsActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.btnOrders)
		{
			// Orders and book code need a session. Logged-out users get LoginActivity with request
			// code 0, and onActivityResult here acts only on 4921 and 1598.
			if (UserSession.isLoggedOut())
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
			else
			{
				Intent intent = new Intent(this, OrderActivity.class);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.btnBookCode)
		{
			if (UserSession.isLoggedOut())
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
			else
			{
				Intent intent = new Intent(this, BasketActivity.class);
				intent.setAction("BookCode");
				startActivity(intent);
			}
		} else if (view.getId() == R.id.btnSettings)
		{
			Intent intent = new Intent(this, SettingsActivity.class);
			// With request code 4921, onActivityResult reloads the settings and posts
			// HomeRecreateTask when settings returns RESULT_OK.
			startActivityForResult(intent, 4921);
		} else if (view.getId() == R.id.btnSend)
		{
			Intent shareIntent;
			if ("Cafebazaar.ir".equals(AppSettings.getInstance().getStoreName()))
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.public_app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, "لینک دانلود " + getString(R.string.public_app_name) + " در :\n\nbazaar://details?id=" + getPackageName() + "\n\nنصب کن لطفا!");
			} else
			{
				shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				ArrayList<Uri> files = new ArrayList<>();
				shareIntent.setType("application/vnd.android.package-archive");
				Uri uri;
				File file = new File(getPackageCodePath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					File newFile = new File(PlayerApp.getCacheDirectory(), "mehrmedia.apk");
					try
					{
						FileChannel src = new FileInputStream(file).getChannel();
						FileChannel dst = new FileOutputStream(newFile).getChannel();
						// Asks for src.size() bytes starting at offset 0 of the destination.
						dst.transferFrom(src, 0, src.size());
						src.close();
						dst.close();
					} catch (FileNotFoundException e)
					{
						e.getMessage();
						e.fillInStackTrace();
						PlayerApp.reservedNoArg();
					} catch (IOException e)
					{
						e.getMessage();
						e.fillInStackTrace();
						PlayerApp.reservedNoArg();
					} catch (IllegalArgumentException e)
					{
						e.getMessage();
						e.fillInStackTrace();
						PlayerApp.reservedNoArg();
					}

					uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
				} else
					uri = Uri.fromFile(file);

				files.add(uri);
				// Lets the receiving app read the content URI.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			}
			startActivity(Intent.createChooser(shareIntent, getString(R.string.player_lbl_send_app)));
		} else if (view.getId() == R.id.btnAbout)
		{
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.btnLogout)
		{
			new LogoutDialog(this).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);

		PlayerApp.hideKeyboard(this);

		PlayerApp.setMediaDirectory(null);

		// initialTab is read only in setupTabs, so it must be set before setupTabs can run below.
		if (getIntent().hasExtra("tab"))
			initialTab = getIntent().getIntExtra("tab", -1);

		updatePanel = (RelativeLayout) findViewById(R.id.panelUpdate);
		updateImage = (ImageView) findViewById(R.id.imgUpdate);
		updateText = (TextView) findViewById(R.id.txtUpdate);

		// With no stored shop id, tabs are built only after the viewer info answers. Until then
		// viewPager is null.
		if (AppSettings.getInstance().getShopId().equals(""))
			ApiUtils.loadViewer(this, new ShopInfoCallback(this));
		else
			setupTabs();
		ShopApi.fetchFormats(null, new HomeFormatsCallback(this));
		refreshUserState();

		welcomeDialog = new HintOverlayLayout(this);
		welcomeDialog.setHintText(getString(R.string.player_hlp_welcome_message));
		welcomeDialog.setDismissable(false);

		// Once setup is done: fetch the viewer config when online, request storage permission and
		// turn off the welcome hint. Before setup, look for a downloaded update apk in Downloads
		// instead.
		if (AppSettings.getInstance().isSetupDone())
		{
			if (AppUtils.isNetworkConnected())
			{
				HomeConfigCallback configCallback = new HomeConfigCallback(this);
				// The fields are "1" and then the path viewer?id=<user id>&get_config=1; for
				// example, user id 42 gives viewer?id=42&get_config=1.
				List<String> fields = TextFormatter.toList("1");
				fields.add(TextFormatter.toBuilder("viewer?id=").
						append(UserSession.getUserId()).
						append("&get_config=1").
						toString()
				);
				try
				{
					// A RuntimeException thrown while sending is logged, so onCreate goes on.
					ServerApi.get(null, fields, null, configCallback);
				} catch (RuntimeException e)
				{
					TextFormatter.logException(e);
				}
			}

			List<PermissionItem> permissions = new ArrayList<>();
			permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, true));
			PermissionRequester.requestPermissions(this, permissions, new HomePermissionListener(this));

			AppSettings.getInstance().setShowWelcome(false);
		} else
		{
			findDownloadedUpdate();
		}
		PlayerApp.onHomeCreated();

		syncManager = new EmbedLoader(this, this);
		syncManager.startIfMissing();

		// If the stored viewer version equals the update version, leftover update temp and apk
		// files are deleted. If the update version is higher and the network is up, an update
		// dialog is shown.
		AppSettings settings = AppSettings.getInstance();
		int savedVer = settings.getViewerVersion(),
			currentVer = settings.getUpdateVersion();
		if (savedVer == currentVer)
		{
			File tempFile = AppUpdateTask.getTempFile(),
					apkFile = AppUpdateTask.getApkFile();
			if (tempFile.exists())
				tempFile.delete();
			if (apkFile.exists())
				apkFile.delete();
		}

		// A running update task only brings back the progress panel, and no new prompt is shown.
		if (AppUpdateTask.isRunning())
			showUpdatePanel();
		else if(AppUtils.isNetworkConnected())
		{
			// check if an update is required
			if (currentVer > savedVer)
			{
				// A forced update uses the force message and passes !isForced as the dialog's last
				// argument, and the No button's handler also receives isForced.
				final boolean isForced = settings.isUpdateRequired();
				AlertDialog2 dialog = new AlertDialog2(
						this,
						getString(R.string.public_lbl_update),
						getString(isForced ? R.string.player_cfm_update_alert_message_force
								: R.string.player_cfm_update_alert_message),
						false,
						!isForced
				);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.public_lbl_yes), new HomeLogoutListener(this, dialog));
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.public_lbl_no), new HomeDialogDismissListener(this, dialog, isForced));
				// Not cancelable, so the dialog closes only through Yes or No.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stores the tab before super.onDestroy. Skipped when setupTabs has not run.
		if (viewPager != null)
			AppSettings.getInstance().setLastTab(viewPager.getCurrentItem());
		super.onDestroy();

		// Clears the show_dialog flag in the user session prefs; commit writes it synchronously.
		final SharedPreferences prefs = UserSession.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_dialog", false);
		editor.commit();

		isActive = false;
	}

	final void setupTabs()
	{
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		final MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setSwipeEnabled(false);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setupWithViewPager(viewPager);

		// Offline, tab 1 always opens. Online, the intent's tab is used when given, and otherwise
		// the last tab saved in onDestroy. For example, offline with initialTab 3 still selects 1.
		int selectedTab = AppUtils.isNetworkConnected() ? (initialTab != -1 ? initialTab : AppSettings.getInstance().getLastTab()) : 1;
		viewPager.setCurrentItem(selectedTab);
		// Assumes five tabs. Each gets a custom view with its selected or unselected icon and no
		// title.
		for (int i = 0; i < 5; i++)
		{
			int iconId = i==selectedTab ? pagerAdapter.getSelectedIcon(i) : pagerAdapter.getUnselectedIcon(i);
			setTabView(i, iconId, null, i==selectedTab);
		}
		tabLayout.addOnTabSelectedListener(new HomeTabSelectionListener(this, pagerAdapter));

		PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnDashboardContactUs), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnDashboardNews), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.txtDownload), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnOrders), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnBookCode), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnSend), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnAbout), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.btnLogout), "IRANYekanMobileLight.ttf");
		PersianTextUtils.applyFontRecursive(findViewById(R.id.txtSetting), "IRANYekanMobileLight.ttf");
	}

	final void findDownloadedUpdate()
	{
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Without storage permission the Downloads folder is not read and the method returns.
		List<String> missing = PermissionRequester.filterMissing(permissions);
		if (missing.size() > 0)
			return;

		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Matches names such as mehrmedia_x__123.apk. Group 1 captures the digits after the double
		// underscore (123 here), which become the product id.
		Pattern pattern = Pattern.compile("mehrmedia.*__(\\d+).*\\.apk");
		long lastChecked = AppSettings.getInstance().getLastDownloadTime();
		// The filter gets the pattern and the last recorded download time. listFiles returns null
		// when the folder can't be read, which the check below handles.
		final File[] files = downloadDir.listFiles(new RecentMatchingFileFilter(this, pattern, lastChecked));

		if (files != null && files.length > 0)
		{
			// find the latest apk file available
			int found = 0;
			// Keeps the newest file by lastModified, and on a tie the earlier index stays; for
			// example, times 5, 9, 9 pick index 1.
			for (int i = 1; i < files.length; i++)
			{
				if (files[found].lastModified() < files[i].lastModified())
					found = i;
			}
			final AppSettings settings = AppSettings.getInstance();
			long lastCheckedNew = files[found].lastModified();
			// The newest file's time is stored as the new last-download time, which the filter
			// receives on the next scan.
			settings.setLastDownloadTime(lastCheckedNew);

			Matcher matcher = pattern.matcher(files[found].getName());
			// group(1) needs this find to succeed. The digit run goes to parseInt, which throws if
			// it is beyond int range.
			matcher.find();
			int pid = Integer.parseInt(matcher.group(1));
			// The product reply opens the content detail screen through OpenContentDetailCallback.
			ShopApi.fetchProduct(PlayerApp.newWaitTask(this), pid, new OpenContentDetailCallback(this));
		}
	}

	void setTabView(int position, int icon, CharSequence title, boolean isSelected)
	{
		// Does nothing while the tabs are not built yet.
		if (tabLayout == null)
		{
			return;
		}
		TabLayout.Tab tab = tabLayout.getTabAt(position);
		View view = tab.getCustomView();
		// The custom view is inflated once per tab. Later calls reuse it and only update the icon,
		// title and selection marker.
		if (view == null)
		{
			view = this.getLayoutInflater().inflate(R.layout.tablayout_item, null);
			tab.setCustomView(view);
		}

		ImageView svgImage = (ImageView) view.findViewById(R.id.svg_image_tab_icon);
		svgImage.setImageResource(icon);

		TextView txtView = (TextView) view.findViewById(R.id.txtTabTitle);
		txtView.setText(title);

		View colorView = view.findViewById(R.id.tabColor);
		// INVISIBLE rather than GONE keeps the marker's space, so the tab layout doesn't shift
		// when the selection changes.
		colorView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

	}

	protected void updateCredit()
	{
		welcomeDialog.setDismissable(false);
		welcomeDialog.setHighlightEnabled(true);
		welcomeDialog.dismiss();
	}

	protected void showUpdatePanel()
	{
		updatePanel.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new HomeUpdateTask(this), 200);
	}

	@Override
	public void setProgress(double percent)
	{
		ProgressUtils.updateProgress(this, percent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are acted on.
		if (resultCode != Activity.RESULT_OK)
			return;

		if (requestCode == 4921)
		{
			AppSettings.getInstance().reloadSettings();
			// Posting the recreate step, even with a 1 ms delay, makes it run after
			// onActivityResult has returned.
			new Handler().postDelayed(new HomeRecreateTask(this), 1);
		}
		if (requestCode == 1598)
		{
			AppUtils.onActivityResult(this, requestCode, resultCode);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with addListener in onResume, so events arrive only while the activity is
		// resumed.
		ReaderEvents.getInstance().removeListener(eventListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ReaderEvents.getInstance().addListener(eventListener, 0, 1, 4, 2);
	}

	/**
	 * A field initializer runs at construction, so the listener exists before onResume registers
	 * it.
	 */
	private EventListener eventListener = new DownloadProgressListener(this);

	@Override
	public void start()
	{
		PlayerApp.showProgress(this, getString(R.string.public_lbl_wait));
	}

	@Override
	public void stop()
	{
		PlayerApp.dismissProgress();
	}
}
