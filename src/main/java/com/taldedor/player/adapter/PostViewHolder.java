/*
 * Holds references to every view in a post row so binding code can reach them without repeated
 * lookups, and applies the Persian fonts once when the row is created. The fields cover the author
 * area, the caption and shared-post caption switchers, and the main image with its play, type,
 * waiting and loading icons. They also cover the document attachment details, the subject tags and
 * an error area with a reload button.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

import com.taldedor.player.utils.PersianTextUtils;

import org.apmem.tools.layouts.FlowLayout;

class PostViewHolder extends RecyclerView.ViewHolder {
    LinearLayout documentLayout;
    TextView resourceName;
    TextView resourceSize;
    TextView readButton;
    TextView userName;
    TextView location;
    ImageView waitingIcon;
    TextView createDate;
    ImageView mainImage;
    ImageView playIcon;
    ImageView userPic;
    TextView shareFrom;
    /**
     * TextSwitcher rather than TextView, so the shared caption can switch between two child text
     * views.
     */
    TextSwitcher sharedCaption;
    TextView followButton;
    ImageView moreButton;
    /**
     * Also a TextSwitcher, holding two text children for the post caption.
     */
    TextSwitcher caption;
    LinearLayout userLayout;
    TextView errorText;
    ImageView loadingIcon;
    /**
     * FlowLayout from org.apmem wraps the subject views onto new lines when a line fills up.
     */
    FlowLayout subjectsLayout;
    LinearLayout errorLayout;
    RelativeLayout imageLayout;
    ImageView reloadButton;
    ImageView typeIcon;

    public PostViewHolder(View view, Context context) {
        super(view);
        documentLayout = view.findViewById(R.id.lytDocumentPost);
        resourceName = view.findViewById(R.id.txtResourceName);
        resourceSize = view.findViewById(R.id.txtResourceSize);
        readButton = view.findViewById(R.id.btnRead);
        userName = view.findViewById(R.id.txtUserName);
        location = view.findViewById(R.id.txtLocation);
        waitingIcon = view.findViewById(R.id.play_waiting);
        createDate = view.findViewById(R.id.txtCreateDate);
        mainImage = view.findViewById(R.id.imgMainImage);
        playIcon = view.findViewById(R.id.imgPlay);
        userPic = view.findViewById(R.id.imgUserPostedPic);
        shareFrom = view.findViewById(R.id.txtShareFrom);
        sharedCaption = view.findViewById(R.id.txtSharePostCaption);
        followButton = view.findViewById(R.id.btnFollow);
        moreButton = view.findViewById(R.id.btnMore);
        caption = view.findViewById(R.id.txtPostCaption);
        userLayout = view.findViewById(R.id.lytUser);
        errorText = view.findViewById(R.id.txtError);
        loadingIcon = view.findViewById(R.id.imgLoading);
        subjectsLayout = view.findViewById(R.id.flPostSubjects);
        errorLayout = view.findViewById(R.id.lytErrorLoadingPost1);
        imageLayout = view.findViewById(R.id.lytPostImage);
        typeIcon = view.findViewById(R.id.imgType);
        reloadButton = view.findViewById(R.id.imgReload);

        // Runs once per created row, after all lookups. The whole tree gets the regular face, and
        // then the resource name and size labels go through fixRtlGravity with the light face
        // name.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.fixRtlGravity(resourceName, "IRANYekanMobileLight.ttf");
        PersianTextUtils.fixRtlGravity(resourceSize, "IRANYekanMobileLight.ttf");
    }
}
