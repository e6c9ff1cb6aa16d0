/*
 * Shows one stored notification, loaded by id from NotificationRepository and rendered as HTML in
 * a WebView. The layout is a popup or a full page depending on a "dialogMode" extra of the host
 * activity. Opening a notification with status 0 marks it 2 and dispatches DownloadEvents type 0.
 * A body starting with http is treated as a link: the fragment leaves with onBackPressed and
 * UrlOverrideClient opens the body's first line.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.taldedor.player.AppSettings;
import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.event.DownloadEvents;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

public class NotificationContentFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for every onBackPressed call here, which the fragment lifecycle
     * places before onCreateView.
     */
    private Activity activity;
    private ImageView backButton;
    private WebView webView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container the fragment has no view.
        if (container == null) {
            return null;
        }
        boolean isDialog = getActivity().getIntent().hasExtra("dialogMode");

        rootView =
                inflater.inflate(isDialog ? R.layout.frg_notification_popup : R.layout.frg_notification_content,
                        container, false);

        // The back and profile buttons may be absent from one of the two layouts, hence the null
        // checks.
        View backView = rootView.findViewById(R.id.btnBack);
        if (backView != null) {
            backButton = (ImageView) backView;
            backButton.setOnClickListener(this);
            // The back arrow is turned 180 degrees for right-to-left layouts.
            if (AppSettings.getInstance().isRtl())
                backButton.setRotation(180);
        }

        View profileView = rootView.findViewById(R.id.btnProfile);
        if (profileView != null) {
            ImageView profileButton = (ImageView) profileView;
            profileButton.setOnClickListener(new ProfileClickListener(this));
            // The red icon is used while logged out.
            profileButton.setImageResource(UserSession.isLoggedOut() ? R.drawable.action_bar_profile_red :
                    R.drawable.action_bar_profile);
        }

        webView = rootView.findViewById(R.id.wbvBody);

        PersianTextUtils.applyViewFont(rootView);

        Bundle args = getArguments();
        String body;
        // A missing argument bundle and an id of 0 both count as no notification and close the
        // screen.
        if (args == null || args.getInt("notification_id") == 0) {
            activity.onBackPressed();
        } else {
            int mNotificationId = args.getInt("notification_id");
            NotificationRepository repo = new NotificationRepository();
            Notification notification = repo.findById(mNotificationId);
            if (notification != null) {
                String displayDate = notification.getDisplayDate();
                if (displayDate != null && displayDate.contains("-")) {
                    PersianTextUtils.parseAndFormatDate(displayDate);
                }
                body = notification.getBody();
                // Relative links in the HTML resolve against the app's asset folder.
                webView.loadDataWithBaseURL("file:///android_asset/", body,
                        "text/html", "UTF-8", "");
                // Status 0 becomes 2 once the notification is shown, and the event lets other
                // screens update.
                if (notification.getStatus() == 0) {
                    notification.setStatus(2);
                    repo.updateNotification(notification);
                    DownloadEvents.getInstance().dispatch(0);
                }
                WebViewClient client = new UrlOverrideClient(this);
                if (body != null && body.startsWith("http")) {
                    String url;
                    activity.onBackPressed();
                    // Only the first line is used as the URL, e.g. a body made of a link, a
                    // newline and a description yields just the link.
                    if (body.indexOf("\n") >= 0)
                        url = body.substring(0, body.indexOf("\n"));
                    else
                        url = body;
                    // The client is called directly instead of through the WebView, and it starts
                    // an intent for the URL.
                    client.shouldOverrideUrlLoading(webView, url);
                } else {
                    // For ordinary HTML the client takes over links the user taps later.
                    webView.setWebViewClient(client);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            activity.onBackPressed();
        }
    }
}
