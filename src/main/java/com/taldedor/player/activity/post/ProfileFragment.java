/*
 * Builds the profile dashboard. onCreateView inflates the layout, caches its views, sends every
 * tappable item's click to onClick and starts two requests, one for the credit and one for the
 * user's subscriptions, each handed to a handler that holds this fragment. access$2800 fills the
 * active-subscription panel from an ActiveSubscribe. Credit reloads on UI event 3 and on OK
 * results for two request codes; subscriptions reload when the subscription screen returns OK. The
 * event listener is added in onAttach and removed in onDetach.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.AudioFilePickerActivity;
import com.taldedor.player.activity.CloudLibraryActivity;
import com.taldedor.player.activity.FavoriteActivity;
import com.taldedor.player.activity.OrderActivity;
import com.taldedor.player.activity.ReviewChatsActivity;
import com.taldedor.player.activity.SubscriptionsActivity;
import com.taldedor.player.activity.UploadContentActivity;
import com.taldedor.player.activity.UploadedContentUserListActivity;
import com.taldedor.player.activity.dialog.ChargeCardDialog;
import com.taldedor.player.activity.dialog.RechargeDialog;
import com.taldedor.player.data_access.structure.ActiveSubscribe;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.ArcProgressBar;

import app.util.ApiUtils;
import ir.mehr.app.R;
import common.util.text.format.TextFormatter;

import java.util.List;

import org.json.JSONException;

public class ProfileFragment extends Fragment implements View.OnClickListener
{
  /**
   * These views are package-visible, so other classes in this package can reach them; they are
   * null until onCreateView runs.
   */
  TextView creditText;
  TextView subscribeNameText;
  TextView remainPlayTimesText;
  TextView endDateTimeText;
  TextView percentText;
  TextView descText;
  ArcProgressBar progressBar;
  ImageView loadingImage;
  LinearLayout activeSubscriptionLayout;
  private TextView buySubscriptionButton;
  private TextView rechargeButton;
  private TextView rechargeCardButton;
  private LinearLayout reviewsLayout;

  /**
   * Shows the progress, end time and remaining plays of the active subscription.
   */
  static void access$2800(ProfileFragment fragment, ActiveSubscribe subscribe)
  {
    // The scale is fixed at 100 so the bar position equals the percentage computed below.
    fragment.progressBar.setMax(100);
    String dateTime = PersianTextUtils.parseAndFormatDate(subscribe.getFinishDate());
    // The formatted date is split at its first space and the two halves are shown swapped in the
    // end-time label, so "A B" appears as "B  A"; text without a space makes indexOf return -1 and
    // substring throw.
    String firstPart = dateTime.substring(0, dateTime.indexOf(" "));
    String secondPart = dateTime.substring(dateTime.indexOf(" ") + 1);
    // Integer percentage, truncated: 3 remaining of 7 gives 300 / 7 = 42; a total count of zero
    // throws ArithmeticException.
    int percent = subscribe.getRemainCount() * 100 / subscribe.getTotalCount();
    fragment.progressBar.setProgress(percent);
    fragment.subscribeNameText.setText(subscribe.getName());
    // getActivity() is used for resources, so this must only run while the fragment is attached.
    fragment.percentText.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(percent)) + " "
            + fragment.getActivity().getResources().getString(R.string.percent_lbl));
    fragment.endDateTimeText.setText(fragment.getActivity().getResources().getString(R.string.end_time_suscribe_lbl)
            + " " + secondPart + "  " + firstPart);
    fragment.remainPlayTimesText.setText(fragment.getActivity().getResources().getString(R.string.end_play_times_suscribe_lbl) + " "
            + PersianTextUtils.localizeIfNeeded(String.valueOf(subscribe.getRemainCount())) + " "
            + fragment.getActivity().getResources().getString(R.string.play_lable));
    // Only descText gets the light font, on top of the regular font applied to the whole view tree
    // in onCreateView.
    PersianTextUtils.applyFontRecursive(fragment.descText, "IRANYekanMobileLight.ttf");
  }

  @Override
  public void onClick(View v)
  {
    // Only the cases that break assign intent and reach startActivity below; every other case
    // starts its own screen or dialog and returns.
    Intent intent;
    switch (v.getId())
    {
      case R.id.btnBuySubscription:
        // Request code 1 is the one onActivityResult answers by reloading subscriptions.
        startActivityForResult(new Intent(getContext(), SubscriptionsActivity.class), 1);
        return;
      case R.id.btnRechageCardAcount:
      {
        ChargeCardDialog chargeCardDialog = new ChargeCardDialog(getActivity());
        chargeCardDialog.setOnDismissListener(new RefreshOnDismissListener(this));
        chargeCardDialog.show();
        return;
      }
      case R.id.btnRechargeAcount:
      {
        RechargeDialog rechargeDialog = new RechargeDialog(getActivity(), new PaymentResponseHandler(this));
        rechargeDialog.setOnDismissListener(new DialogDismissListener2(this));
        rechargeDialog.show();
        return;
      }
      case R.id.goToChannel:
        intent = new Intent(getActivity(), AudioFilePickerActivity.class);
        break;
      case R.id.lytCloudBooks:
        intent = new Intent(getActivity(), CloudLibraryActivity.class);
        intent.putExtra("content_type", ContentType.Book);
        intent.putExtra("tab_indext", 1);
        break;
      case R.id.lytCloudMovies:
        intent = new Intent(getActivity(), CloudLibraryActivity.class);
        intent.putExtra("content_type", ContentType.Movie);
        intent.putExtra("content_list_title", getString(R.string.public_lbl_cloud_movies));
        intent.putExtra("tab_indext", 2);
        break;
      case R.id.lytCloudMusics:
        intent = new Intent(getActivity(), CloudLibraryActivity.class);
        intent.putExtra("content_type", ContentType.Music);
        intent.putExtra("content_list_title", getString(R.string.public_lbl_cloud_musics));
        intent.putExtra("tab_index", 3);
        break;
      case R.id.lytReviews:
      {
        Intent reviewsIntent = new Intent(getActivity(), ReviewChatsActivity.class);
        // Unlike the other cases, this starts the screen from the host activity directly.
        getActivity().startActivity(reviewsIntent);
        return;
      }
      case R.id.lytTagged:
        intent = new Intent(getActivity(), FavoriteActivity.class);
        break;
      case R.id.lytTrackingOrder:
        intent = new Intent(getActivity(), OrderActivity.class);
        break;
      case R.id.lytUploadContent:
        intent = new Intent(getActivity(), UploadContentActivity.class);
        break;
      case R.id.text_show_last_uploaded:
        startActivity(new Intent(getActivity(), UploadedContentUserListActivity.class));
        return;
      // Clicks on any other view are ignored.
      default:
        return;
    }
    startActivity(intent);
  }

  // Reloads the credit when event 3 is raised.
  EventListener messageListener = (eventId, data) -> {
    if(eventId == 3)
      loadCredit();
    // Returns true for every id; only id 3 triggers a reload.
    return true;
  };

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // Registers for event 3 only. The UiEvents singleton keeps this listener, and with it the
    // fragment, until onDetach removes it.
    UiEvents.getInstance().addListener(messageListener, new Integer[]{Integer.valueOf(3)});
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.frg_profile_dashboard, container, false);

    // In right-to-left layouts the upload arrow is turned 180 degrees to point the other way.
    if (AppSettings.getInstance().isRtl())
      rootView.findViewById(R.id.imgArrowUploadContent).setRotation(180);

    loadingImage = rootView.findViewById(R.id.imgLoading);
    rechargeCardButton = rootView.findViewById(R.id.btnRechageCardAcount);
    subscribeNameText = rootView.findViewById(R.id.txtSubscribeName);
    progressBar = rootView.findViewById(R.id.prgSubscribe);
    descText = rootView.findViewById(R.id.txtDescPrg);
    percentText = rootView.findViewById(R.id.txtPercentPrg);
    endDateTimeText = rootView.findViewById(R.id.txtEndDateTime);
    remainPlayTimesText = rootView.findViewById(R.id.txtRemainPlayTimes);
    activeSubscriptionLayout = rootView.findViewById(R.id.lytActiveSubscription);
    buySubscriptionButton = rootView.findViewById(R.id.btnBuySubscription);
    rechargeButton = rootView.findViewById(R.id.btnRechargeAcount);
    creditText = rootView.findViewById(R.id.txtCredit);
    LinearLayout lytLastUploadedContent = rootView.findViewById(R.id.lytLastUploadedContent);

    LinearLayout lyt = rootView.findViewById(R.id.lyt);

    reviewsLayout = rootView.findViewById(R.id.lytReviews);

    rootView.findViewById(R.id.lytTagged).setOnClickListener(this);
    rootView.findViewById(R.id.lytTrackingOrder).setOnClickListener(this);
    rootView.findViewById(R.id.lytCloudBooks).setOnClickListener(this);
    rootView.findViewById(R.id.lytCloudMusics).setOnClickListener(this);
    rootView.findViewById(R.id.lytCloudMovies).setOnClickListener(this);
    rootView.findViewById(R.id.lytUploadContent).setOnClickListener(this);
    rootView.findViewById(R.id.text_show_last_uploaded).setOnClickListener(this);
    reviewsLayout.setOnClickListener(this);

    rechargeCardButton.setOnClickListener(this);
    rechargeButton.setOnClickListener(this);
    buySubscriptionButton.setOnClickListener(this);

    rootView.findViewById(R.id.goToChannel).setOnClickListener(this);

    // Both requests start on every view creation, so a recreated view fetches credit and
    // subscriptions again.
    loadCredit();
    loadSubscriptions();

    PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
    return rootView;
  }

  /**
   * Package-visible and final, so the event listener and onActivityResult share it;
   * CreditResponseHandler receives this fragment for the result.
   */
  final void loadCredit()
  {
    ApiUtils.fetchCredit(null, new CreditResponseHandler(this));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results other than OK are ignored, so a cancelled screen triggers no reload.
    if (resultCode != Activity.RESULT_OK) return;
    // Either of these two request codes reloads the credit.
    if ((requestCode == 10003) || (requestCode == 10002))
      loadCredit();

    if (requestCode == 1)
      loadSubscriptions();
  }

  private void loadSubscriptions()
  {
    ProgressAnimationListener progressAnimationListener = new ProgressAnimationListener(this);
    long id = Long.valueOf(UserSession.getUserId());
    SubscriptionResponseHandler subscriptionResponseHandler = new SubscriptionResponseHandler(this);
    // The path has three segments: "faraketab-user", "3", then a query segment, e.g. user id 42
    // gives "user?id=42&get_subscriptions=true".
    List path = TextFormatter.newList((Object) "faraketab-user", (Object) "3");
    path.add("user?id=" + id + "&get_subscriptions=true");
    try
    {
      // ProgressAnimationListener gets this fragment for the progress display, and the reply goes
      // to SubscriptionResponseHandler; a RuntimeException thrown here is logged and not rethrown.
      ServerApi.getCached(progressAnimationListener, path, null, subscriptionResponseHandler);
    }
    catch (RuntimeException ex)
    {
      TextFormatter.logException(ex);
    }
  }

  @Override
  public void onDetach()
  {
    // Removing the listener here undoes the registration made in onAttach.
    UiEvents.getInstance().removeListener(messageListener);
    super.onDetach();
  }
}
