package com.taldedor.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.receivers.WhatsNewsReceiver;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.library.decrawso.DecRawso;

import ir.mehr.app.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import net.gotev.uploadservice.UploadService;

/**
 * Main Application class to provide application context for accessing resources and creating folders
 */

public class PlayerApp extends Application implements LifecycleObserver
{
	/**
	 * Set in onCreate; static helpers that use it fail if called before the Application is
	 * created.
	 */
	private static Context appContext;
	private static Toast toast;
	private static ProgressDialog progressDialog;
	private static Resources resources;

	/**
	 * null means not yet checked; after a successful check the result is cached for the process.
	 */
	private static Boolean signatureValid = null;

	/**
	 * یک کد شناسایی یکتا برای دستگاه تهیه می‌کند
	 *
	 * @return کد شناسایی دستگاه
	 */
	public static String getDeviceIdentifier()
	{
		String temp;
		// A stored device id wins; otherwise ANDROID_ID is used, which getAndroidId turns into ""
		// when absent.
		temp = AppSettings.getInstance().getDeviceId();
		if(StringUtils.isEmpty(temp))
			temp = getAndroidId();
		return temp;
	}

	public static String getDeviceType()
	{
		// Size classes are ordered, so both LARGE and XLARGE screens count as tablet.
		final boolean xlarge = ((appContext.getResources().getConfiguration().screenLayout & Configuration
				.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

		return xlarge ? "tablet" : "phone";
	}

	public static AlertDialog2 showConfirmDialog(Activity activity, String title, String message)
	{
		AlertDialog2 dialog = new AlertDialog2(activity, title, message);
		dialog.setButton(Dialog.BUTTON_POSITIVE, R.string.public_lbl_confirm, new ConfirmClickListener(dialog));
		dialog.show();
		return dialog;
	}

	public static ProgressIndicator newTask(Activity activity, String message)
	{
		// A null activity yields a null indicator rather than an exception.
		if(activity == null)
			return null;
		else
			return new ActivityProgressIndicator(activity, message);
	}

	public static String getStringRes(int resourceId)
	{
		return (String)getAppResources().getText(resourceId);
	}

	public static String getImagePath(String name)
	{
		String imagePath;
		// .jpg is preferred; the .png path is returned without checking that it exists.
		if (new File(name + ".jpg").exists())
			imagePath = name + ".jpg";
		else
			imagePath = name + ".png";

		return imagePath;
	}

	public static void reserved() {}

	public static void hideKeyboard(Activity activity)
	{
		try
		{
			View v = activity.getCurrentFocus();
			if(v != null)
			{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		catch(NullPointerException e)
		{
			e.getMessage();
			e.fillInStackTrace();
		}
	}

	public static void showProgress(Context context, String text)
	{
		// Only one dialog exists at a time. A call while one is showing is ignored and its text is
		// not updated. dismissProgress clears the field so the next call creates a new dialog.
		if(progressDialog == null)
		{
			progressDialog = ProgressDialog.show(context, "", text);
			PersianTextUtils.applyViewFont(progressDialog.getWindow().getDecorView());
		}
	}

	public static void hideKeyboard(View v)
	{
		if(v == null)
			return;
		try
		{
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		catch(NullPointerException e)
		{
			e.getMessage();
			e.fillInStackTrace();
		}
	}

	/**
	 * Creates a toast or reuses the existing one, so only one toast shows at a time.
	 *
	 * @param text
	 * 		text of toast
	 * @param length
	 * 		length of toast (0 or 1)
	 */
	private static void showToast(String text, int length)
	{
		// The first call creates the toast through makeToast. Later calls reuse it, so a new
		// message replaces the current one instead of queuing.
		if(toast == null)
			toast = PersianTextUtils.makeToast(appContext, text, length);
		else
		{
			toast.setText(PersianTextUtils.prepareText(text));
			toast.setDuration(length);
			toast.show();
		}
	}

	/**
	 * توليد يک إعلانيه طويل
	 *
	 * @param text
	 * 		إعلانيه
	 */
	public static void showLongToast(String text)
	{
		showToast(text, Toast.LENGTH_LONG);
	}

	/**
	 * توليد يک آگاهي طويل
	 *
	 * @param resourceId
	 * 		شماره اعلانيه در منابع
	 */
	public static void showLongToastRes(int resourceId)
	{
		showToast(getStringRes(resourceId), Toast.LENGTH_LONG);
	}

	/**
	 * توليد يک إعلانيه کوتاه
	 *
	 * @param text
	 * 		إعلانيه
	 */
	public static void showShortToast(String text)
	{
		showToast(text, Toast.LENGTH_SHORT);
	}

	/**
	 * توليد يک آگاهي کوتاه
	 *
	 * @param resourceId
	 * 		شماره اعلانيه در منابع
	 */
	public static void showShortToastRes(int resourceId)
	{
		showToast(getStringRes(resourceId), Toast.LENGTH_SHORT);
	}

	public static void dismissProgress()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Returns application context
	 *
	 * @return Application context
	 */
	public static Context getAppContext()
	{
		return appContext;
	}

	/**
	 * Returns application's resources
	 *
	 * @return Application's resources
	 */
	public static Resources getAppResources()
	{
		// Cached after the first call; appContext must already be set.
		if(resources == null)
			resources = appContext.getResources();
		return resources;
	}

	/**
	 * Folder in the app's internal storage.
	 */
	public static File getInternalDir()
	{
		return appContext.getFilesDir();
	}

	/**
	 * The app's folder on external storage, or the internal one when there is none.
	 */
	public static File getExternalDir()
	{
		File dir = appContext.getExternalFilesDir(null);
		return dir != null ? dir : appContext.getFilesDir();
	}

	/**
	 * Called by UserSession after a login is stored. The new user's downloads that were left
	 * pending by an earlier process are reset, as onCreate does for the user of that start.
	 */
	public static void onLogin()
	{
		new DownloadRepository().resetPendingDownloads();
	}

	/**
	 * Called by UserSession after the session is cleared; the server's session id belonged to it.
	 */
	public static void onLogout()
	{
		ServerApi.sessionId = "";
	}

	/**
	 * Called when HomeActivity is created: starts the network tasks when a connection is up.
	 */
	public static void onHomeCreated()
	{
		if(AppUtils.isNetworkConnected())
			startNetworkTasks();
	}

	/**
	 * Tasks that need the network: the basket count of a logged-in user is asked for.
	 */
	public static void startNetworkTasks()
	{
		if(!UserSession.isLoggedOut())
			UserSession.requestCount();
	}

	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

	static File mediaDir;

	public static void setMediaDirectory(File dir)
	{
		mediaDir = dir;
	}

	/**
	 * لایۀ دارایی‌های دیجیتال را بررسی می‌کند و اگر وجود نداشت یکی می‌سازد
	 *
	 * @return لایۀ دارایی‌های دیجیتال
	 */
	public static File getMediaDirectory()
	{
		// Computed once per process unless setMediaDirectory overrides it. Order of preference:
		// writable SD card path, then mounted and writable external storage, then internal files
		// dir.
		if(mediaDir == null)
		{
			// Try to write to sd card
			if(AppSettings.getInstance().isDefaultRouteEnabled())
			{
				String s = FileUtils.getWritableStoragePath();
				if(s != null)
				{
					s = s + "/contentstore";
					mediaDir = new File(s);
				}
			}

			// If external storage exists or it's queryable, use it
			if(mediaDir == null && "mounted".equals(Environment.getExternalStorageState()))
			{
				File f = Environment.getExternalStorageDirectory();
				if(f != null && f.canWrite())
				{
					mediaDir = new File(Environment.getExternalStorageDirectory() + "/contentstore");
					// rename old folder name
					f = new File(Environment.getExternalStorageDirectory() + "/oldreader");
					if(f.exists())
						f.renameTo(mediaDir);
				}
				else
					mediaDir = null;
			}

			// Otherwise, its local folder
			if(mediaDir == null)
				mediaDir = new File(appContext.getFilesDir().getAbsoluteFile(), "contentstore");
			if(!mediaDir.exists())
				mediaDir.mkdirs();

			// Copy old messages to new folder
			if(!AppSettings.getInstance().getMediaPath().equals(mediaDir.getAbsolutePath()))
			{
				if(!StringUtils.isEmpty(AppSettings.getInstance().getMediaPath()))
				{
					File oldDir = new File(AppSettings.getInstance().getMediaPath());
					if(oldDir.exists() && oldDir.canRead())
						try
						{
							FileUtils.delete(new File(oldDir, ".Cache"));
							FileUtils.delete(new File(oldDir, ".images"));
							FileUtils.copy(new File(oldDir, "Messages"), new File(mediaDir, "Messages"));
							FileUtils.delete(new File(oldDir, "Messages"));
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
				}
				AppSettings.getInstance().setMediaPath(mediaDir.getAbsolutePath());
			}
		}
		return mediaDir;
	}

	private static File accelDir = null;

	/**
	 * پوشۀ مربوط به فایل‌های افزایش سرعت ای‌پاب را بر می‌گرداند
	 *
	 * @return پوشۀ مربوط به فایل‌های افزایش سرعت ای‌پاب
	 */
	public static File getAccelDir()
	{
		if(accelDir == null)
		{
			// Returns null while appContext is unset, and retries on the next call.
			if(appContext != null)
			{
				accelDir = new File(getCacheDirectory(), "epub-accel");
				if(!accelDir.exists())
					accelDir.mkdirs();
			}

		}
		return accelDir;
	}

	private static File cacheDir;


	/**
	 * لايۀ كش را بررسی می‌کند و اگر وجود نداشت يکی می‌سازد
	 *
	 * @return لايۀ كش
	 */
	public static File getCacheDirectory()
	{
		if(PlayerApp.cacheDir == null && PlayerApp.appContext != null)
		{
			PlayerApp.cacheDir = PlayerApp.appContext.getExternalCacheDir();
			// Falls back to internal cache when external cache is missing or not writable.
			if (cacheDir == null || !cacheDir.canWrite())
				PlayerApp.cacheDir = PlayerApp.appContext.getCacheDir();
		}
		return PlayerApp.cacheDir;
	}

	/**
	 * پوشۀ دارایی‌های کاربر جاری را برمی‌گرداند
	 *
	 * @return پوشۀ دارایی‌های کاربر جاری
	 */
	public static File getUserDirectory()
	{
		String path = getMediaDirectory().getPath();
		// Each signed-in email gets its own subfolder; with no email the Guest folder is used. It
		// is created on demand.
		if(!UserSession.getEmail().equals(""))
			path = path + "/" + UserSession.getEmail();
		else
			path = path + "/Guest";
		File res = new File(path);
		if(!res.exists())
			res.mkdirs();
		return res;
	}

	public static String getModel()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Strips a leading manufacturer name, e.g. manufacturer "Foo" and model "FooX1" give "X1".
		if(model.startsWith(manufacturer))
			return model.substring(manufacturer.length());
		else
			return model;
	}

	public static String getAndroidId()
	{
		String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(androidId == null)
			return "";
		else
			return androidId;
	}

	public static void showKeyboard(Activity activity)
	{
		if(activity.getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.getCurrentFocus(), 0);
		}
	}

	public static void reservedNoArg() {}

	public static ProgressIndicator newWaitTask(Activity activity)
	{
		return newTask(activity, activity.getString(R.string.public_lbl_wait));
	}

	public static void runTask(Runnable backgroundTask, Runnable postTask, ProgressIndicator indicator)
	{
		// With no background task nothing runs, not even postTask.
		if(backgroundTask == null)
			return;
		new BackgroundTask(indicator, backgroundTask, postTask).execute();
	}

	public static void reservedNoArgTwo() {}

	public static void reservedNoArgThree() {}

	public static void reservedPair(String published_by, String title_name) {}

	/**
	 * Writes an error message to the log.
	 */
	public static void reportError(String message)
	{
		Log.e("PlayerApp", String.valueOf(message));
	}

	// Compares a hash of the APK signing certificate with the expected value
	private static boolean isPackageValid(Context context)
	{
		if(signatureValid == null)
			try
			{
				// Hashes the first signing certificate, Base64-encodes it with Base64Utils flag 2
				// and compares it with a fixed value.
				byte[] buf = crypto.HashUtils.hash(
						context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
								.toCharsString());
				signatureValid = "7oEahuHKo+FhSf2l4ZXEEw==".equals(com.taldedor.player.utils.Base64Utils.encode(buf, 2));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		return signatureValid != null && signatureValid;
	}

	public static SimpleDateFormat dateFormat;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must come first: the helpers below read appContext.
		appContext = getApplicationContext();

		PersianTextUtils.initContext(this, AppSettings.getInstance().getPreferences());

		new Handler();

		// On a mismatch the user sees a toast, and InvalidPackageRunnable runs 5000 ms later.
		if(!isPackageValid(appContext))
		{
			showLongToastRes(R.string.player_err_package_is_not_valid);
			new Handler().postDelayed(new InvalidPackageRunnable(this), 5000);
		}

		// Locale.US keeps digits ASCII regardless of device locale; times are read and written in
		// Iran time.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("Iran"));

		WhatsNewsReceiver.scheduleAlarm();
		new DownloadRepository().resetPendingDownloads();

		Thread.UncaughtExceptionHandler handler2 = new CrashHandler("");
		Thread.setDefaultUncaughtExceptionHandler(handler2);

		AppSettings settings = AppSettings.getInstance();

		// Market-specific setup applies only when the market name is exactly "Myket.ir".
		if("Myket.ir".equals(settings.getStoreName()))
		{
			settings.setupMyket();
		}

		DecRawso.NewInstance(this, new Handler(), false);

		Iconify.with(new FontAwesomeModule());

		// UploadService uses the package name as its namespace.
		UploadService.NAMESPACE = getPackageName();

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@SuppressLint("CheckResult")
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onMoveToBackground()
	{
	}

	@SuppressLint("CheckResult")
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onMoveToForeground()
	{
	}
}
