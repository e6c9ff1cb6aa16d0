/*
 * Opens an existing post for editing. The Post and ModuleType arrive as serializable intent
 * extras, and the post's type decides which create-post fragment is placed in frEditPost. Each
 * fragment is built with the post and module type, and null for its other two arguments. The
 * header title is changed afterwards through setTitleText.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.AudioPostFragment;
import com.taldedor.player.activity.post.CreateDocumentPostFragment;
import com.taldedor.player.activity.post.CreateImagePostFragment;
import com.taldedor.player.activity.post.CreateVideoPostFragment;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostFragment;

import ir.mehr.app.R;

public class EditPostActivity extends AvaaActivity{
    private TextView titleView;
    private Post post;
    private ModuleType moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_post);
        // In RTL the back button is turned 180 degrees so its arrow points the other way.
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);

        FrameLayout frEditPost = (FrameLayout) findViewById(R.id.frEditPost);
        titleView = (TextView) findViewById(R.id.txtTitle);
        Intent intent = getIntent();
        // post is only assigned when the "post" extra exists, and the type checks below read it
        // unconditionally.
        if (getIntent().hasExtra("post"))
            post = (Post) intent.getSerializableExtra("post");

        if (getIntent().hasExtra("module_type")) {
            moduleType = (ModuleType) intent.getSerializableExtra("module_type");
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        PostFragment fragment = null;
        // Type ids are compared with ContentType ordinals, so the match depends on the enum's
        // declaration order. For example, a post whose type id equals ContentType.Music.ordinal()
        // gets an AudioPostFragment.
        if (post.getTypeId() == ContentType.Image.ordinal()) {
            fragment = CreateImagePostFragment.newInstance(post, null, moduleType, null);
            fragmentTransaction.replace(R.id.frEditPost, fragment, null);
        } else
        if (post.getTypeId() == ContentType.Movie.ordinal()) {
            fragment = CreateVideoPostFragment.newInstance(post, null, moduleType, null);
            fragmentTransaction.replace(R.id.frEditPost, fragment, null);
        } else
        if (post.getTypeId() == ContentType.Music.ordinal()) {
            fragment = AudioPostFragment.newInstance(post, null, moduleType, null);
            fragmentTransaction.replace(R.id.frEditPost, fragment, null);
        } else
        if (post.getTypeId() == ContentType.Document.ordinal()) {
            fragment = CreateDocumentPostFragment.newInstance(post, null, moduleType, null);
            fragmentTransaction.replace(R.id.frEditPost, fragment, null);
        }
            // The transaction is committed even when no type matched, and in that case it changes
            // nothing.
            fragmentTransaction.commit();

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Only valid after onCreate has assigned titleView.
     */
    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }
}
