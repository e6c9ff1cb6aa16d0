package com.taldedor.player.data_access.structure;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a notification item that has been sent to the user by the server
 */
public class Notification {

	/**
	 * status uses UNREAD 0 and READ 2. MARKED_AS_READ is 1, the same as OLD_NOTIFICATION, so
	 * compare each constant only against its own field.
	 */
	public static final int MARKED_AS_READ = 1;
	public static final int NEW_NOTIFICATION = 0;
	public static final int OLD_NOTIFICATION = 1;
	public static final int UNREAD = 0;
	public static final int READ = 2;
	/**
	 * Bit flags ORed into displayType. With both set, the value is 3.
	 */
	public static final int ONLINE_FLAG = 1;
	public static final int POPUP_FLAG = 2;

	private int id;
	private int user_id;
	private String subject, body;
	private int displayType, status, notify;
	private String displayDate;
	private String bigPictureURL;

	/**
	 * Initializes the empty notification.
	 */
	public Notification() {
		// Do nothing.
	}

	/**
	 * Initializes the notification as specified
	 * 
	 * @param id
	 *            an identifier for the current notification
	 * @param user_id
	 *            ID of the notification's recipient
	 * @param subject
	 *            notification subject, to be shown on notification panel
	 * @param body
	 *            notification body, the text to be shown in details
	 * @param displayType
	 *            display flags (online and/or popup)
	 * @param status
	 *            notification status
	 * @param notify
	 *            whether not the user has been notified about this notification
	 *            and has seen it on notification panel
	 * @param displayDate
	 *            date to be displayed
	 * @param picURL
	 *            If the notification comes with a big picture
	 */
	public Notification(int id, int user_id, String subject, String body, int displayType, int status,
			int notify, String displayDate, String picURL) {
		this.id = id;
		this.user_id = user_id;
		this.subject = subject;
		this.body = body;
		this.displayType = displayType;
		this.status = status;
		this.notify = notify;
		this.displayDate = displayDate;
		this.bigPictureURL = picURL;
	}

	/**
	 * Parses the given JSON object into a Notification object
	 * 
	 * @param object
	 * @throws JSONException
	 */
	public static Notification fromJson(JSONObject object) throws JSONException {

		Notification result = new Notification();
		result.id = object.getInt("id");
		// A notification with is_public false gets the current session's user id; otherwise the id
		// is 0. parseInt throws if the session id is not numeric.
		result.user_id = object.has("is_public") && !object.getBoolean("is_public") ? Integer
				.parseInt(UserSession.getUserId()) : 0;
		result.subject = object.getString("subject");
		result.body = object.has("body") ? object.getString("body") : "";
		result.displayType = 0;

		if (object.has("is_online") && object.getBoolean("is_online"))
			result.displayType |= ONLINE_FLAG;
		if (object.has("is_popup") && object.getBoolean("is_popup"))
			result.displayType |= POPUP_FLAG;

		// A parsed notification always starts unread and not yet shown, whatever the server sent.
		result.status = UNREAD;
		result.notify = NEW_NOTIFICATION;
		result.displayDate = object.has("create_date") ? object.getString("create_date") : "";
		result.bigPictureURL = object.has("image_url") ? object.getString("image_url") : "";

		return result;
	}

	/**
	 * Marks that this notification has already been shown on notification panel
	 * so it won't show itself again.
	 */
	public void markNotified() {
		// Only NEW becomes OLD. Any other value is left unchanged.
		if (notify == NEW_NOTIFICATION)
			notify = OLD_NOTIFICATION;
	}

	/**
	 * Sets the status of the notification
	 * 
	 * @param status
	 *            new status to be set for the notification
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getBigPictureURL() {
		return bigPictureURL;
	}

	public String getBody() {
		// An empty body is loaded from a file named "body" plus the id. The user directory is
		// tried first, then the media directory, then its Messages subfolder. A null body skips
		// this lookup.
		if ("".equals(body)) {
			File bodyFile = new File(PlayerApp.getUserDirectory(), "body" + getId());
			if (!bodyFile.exists())
				bodyFile = new File(PlayerApp.getMediaDirectory(), "body" + getId());
			if (!bodyFile.exists())
				bodyFile = new File(new File(PlayerApp.getMediaDirectory(), "Messages"), "body"
						+ getId());
			if (bodyFile.exists()) {
				byte[] buffer;
				try {
					FileInputStream fis = new FileInputStream(bodyFile);
					// available() serves as the file size, and one read fills the buffer. On any
					// exception the body stays "" and only the stack trace is printed.
					buffer = new byte[fis.available()];
					fis.read(buffer);
					body = new String(buffer, "utf-8");
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public int getDisplayType() {
		return displayType;
	}

	public int getId() {
		return id;
	}

	public int getNotify() {
		return notify;
	}

	public int getStatus() {
		return status;
	}

	public String getSubject() {
		return subject;
	}

	public int getUserId() {
		return user_id;
	}

	public boolean isOnline() {
		// A non-empty big picture URL also counts as online, even without ONLINE_FLAG.
		return (displayType & ONLINE_FLAG) > 0 || !StringUtils.isEmpty(bigPictureURL);
	}

	public boolean isPopup() {
		return (displayType & POPUP_FLAG) > 0;
	}
}
