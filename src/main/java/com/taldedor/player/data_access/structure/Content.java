/*
 * Base type for catalog items that keeps an item's id, type, name, ratings and two JSON arrays,
 * people and attributes. Setters parse these arrays from strings, and getters turn them into fresh
 * Person and Attribute lists through ApiUtils on each call. The getRoleNNames methods filter the
 * people list by one role bit each and join the matching names. Static helpers find the image
 * folder under the app media directory, creating or moving folders as needed, and decode a bitmap
 * for a content id from it. The type id indexes ContentType to pick a drawable icon.
 */
package com.taldedor.player.data_access.structure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Content
{
    public static final String TAG = "TALDEDOR_CONTENT";
    private int id;
    /**
     * Index into ContentType.values(); getTypeIconResource uses the book icon for ids past the
     * last constant.
     */
    private int typeId;
    private int state;
    private String name;
    private String subtitle;
    private String description;
    /**
     * Parsed by setPeople and setAttributes; stays null until a setter succeeds, and the role
     * getters check for that before parsing.
     */
    private JSONArray people;
    private JSONArray attributes;
    private float rateAverage;
    private float rateMine;
    private int rateCount;
    
	/**
	 * Returns, and creates if missing, one of four folders under <media>/.images: content,
	 * content/small, content/back or content/back/small. The folder is chosen first by isFront and
	 * then by isThumbnail. Example: isThumbnail true and isFront true give
	 * <media>/.images/content/small. Every call repeats these disk checks.
	 */
	public static String getContentDirectory(boolean isThumbnail, boolean isFront) {
		String media_path = PlayerApp.getMediaDirectory().getPath();
		File old_content_dir = new File(TextFormatter.concat(media_path, "/images"));
		String new_content_path = TextFormatter.concat(media_path, "/.images");
		File new_content_dir = new File(new_content_path);
		// An existing images folder is renamed to .images, so its files move with it; only when no
		// old folder exists is .images created directly.
		if (old_content_dir.exists()) //Rename if old content dir available
			old_content_dir.renameTo(new_content_dir);
		else if (!new_content_dir.exists()) //if .images doesn't exists, create it
			//noinspection ResultOfMethodCallIgnored
			new_content_dir.mkdirs();
		String base_path = new_content_dir.getAbsolutePath();

		String content_dir;
		if (isFront)
			content_dir = TextFormatter.concat(base_path, "/content");
		else
			content_dir = TextFormatter.concat(base_path, "/content/back");
		// The thumbnail suffix is added after the front/back choice, so back thumbnails live under
		// content/back/small.
		if (isThumbnail)
			content_dir = TextFormatter.buildString(new StringBuilder(), content_dir, "/small");

		File dir = new File(content_dir);
		if (!dir.exists())
		//noinspection ResultOfMethodCallIgnored
		dir.mkdirs();
		
		return content_dir;
	}
	
    /**
     * Example: typeId 2 maps to Lecture and the microphone icon; 12 or more is past the twelve
     * constants and gives the book icon.
     */
    public int getTypeIconResource() {
        return typeId < ContentType.values().length ? getIconForType(ContentType.values()[typeId]) : R.drawable.ic_new_book_book_color;
    }

    /**
     * Only Lecture, RadioAndTVProgram, Music and Movie have their own drawables; every other
     * constant, including Book and Unknown, gets the book icon after the switch.
     */
    public static int getIconForType(ContentType type) {
        switch(type) {
            case Lecture:
                return R.drawable.ic_microphone;

            case RadioAndTVProgram:
                return R.drawable.ic_radio_tv;

            case Music:
                return R.drawable.ic_new_music_music_color;

            case Movie:
                return R.drawable.ic_new_movie_selected;
        }

        return R.drawable.ic_new_book_book_color;
    }
    
    /**
     * Looks for a file named by the id inside the folder from getContentDirectory, with the path
     * passed through PlayerApp.getImagePath. Returns null when the file is absent or decoding runs
     * out of memory, and BitmapFactory yields null for data it cannot decode. After an I/O
     * exception it calls PlayerApp.reservedNoArg and returns whatever b holds.
     */
    public static Bitmap loadImage(int id, boolean isThumbnail, boolean isFront)
	{
		String p = PlayerApp.getImagePath(getContentDirectory(isThumbnail, isFront) + "/" + id);
		File f = new File(p);
		Bitmap b = null;
		if (f.exists()) {
			try {
				FileInputStream fis = new FileInputStream(p);
				b = BitmapFactory.decodeStream(fis);
				fis.close();
				return b;
			} catch (FileNotFoundException e) {
                e.getMessage();
                e.fillInStackTrace();
            } catch (IOException e) {
                e.getMessage();
                e.fillInStackTrace();
            } catch (OutOfMemoryError e) {
				e.printStackTrace();
				return b;
			}
			PlayerApp.reservedNoArg();
		}
		return b;
    }
    
    /**
     * Reparses the stored array on every call; a JSONException gives an empty list.
     */
    public ArrayList<Attribute> getAttributes()
    {
        try { return ApiUtils.parseAttributes(attributes); }
        catch (JSONException e) { e.getMessage(); e.fillInStackTrace(); PlayerApp.reservedNoArg(); return new ArrayList<Attribute>(); }
    }

    public void setRateAverage(float rateAverage)
    {
        this.rateAverage = rateAverage;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * On malformed text the exception goes to TextFormatter.handleException and the previous array
     * is kept.
     */
    public void setAttributes(String attributesString)
    {
        try { attributes = new JSONArray(attributesString); }
        catch (JSONException e) { TextFormatter.handleException(e); }
    }

    /**
     * Reads the user's own rate from key rate; getDouble throws JSONException when the key is
     * missing or not numeric, leaving rateMine unchanged.
     */
    public void parseRate(JSONObject jsonData) throws JSONException
    {
        setRateMine((float) jsonData.getDouble("rate"));
    }

    /**
     * Each getRoleNNames method tests one bit of Person.role, here 2. Each match is appended after
     * the text so far and the separator passed to TextFormatter.builderOf. A person with role 3
     * has bits 1 and 2 set, so they appear in both the role 1 and role 2 lists. Null people gives
     * an empty string.
     */
    public String getRole2Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 2) == 2) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        // Results of two characters or fewer become empty; longer ones lose their first character.
        return result.length() > 2 ? result.substring(1) : "";
    }

    public void setRateMine(float rateMine)
    {
        this.rateMine = rateMine;
    }

    public void setRateCount(int rateCount)
    {
        this.rateCount = rateCount;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRole8192Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 8192) == 8192) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setPeople(String peopleString)
    {
        try { people = new JSONArray(peopleString); }
        catch (JSONException e) { TextFormatter.handleException(e); }
    }

    public void setTypeId(int typeId)
    {
        this.typeId = typeId;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public String getRole2048Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 2048) == 2048) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public String getDescription()
    {
        return description;
    }

    public String getRole16384Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 16384) == 16384) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public String getRole8Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 8) == 8) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public int getId()
    {
        return id;
    }

    /**
     * Loads the full-size image from the back folder, whereas getSmallThumbnail loads the small
     * front one.
     */
    public Bitmap getThumbnail()
    {
        return loadImage(getId(), false, false);
    }

    public String getRole32Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 32) == 32) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public String getName()
    {
        return name;
    }

    public String getRole64Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 64) == 64){
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    /**
     * Every role getter calls this, so each one reparses the whole people array.
     */
    public ArrayList<Person> getPeople()
    {
        try { return ApiUtils.parsePersons(people); }
        catch (JSONException e) { e.getMessage(); e.fillInStackTrace(); PlayerApp.reservedNoArg(); return new ArrayList<Person>(); }
    }

    public String getRole16Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 16) == 16) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public String getRole1Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 1) == 1) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public int getRateCount()
    {
        return rateCount;
    }

    public float getRateMine()
    {
        return rateMine;
    }

    public Bitmap getSmallThumbnail()
    {
        return loadImage(getId(), true, true);
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getRole4Names()
    {
        if (people == null) { return ""; }

        String result = "";

        for (Person person : getPeople())
        {
            if ((person.role & 4) == 4) {
                result = TextFormatter.builderOf(result, "، ").append(person.name).toString();
            }
        }

        return result.length() > 2 ? result.substring(1) : "";
    }

    public int getTypeId()
    {
        return typeId;
    }
}
