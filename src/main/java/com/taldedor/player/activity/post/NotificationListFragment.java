/*
 * Lists the notifications stored on the device and lets the user open, delete, filter or refresh
 * them. loadNotifications reads the due notifications from NotificationRepository, marks any not
 * yet notified, and rebuilds the adapter. The notifications list and adapter are package-visible,
 * so DeleteNotificationClickListener and NotificationLoadingIndicator can change them. The refresh
 * button calls ApiUtils.loadNotifications with the last notification id from AppSettings;
 * NotificationLoadingIndicator hides the list meanwhile and NotificationListCallback takes the
 * reply. Tapping an item replaces this fragment with NotificationContentFragment on the back
 * stack.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.NotificationAdapter;
import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.widget.AnchoredPopup;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class NotificationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private Activity activity;
    private View rootView;
    ListView listView;
    private TextView emptyText;
    LinearLayout emptyLayout;
    ImageView loadingImage;
    private ImageView updateButton;
    private ImageView backButton;
    /**
     * Backing list of the adapter; it is replaced on each load or filter switch, so click
     * positions refer to the list last shown.
     */
    ArrayList<Notification> notifications;
    NotificationAdapter adapter;
    /**
     * Decides what the popup offers next: true offers unread notifications, false offers all of
     * them.
     */
    private boolean unreadOnly = true;

    @Override
    public void onClick(View view) {
        if (view == updateButton)
            ApiUtils.loadNotifications(createLoadingCallback(),
                    AppSettings.getInstance().getLastNotificationId(), new NotificationListCallback(this));
        else if (view == backButton)
            activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // No view is built without a container.
        if (container == null)
            return null;

        rootView = inflater.inflate(R.layout.frg_notification_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.lstNotification);
        emptyText = (TextView) rootView.findViewById(R.id.txtEmpty);
        emptyText.setText(getResources().getString(R.string.public_msg_list_empty));
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lytEmpty);
        // Hidden at first; loadNotifications shows it when nothing is due.
        emptyLayout.setVisibility(View.GONE);
        loadingImage = (ImageView) rootView.findViewById(R.id.imgLoading);
        updateButton = (ImageView) rootView.findViewById(R.id.btnUpdate);
        backButton = (ImageView) rootView.findViewById(R.id.btnBack);
        ImageView btnPopup = (ImageView) rootView.findViewById(R.id.btnPopup);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txtActionBar);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setEmptyView(emptyLayout);
        updateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // In right-to-left layouts the back arrow is turned round to point the other way.
        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);

        btnPopup.setOnClickListener(new ButtonClickDelegate(this));

        PersianTextUtils.applyViewFont(rootView);

        // Runs on each view creation, so returning to this fragment reloads from storage.
        loadNotifications();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Notification notification = notifications.get(position);
        Fragment fragment = new NotificationContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", notification.getId());
        fragment.setArguments(bundle);
        // The content fragment replaces this one with a slide animation, and addToBackStack lets
        // Back return to the list.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.lytFragmentContainer, fragment, null);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    private void showNotifications(ArrayList<Notification> notifications) {
        // A new adapter is made each time, so the list always shows the list passed in here.
        adapter = new NotificationAdapter(activity, notifications);
        listView.setAdapter(adapter);
        listView.invalidateViews();
    }

    final void showMenu(View view) {
        AnchoredPopup popup = new AnchoredPopup(view);
        View layout = popup.inflateLayout(R.layout.qa_menu_basket);

        TextView txtSelectFile = layout.findViewById(R.id.txtEnterCode);
        layout.findViewById(R.id.imgTOC).setVisibility(View.GONE);
        // The label names the filter a tap will apply. While unreadOnly is true it offers unread
        // notifications, then flips to false, so the next menu offers all of them again.
        txtSelectFile.setText(unreadOnly ? getResources().getString(R.string.notification_unread)
                : getString(R.string.notification_all));
        popup.setClickTargets(new int[]{R.id.txtEnterCode});
        popup.setClickListener((id) -> {
            final NotificationRepository repository = new NotificationRepository();
            if (unreadOnly) {
                notifications = repository.getUnreadDue();
                if (notifications.size() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                showNotifications(notifications);
                unreadOnly = false;
            }
            else {
                notifications = repository.getDue();
                if (notifications.size() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                showNotifications(notifications);
                unreadOnly = true;
            }
        });
        popup.showBelowAnchor(ApiUtils.appDpToPixels(-13), 0);
    }

    final void loadNotifications()
    {
        final NotificationRepository repository = new NotificationRepository();
        notifications = repository.getDue();

        if (notifications.size() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else for (Notification notification : notifications)
        {
            // A notify value of 0 marks one not yet notified; it is marked and written back, so
            // the next load skips this step for it.
            if (notification.getNotify() == 0)
            {
                notification.markNotified();
                repository.updateNotification(notification);
            }

        }
        showNotifications(notifications);
    }

    public ProgressIndicator createLoadingCallback()
    {
        // Each call makes a new indicator bound to this fragment's views.
        return new NotificationLoadingIndicator( this );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter and for finishing on Back; onAttach runs before onCreateView, so it
        // is set by then.
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        AnchoredPopup popup = new AnchoredPopup(view);
        popup.inflateLayout(R.layout.qa_download_mgr);
        popup.setClickTargets(new int[]{R.id.btnDelete, R.id.txtDelete});
        popup.setClickListener(new DeleteNotificationClickListener( this, position ));
        popup.showBelowAnchor(5, -5);
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }
}
