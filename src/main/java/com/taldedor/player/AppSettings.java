/*
 * Wraps the app's single "settings" preferences file in typed getters and setters, with a default
 * for every key that has never been written. Only language and country are cached in fields,
 * filled by reloadSettings. Every other value is read from the preferences on each call, so a
 * write is seen at once by the next getter. Writes go through apply and are saved to disk in the
 * background, except for the viewer id, which is committed at once. Some values are fixed or come
 * from resources, the package manager or system settings rather than from the preferences.
 */
package com.taldedor.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import ir.mehr.app.R;

import java.util.Calendar;
import java.util.UUID;

/**
 * The app's settings, kept in one SharedPreferences file. UserSession keeps the login state in the
 * same file (getPreferences).
 */
public class AppSettings
{
	/**
	 * Replaced when the application context changes, so it never keeps an old context.
	 */
	private static AppSettings instance;

	/**
	 * Turned off by SentencePageView when a page bitmap cannot be made; pages are then drawn
	 * without the bitmap cache for the rest of the process.
	 */
	public static boolean bitmapCacheEnabled = true;

	private final Context context;
	private final SharedPreferences prefs;
	private Language language;
	private Country country;

	private AppSettings(Context context)
	{
		this.context = context;
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		reloadSettings();
	}

	/**
	 * Made on first use from the application context, so PlayerApp must have been created.
	 */
	public static synchronized AppSettings getInstance()
	{
		Context appContext = PlayerApp.getAppContext();
		// Compared by identity, so a new application context produces a new instance and a new
		// reload of the cached fields.
		if(instance == null || instance.context != appContext)
			instance = new AppSettings(appContext);
		return instance;
	}

	public SharedPreferences getPreferences()
	{
		return prefs;
	}

	/**
	 * Reads again the values that are kept in fields (language and country).
	 */
	public void reloadSettings()
	{
		try
		{
			// A stored name that is no longer an enum constant throws IllegalArgumentException,
			// which falls back to fa, just as a missing key does.
			language = Language.valueOf(prefs.getString("language", Language.fa.name()));
		}
		catch(IllegalArgumentException e)
		{
			language = Language.fa;
		}
		try
		{
			// An unknown or missing name falls back to ir.
			country = Country.valueOf(prefs.getString("country", Country.ir.name()));
		}
		catch(IllegalArgumentException e)
		{
			country = Country.ir;
		}
	}

	private void putString(String key, String value)
	{
		// apply updates the in-memory values at once and writes to disk later. A getter called
		// right after therefore already sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	private void putInt(String key, int value)
	{
		prefs.edit().putInt(key, value).apply();
	}

	private void putLong(String key, long value)
	{
		prefs.edit().putLong(key, value).apply();
	}

	private void putBoolean(String key, boolean value)
	{
		prefs.edit().putBoolean(key, value).apply();
	}

	// ---- language, country and direction ----

	public Language getLanguage()
	{
		return language;
	}

	public void setLanguage(Language language)
	{
		// The cache is updated before the write, so getLanguage and isRtl change at once.
		this.language = language;
		putString("language", language.name());
	}

	public Country getCountry()
	{
		return country;
	}

	public void setCountry(Country country)
	{
		this.country = country;
		putString("country", country.name());
	}

	/**
	 * Whether the interface runs right to left, which follows the language.
	 */
	public boolean isRtl()
	{
		return language.isRtl();
	}

	public boolean isLeftToRight()
	{
		return !isRtl();
	}

	public boolean usePersianDigits()
	{
		return language == Language.fa;
	}

	// ---- server ----

	/**
	 * With getApiPathSuffix, the first path segment of every request: {@code <base>/api_v1/...}.
	 */
	public String getApiPathPrefix()
	{
		return "api";
	}

	public String getApiPathSuffix()
	{
		return "v1";
	}

	public String getUserAgent()
	{
		String versionName = "";
		PackageInfo info = getPackageInfo();
		if(info != null && info.versionName != null)
			versionName = info.versionName;
		// Gives the package name, the app version name (empty when unknown), and the Android
		// release, maker and model in parentheses.
		return context.getPackageName() + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; "
				+ Build.MANUFACTURER + " " + Build.MODEL + ")";
	}

	/**
	 * The id the server knows this install by while no user is logged in. Made once and kept.
	 */
	public synchronized String getViewerId()
	{
		String id = prefs.getString("viewer_id", "");
		// An empty string is the marker for an id that has not been made yet.
		if(id.length() == 0)
		{
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the new id is on disk before it is returned. The
			// method is synchronized so that two threads cannot each make and store a different
			// id.
			prefs.edit().putString("viewer_id", id).commit();
		}
		return id;
	}

	/**
	 * The version code of the installed app.
	 */
	public int getViewerVersion()
	{
		PackageInfo info = getPackageInfo();
		// Zero when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	private PackageInfo getPackageInfo()
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * A device id stored for this device; empty when none was stored.
	 */
	public String getDeviceId()
	{
		return prefs.getString("device_id", "");
	}

	/**
	 * Whether registration leaves its SMS to the phone's SMS app: RegisterActivationFragment sends
	 * it by itself only while this is off (the default).
	 */
	public boolean isSmsEnabled()
	{
		return prefs.getBoolean("sms_enabled", false);
	}

	// ---- shop ----

	/**
	 * Empty until the shop settings were loaded from the server.
	 */
	public String getShopId()
	{
		return prefs.getString("shop_id", "");
	}

	public void setShopId(String shopId)
	{
		putString("shop_id", shopId);
	}

	public String getCurrencyName()
	{
		return prefs.getString("currency_name", "");
	}

	public void setCurrencyName(String name)
	{
		putString("currency_name", name);
	}

	public int getCurrencyId()
	{
		return prefs.getInt("currency_id", -1);
	}

	public void setCurrencyId(int id)
	{
		putInt("currency_id", id);
	}

	/**
	 * Setup is done once the shop settings have been loaded.
	 */
	public boolean isSetupDone()
	{
		// True when the shop id is anything other than empty.
		return !getShopId().equals("");
	}

	/**
	 * True until the first run is over; the shelf then offers once to add the books it finds.
	 */
	public boolean isShowWelcome()
	{
		return prefs.getBoolean("show_welcome", true);
	}

	public void setShowWelcome(boolean show)
	{
		putBoolean("show_welcome", show);
	}

	/**
	 * The market this build is published on, as compared in code ("Cafebazaar.ir", "Myket.ir").
	 */
	public String getStoreName()
	{
		// Comes from a string resource, so it can differ between builds without any code change.
		return context.getString(R.string.public_market_name);
	}

	/**
	 * Setup for a Myket build. Nothing is stored for it: every path that differs by market
	 * compares getStoreName.
	 */
	public void setupMyket()
	{
	}

	public boolean isRated()
	{
		// Either flag is enough: rating the app or declining the prompt both stop it from being
		// offered again.
		return prefs.getBoolean("app_rated", false) || prefs.getBoolean("rate_dialog_dismissed", false);
	}

	public void setAppRated()
	{
		putBoolean("app_rated", true);
	}

	/**
	 * The rating prompt was declined; it is not offered again.
	 */
	public void markDialogDismissed()
	{
		putBoolean("rate_dialog_dismissed", true);
	}

	// ---- updates and news checks ----

	public String getUpdateUrl()
	{
		return prefs.getString("update_url", "");
	}

	public void setUpdateUrl(String url)
	{
		putString("update_url", url);
	}

	public boolean isUpdateRequired()
	{
		// False until a check stores otherwise.
		return prefs.getBoolean("update_required", false);
	}

	public void setUpdateRequired(boolean required)
	{
		putBoolean("update_required", required);
	}

	/**
	 * The newest version the server announced.
	 */
	public int getUpdateVersion()
	{
		return prefs.getInt("update_version", 0);
	}

	public void setUpdateVersion(int version)
	{
		putInt("update_version", version);
	}

	/**
	 * The newest version code the market's update service reported.
	 */
	public int getLastVersionCode()
	{
		return prefs.getInt("last_version_code", 0);
	}

	public void setLastVersionCode(int versionCode)
	{
		putInt("last_version_code", versionCode);
	}

	/**
	 * -1 while no notification id has been stored.
	 */
	public int getLastNotificationId()
	{
		return prefs.getInt("last_notification_id", -1);
	}

	public void setLastNotificationId(int id)
	{
		putInt("last_notification_id", id);
	}

	/**
	 * null before the first check.
	 */
	public Calendar getLastCheckTime()
	{
		long millis = prefs.getLong("last_check_time", 0);
		// Zero is the stored default, so it stands for "never checked". A Calendar is only made
		// for a real time.
		if(millis == 0)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	public void setLastCheckTime(Calendar time)
	{
		// Only the millisecond time is stored, so the time zone of the Calendar passed in is not
		// kept.
		putLong("last_check_time", time.getTimeInMillis());
	}

	public long getLastDownloadTime()
	{
		// Zero until a download time is stored.
		return prefs.getLong("last_download_time", 0);
	}

	public void setLastDownloadTime(long time)
	{
		putLong("last_download_time", time);
	}

	public boolean isPublicNotificationsEnabled()
	{
		return prefs.getBoolean("public_notifications", true);
	}

	public void setPublicNotifications(boolean enabled)
	{
		putBoolean("public_notifications", enabled);
	}

	// ---- storage ----

	/**
	 * Whether media go to the writable storage path (the SD card).
	 */
	public boolean isDefaultRouteEnabled()
	{
		return prefs.getBoolean("default_route", false);
	}

	public void setDefaultRoute(boolean enabled)
	{
		putBoolean("default_route", enabled);
	}

	public String getMediaPath()
	{
		return prefs.getString("media_path", "");
	}

	public void setMediaPath(String path)
	{
		putString("media_path", path);
	}

	public String getEmbedsSummary()
	{
		return prefs.getString("embeds_summary", "");
	}

	public void setEmbedsSummary(String summary)
	{
		putString("embeds_summary", summary);
	}

	// ---- home and social ----

	public int getLastTab()
	{
		// A new install opens on tab index 2.
		return prefs.getInt("last_tab", 2);
	}

	public void setLastTab(int tab)
	{
		putInt("last_tab", tab);
	}

	public boolean hasSeenPostTip()
	{
		return prefs.getBoolean("post_tip_seen", false);
	}

	public void setSeenPostTip(boolean seen)
	{
		putBoolean("post_tip_seen", seen);
	}

	/**
	 * The news feed is shown once its subjects and location were chosen.
	 */
	public boolean isNewsSetupDone()
	{
		return prefs.getBoolean("news_setup_done", false);
	}

	public void setNewsSetupDone(boolean done)
	{
		putBoolean("news_setup_done", done);
	}

	/**
	 * Comma-separated ids of the chosen news subjects.
	 */
	public String getSubjectIds()
	{
		return prefs.getString("subject_ids", "");
	}

	public void setSubjectIds(String ids)
	{
		putString("subject_ids", ids);
	}

	/**
	 * The user's location as the server's JSON (LocationInformation); empty when unknown.
	 */
	public String getLocationJson()
	{
		return prefs.getString("location_json", "");
	}

	public void setLocationJson(String json)
	{
		putString("location_json", json);
	}

	/**
	 * The news area: 0 city, 50 province, 100 country.
	 */
	public int getLocationRange()
	{
		// Defaults to 0, the city.
		return prefs.getInt("location_range", 0);
	}

	public void setLocationRange(int range)
	{
		putInt("location_range", range);
	}

	// ---- reader and players ----

	public int getFontSize()
	{
		// Defaults to 18 when nothing has been stored.
		return prefs.getInt("font_size", 18);
	}

	public void setFontSize(int size)
	{
		putInt("font_size", size);
	}

	/**
	 * The reader's font: an asset file, one of R.array.vFontFamilies.
	 */
	public String getFontFamily()
	{
		return prefs.getString("font_family", "IRANYekanMobileRegular.ttf");
	}

	public void setFontFamily(String fontFamily)
	{
		putString("font_family", fontFamily);
	}

	/**
	 * The label (R.array.lFontFamilies) of the reader's font.
	 */
	public String getFontFamilyName()
	{
		String[] names = context.getResources().getStringArray(R.array.lFontFamilies);
		String[] values = context.getResources().getStringArray(R.array.vFontFamilies);
		String fontFamily = getFontFamily();
		// The loop stops at the shorter of the two arrays, so label and value arrays of different
		// lengths cannot cause an index error.
		for(int i = 0; i < values.length && i < names.length; i++)
			if(values[i].equals(fontFamily))
				return names[i];
		// A font file that is not among the values is shown by its file name.
		return fontFamily;
	}

	public boolean isNightMode()
	{
		return prefs.getBoolean("night_mode", false);
	}

	public void setNightMode(boolean on)
	{
		putBoolean("night_mode", on);
	}

	/**
	 * Whether playback goes on when the player is left.
	 */
	public boolean isContinueReading()
	{
		return prefs.getBoolean("continue_reading", false);
	}

	public void setContinueReading(boolean on)
	{
		putBoolean("continue_reading", on);
	}

	/**
	 * Whether text is drawn glyph by glyph rather than by shaped words.
	 */
	public boolean isGlyphRendering()
	{
		return prefs.getBoolean("glyph_rendering", false);
	}

	public void setGlyphRendering(boolean on)
	{
		putBoolean("glyph_rendering", on);
	}

	/**
	 * Whether the user's products are synced with the server in the background.
	 */
	public boolean isAutoSync()
	{
		return prefs.getBoolean("auto_sync", true);
	}

	public void setAutoSync(boolean on)
	{
		putBoolean("auto_sync", on);
	}

	/**
	 * Whether the screen keeps the system brightness; otherwise getBrightness is applied.
	 */
	public boolean isAutoBrightness()
	{
		return prefs.getBoolean("auto_brightness", true);
	}

	public void setAutoBrightness(boolean on)
	{
		putBoolean("auto_brightness", on);
	}

	/**
	 * The user's own brightness in percent.
	 */
	public int getBrightness()
	{
		return prefs.getInt("brightness", 50);
	}

	public void setBrightness(int percent)
	{
		// Clamped to 0 to 100 before storing. For example, 150 is stored as 100 and -5 as 0.
		putInt("brightness", Math.max(0, Math.min(100, percent)));
	}

	/**
	 * The system's screen brightness in percent.
	 */
	public int getAutoBrightnessLevel()
	{
		// 127 is used when the system value cannot be read.
		int level = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
		// Scales the 0 to 255 system value to percent using integer division. For example, 127
		// gives 12700 / 255 = 49, and 255 gives 100.
		return level * 100 / 255;
	}

	/**
	 * The page the reader was on before it moved to another page of the same book.
	 */
	public void setLastPage(int page)
	{
		putInt("last_page", page);
	}

	/**
	 * Forgets the reading session when another book is opened.
	 */
	public void resetSession()
	{
		// Only last_page is removed. Every other setting is left as it is.
		prefs.edit().remove("last_page").apply();
	}

	// ---- reader colours ----

	public int getTextColor()
	{
		// The reading colours come from colour resources or fixed constants and are never stored,
		// so no setting here changes them.
		return ContextCompat.getColor(context, R.color.Black_Reading);
	}

	public int getBackgroundColor()
	{
		return ContextCompat.getColor(context, R.color.White_Reading);
	}

	/**
	 * Selected text; translucent.
	 */
	public int getHighlightColor()
	{
		return 0x403399FF;
	}

	public int getUnderlineColor()
	{
		return 0xFFE53935;
	}

	public int getAnnotationColor()
	{
		return 0x66FFC107;
	}

	/**
	 * The sentence being read aloud.
	 */
	public int getReadingHighlightColor()
	{
		return 0x4000796B;
	}

	public int getSearchHighlightColor()
	{
		return 0x66FFEB3B;
	}

	/**
	 * The search hit that is current.
	 */
	public int getActiveSearchColor()
	{
		return 0x88FF9800;
	}
}
