package com.taldedor.player.social;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.dialog.AbuseDialog;
import com.taldedor.player.activity.dialog.UserAvatarDialog;

import backend.SocialArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: report a post (AbuseDialog from the post menu) and the user card (UserAvatarDialog). */
public class ReportAndUserCardTest extends SocialTest {

    private Users.User author;

    private RecyclerView openPost(String id) {
        RecyclerView list = start(OnePostActivity.class, intent(OnePostActivity.class).putExtra("post_id", id)
                .putExtra("post_chat_id", social.chatOf(author)).putExtra("post_state", "100")).findViewById(R.id.rcyPosts);
        waitFor("the post", () -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void reportNeedsAReasonThenIsKept() {
        author = account("09120000091", "Mina");
        String id = social.publish(author, "buy cheap pills", 0);
        Users.User me = login(account("09120000092", "Ali"));
        RecyclerView post = openPost(id);
        post.getChildAt(0).findViewById(R.id.btnMore).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rcyMore);
        waitFor("the menu", () -> menu.getChildCount() > 0);
        View report = null;
        for (int i = 0; i < menu.getChildCount(); i++)
            if (texts(menu.getChildAt(i)).contains(post.getContext().getString(R.string.report_lbl)))
                report = menu.getChildAt(i).findViewById(R.id.txtTitle);
        report.performClick();

        AbuseDialog dialog = (AbuseDialog) ShadowDialog.getLatestDialog();
        RadioGroup reasons = dialog.findViewById(R.id.rgAbuses);
        waitFor("the reasons", () -> reasons.getChildCount() == SocialArea.ABUSE_REASONS.length);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(dialog.getContext().getString(R.string.abuse_error), lastToast());
        assertTrue(social.reports().isEmpty());

        ((RadioButton) dialog.findViewById(1)).setChecked(true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.inputDesc).getVisibility());
        ((RadioButton) dialog.findViewById(2)).setChecked(true);
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor("the report", () -> !dialog.isShowing());
        assertEquals(1, social.reports().size());
        assertEquals(2, social.reports().get(0).abuseId);
        assertEquals(me.id, social.reports().get(0).userId);
    }

    @Test
    public void userCardFollowsAndMutes() {
        author = account("09120000093", "Mina");
        String id = social.publish(author, "hello", 0);
        Users.User me = login(account("09120000094", "Ali"));
        Activity host = (Activity) openPost(id).getContext();
        com.taldedor.player.data_access.structure.PostUser user = new com.taldedor.player.data_access.structure.PostUser();
        user.userId = author.id;
        user.userName = author.displayName;
        user.userChatId = social.chatOf(author);
        UserAvatarDialog card = new UserAvatarDialog(host, user);
        card.show();

        card.findViewById(R.id.lytFollow).performClick();
        waitFor("the follow", () -> card.findViewById(R.id.lytFollow).isEnabled() && social.follows(me, user.userChatId));
        assertEquals(host.getString(R.string.unfollow_lbl), ((TextView) card.findViewById(R.id.txtFollow)).getText().toString());

        card.findViewById(R.id.lytMute).performClick();
        TextView mute = card.findViewById(R.id.txtMute);
        waitFor("the mute", () -> mute.getText().toString().equals(host.getString(R.string.mute_notification_lbl)));
        assertTrue(social.isMuted(me, user.userChatId));
        card.findViewById(R.id.lytMute).performClick();
        waitFor("the unmute", () -> mute.getText().toString().equals(host.getString(R.string.un_mute_notification_lbl)));
        assertFalse(social.isMuted(me, user.userChatId));
    }
}
