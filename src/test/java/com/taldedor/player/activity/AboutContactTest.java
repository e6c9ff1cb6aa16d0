/*
 * Opens the about and contact screens through ShellScreens' open, against a backend whose
 * ContactArea records each sent message. The about test checks the WebView's URL and that the
 * asset exists. The contact test waits for the subjects from the server and checks that an empty
 * message is refused on the device without reaching the backend. It then sends a filled message
 * and reads it back from the backend.
 */
package com.taldedor.player.activity;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.taldedor.player.utils.StringUtils;

import backend.ContactArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About shows the bundled page; contact us loads the subjects, refuses an empty message and sends one. */
@RunWith(RobolectricTestRunner.class)
public class AboutContactTest extends ShellScreens {

    @Test
    public void aboutShowsTheBundledPage() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class);
        WebView page = about.findViewById(R.id.wbvContent);
        assertEquals("file:///android_asset/about/about_us.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws if it is missing from the bundle, so the loaded URL points at a
        // real file.
        about.getAssets().open("about/about_us.html").close();
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void contactRefusesAnEmptyMessageAndSendsAFilledOne() {
        ContactUsActivity contact = open(ContactUsActivity.class);
        // The details line joins the app name, the version label and the version name, 1.0 here.
        assertEquals(contact.getString(R.string.public_app_name) + " " + contact.getString(R.string.version) + " 1.0",
                ((TextView) contact.findViewById(R.id.txtAppdetails)).getText().toString());
        Spinner subjects = contact.findViewById(R.id.spSubject);
        await("the subjects", () -> subjects.getAdapter() != null);
        // Three subjects come from the backend; position 1 is the second one, which is sent as
        // subject id 2.
        assertEquals(3, subjects.getAdapter().getCount());
        subjects.setSelection(1);
        ((EditText) contact.findViewById(R.id.edtEmail)).setText("reader@mehr.ir");

        contact.findViewById(R.id.btnSubmit).performClick();
        Dialog refused = shownDialog();
        assertEquals(StringUtils.format(contact.getString(R.string.public_err_field_required),
                new String[]{"field", contact.getString(R.string.product_lbl_review_content)}),
                ((TextView) refused.findViewById(R.id.txtMessage)).getText().toString());
        // The refusal happens before any request, so the backend holds no message.
        assertTrue(backend.area(ContactArea.class).messages().isEmpty());
        refused.dismiss();
        // Resetting drops the refused dialog, so the next shownDialog() finds the thanks dialog.
        ShadowDialog.reset();

        ((EditText) contact.findViewById(R.id.edtContent)).setText("The reader keeps my place.");
        contact.findViewById(R.id.btnSubmit).performClick();
        Dialog thanks = shownDialog();
        ContactArea.Message sent = backend.area(ContactArea.class).messages().get(0);
        assertEquals("2", sent.subjectId);
        assertEquals("reader@mehr.ir", sent.email);
        assertEquals("The reader keeps my place.", sent.content);
        assertEquals("Your message was received. Thank you.", ((TextView) thanks.findViewById(R.id.txtMessage)).getText().toString());
        thanks.dismiss();
        // The screen is expected to finish only after the thanks dialog is dismissed and the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contact.isFinishing());
    }
}
