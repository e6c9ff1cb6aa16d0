/*
 * Tests the dashboard tab of the signed-in user's own profile. It shows the credit and the active
 * plan bought through the basket, and its tiles start the cloud library and the content upload
 * screens. Expected texts are built with the app's own PersianTextUtils and string resources, so
 * they match whatever digits and labels the app uses.
 */
package com.taldedor.player.profile;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.CloudLibraryActivity;
import com.taldedor.player.activity.UploadContentActivity;
import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.activity.post.ProfileFragment;
import com.taldedor.player.utils.PersianTextUtils;

import backend.BasketArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 3: the own profile's dashboard tab shows the credit (3/user?get_credit) and the active subscription, and opens the cloud library and the content upload. */
public class DashboardTest extends ProfileScreens {

    @Test
    public void dashboardShowsCreditAndSubscription() {
        Users.User me = login(account("09120000101", "Dara"));
        me.credit = 80000;
        // The plan is bought in the backend before the profile opens, so the dashboard loads it as
        // the active subscription.
        backend.area(BasketArea.class).buyPlan(me, 9001);
        OwnerFragment page = profile(new Intent());
        ProfileFragment dashboard = tab(page, string(R.string.dashbord_lbl), ProfileFragment.class);

        // The subscription block is hidden until its data arrives, so visibility marks that
        // loading has finished.
        waitFor("the subscription", () -> dashboard.getView().findViewById(R.id.lytActiveSubscription).getVisibility() == View.VISIBLE);
        assertEquals("One month, 30 plays", text(dashboard, R.id.txtSubscribeName));
        assertEquals(PersianTextUtils.localizeIfNeeded("100") + " " + string(R.string.percent_lbl), text(dashboard, R.id.txtPercentPrg));
        // The shown credit is expected to be 3000 after the purchase, not the 80000 set on the
        // account.
        String credit = PersianTextUtils.formatAmountWithLabel(3000, string(R.string.payment_lbl_currency));
        waitFor("the credit", () -> credit.equals(text(dashboard, R.id.txtCredit)));

        dashboard.getView().findViewById(R.id.lytCloudBooks).performClick();
        // Each tap is expected to start its screen directly, which is checked through the next
        // started intent.
        assertEquals(CloudLibraryActivity.class.getName(), nextStarted().getComponent().getClassName());
        dashboard.getView().findViewById(R.id.lytUploadContent).performClick();
        assertEquals(UploadContentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
