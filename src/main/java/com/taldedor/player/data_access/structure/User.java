/*
 * Builds a user profile from a JSON object in fromJson, copying each known key only when it is
 * present, so absent keys leave Java defaults (null, false, 0) or the zero-initialised counters.
 * Nested parts go through other parsers: credit entries through CreditModel.fromJson, and
 * specialties through Gson into Content2. The fields are public, so callers read and change them
 * directly after parsing.
 */
package com.taldedor.player.data_access.structure;

import app.model.Content2;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
    public String firstName;
    public String lastName;
    public String avatarUrl;
    public String avatarResurceId;
    public String mobile;
    public String email;
    public String displayName;
    public boolean gender;
    public boolean mobileValidated;
    public boolean emailValidated;
    public long adminId;
    public long userId;
    public String username;
    /**
     * Counters start at 0, so a profile without "rate_count", "following_count", "follower_count"
     * or "review_count" reports zero.
     */
    public int ratesCount = 0;
    public int followingCount = 0;
    public int followersCount = 0;
    public int reviewCount = 0;
    public String desc;
    public boolean isFollowed;
    public String nickName;
    public int followState;
    /**
     * email_subscriber, sms_subscriber and profileAttributes are not assigned by fromJson and keep
     * their defaults after parsing.
     */
    public boolean email_subscriber;
    public boolean sms_subscriber;
    public String shareUrl;
    public long permissin;
    public String userCahtId;
    public int role;
    public int notificationState;
    public  ArrayList<CreditModel> credit;
    public boolean isNewsAgency = false;
    public boolean isPrivateProfile = false;
    public ArrayList<Content2> expertise;
    public ArrayList<FilterData> profileAttributes;
    /**
     * The gender code that setGender maps to true; any other code gives false.
     */
    public static final int MAN_STATS = 1;

    public static User fromJson(JSONObject jsonObject) throws JSONException {
        User user = new User();
        // credit starts as an empty list so the "credit" loop can append to it. When the key is
        // absent it is replaced by null below, so callers must handle null as well as an empty
        // list.
        user.credit=new ArrayList<>();
        // A key that is present but holds a value the getter cannot convert makes it throw
        // JSONException, which aborts the whole parse rather than skipping the field.
        if (jsonObject.has("admin_id"))
            user.adminId = jsonObject.getInt("admin_id");
        if (jsonObject.has("email_validated"))
            user.emailValidated = jsonObject.getBoolean("email_validated");
        if (jsonObject.has("email"))
            user.email = jsonObject.getString("email");
        if (jsonObject.has("first_name"))
            user.firstName = jsonObject.getString("first_name");
        if (jsonObject.has("follower_count"))
            user.followersCount = jsonObject.getInt("follower_count");
        if (jsonObject.has("following_count"))
            user.followingCount = jsonObject.getInt("following_count");
        if (jsonObject.has("id"))
            user.userId = jsonObject.getInt("id");
        if (jsonObject.has("last_name"))
            user.lastName = jsonObject.getString("last_name");
        // Both avatar reads take the same nested object. An "avatar" that is not an object, or
        // lacks "url" or "id", throws.
        if (jsonObject.has("avatar"))
            user.avatarUrl  = jsonObject.getJSONObject("avatar").getString("url");
        if (jsonObject.has("avatar"))
            user.avatarResurceId  = jsonObject.getJSONObject("avatar").getString("id");
        if (jsonObject.has("mobile"))
            user.mobile = jsonObject.getString("mobile");
        if (jsonObject.has("mobile_validated"))
            user.mobileValidated = jsonObject.getBoolean("mobile_validated");
        if (jsonObject.has("rate_count"))
            user.ratesCount = jsonObject.getInt("rate_count");
        if (jsonObject.has("username"))
            user.username = jsonObject.getString("username");
        if (jsonObject.has("review_count"))
            user.reviewCount = jsonObject.getInt("review_count");
        if (jsonObject.has("description"))
            user.desc = jsonObject.getString("description");
        if (jsonObject.has("is_followed"))
            user.isFollowed = jsonObject.getBoolean("is_followed");
        // "name" fills nickName, while the separate "display_name" key fills displayName.
        if (jsonObject.has("name")) {
            user.nickName = jsonObject.getString("name");
        }
        if (jsonObject.has("follow_state")) {
            user.followState = jsonObject.getInt("follow_state");
        }
        if (jsonObject.has("share_url")) {
            user.shareUrl = jsonObject.getString("share_url");
        }if (jsonObject.has("display_name")) {
            user.displayName = jsonObject.getString("display_name");
        }
        if (jsonObject.has("gender")) {
            // Only the code 1 means true: 1 gives true, while 0 or 2 give false.
            user.gender = jsonObject.getInt("gender")==1;
        }

        if (jsonObject.has("permissions")) {
            user.permissin = jsonObject.getLong("permissions");
        }

        if (jsonObject.has("chat_id")) {
            user.userCahtId = jsonObject.getString("chat_id");
        }
        if (jsonObject.has("role")) {
            user.role = jsonObject.getInt("role");
        }
        if (jsonObject.has("is_private")) {
            user.isPrivateProfile=jsonObject.getBoolean("is_private");
        }
        if (jsonObject.has("is_news_agency"))
               user.isNewsAgency=jsonObject.getBoolean("is_news_agency");
        if (jsonObject.has("notification_state")) {
            user.notificationState = jsonObject.getInt("notification_state");
        }
        if (jsonObject.has("credit")) {
            // Entries are parsed in array order, and one entry that fails to parse throws and
            // discards the whole user.
            for (int i = 0; i < jsonObject.getJSONArray("credit").length(); i++) {
                user.credit.add(CreditModel.fromJson(jsonObject.getJSONArray("credit").getJSONObject(i)));
            }
        }else {
            user.credit = null;
        }
        // expertise is created only here, so it stays null when "specialties" is missing. Each
        // element is turned back into JSON text and parsed by Gson as a Content2.
        if (jsonObject.has("specialties")) {
            user.expertise = new ArrayList<>();
            Gson gson =new Gson();
            JSONArray expertiseJSONArray = jsonObject.getJSONArray("specialties");
            for (int i=0;i<expertiseJSONArray.length();i++){
                user.expertise.add(gson.fromJson(expertiseJSONArray.get(i).toString(), Content2.class));
            }
        }
        return user;
    }

    public void setGender(long gender) {
        this.gender = gender == MAN_STATS;
    }
}
