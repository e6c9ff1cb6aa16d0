/*
 * Builds the JSON body of a request on one uploaded content and hands it to ServerApi with the
 * path segments shop, 1 and upload_content, and ServerApi sends it and reports to the callback.
 * Both methods are static and keep no state, and each call sends exactly one request.
 */
package com.taldedor.player.callback;

import com.taldedor.player.ServerApi;
import com.taldedor.player.utils.ProgressIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests on one of the user's uploaded contents (the "my uploads" list): delete it, or change
 * its state (1 asks for its release). Both go to shop/1/upload_content, where ShopApi creates and
 * lists them.
 */
public class UploadRequests {

    /** DELETE shop/1/upload_content {id}. */
    public static void deleteContent(ProgressIndicator progress, int contentId, ResponseCallback callback) {
        // JSONObject.put declares JSONException. If it is thrown, the request is never sent, the
        // trace is printed and the callback gets no answer.
        try {
            ServerApi.deleteFromServer(progress, new ArrayList<>(Arrays.asList("shop", "1", "upload_content")),
                    new JSONObject().put("id", contentId), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** PUT shop/1/upload_content {id, state, user_id}. */
    public static void changeContentState(ProgressIndicator progress, int state, int contentId, int userId, ResponseCallback callback) {
        try {
            // Uses the same path as deleteContent; only the verb and the body differ, and here the
            // body carries the new state and the owner's user id as well as the content id.
            ServerApi.putToServer(progress, new ArrayList<>(Arrays.asList("shop", "1", "upload_content")),
                    new JSONObject().put("id", contentId).put("state", state).put("user_id", userId), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
