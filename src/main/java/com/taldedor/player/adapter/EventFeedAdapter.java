/*
 * RecyclerView adapter for the event feed, which mixes three row kinds: a follow-request summary,
 * separator headers, and post events. getItemViewType maps each event's band type to a view type,
 * onCreateViewHolder inflates the matching row, and onBindViewHolder fills it. Images are shown by
 * decoding an inline Base64 preview first and then loading the full image with Glide. Clicks are
 * routed to small listener classes that receive this adapter and the bound event.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import common.util.text.format.TextFormatter;
import app.util.ApiUtils;

import com.taldedor.player.activity.post.EventListFragment;
import com.taldedor.player.data_access.structure.Event;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;

public class EventFeedAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the listener classes, which read these fields through the adapter reference they
     * are given.
     */
    Context context;
    EventListFragment listener;
    ArrayList<Event> events;
    @Override
    public int getItemCount() {
        return events.size();
    }
    /**
     * The band type maps to a view type: "follow_request" gives 0, "separator" gives 1, and any
     * other value gives 2. onCreateViewHolder depends on these exact numbers.
     */
    @Override
    public int getItemViewType(int position) {
        Event event = events.get(position);
        if (event.getBandType().equals("follow_request")) {
            return 0;
        } else if (event.getBandType().equals("separator")) {
            return 1;
        } else {
            return 2;
        }
    }
    public EventFeedAdapter(Context context, ArrayList<Event> events, EventListFragment listener) {
        this.context = context;
        this.events = events;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with a null parent, so the root layout params from XML are not
        // applied. A type other than 0, 1 or 2 would return null, but getItemViewType produces
        // only these three.
        return (
            (viewType == 0) ? new FollowRequestViewHolder(View.inflate(context, R.layout.row_event_follow_request, null )  ,context) :
            ((viewType == 1) ? new HeaderViewHolder(View.inflate(context, R.layout.row_seprator_event, null ) ,context) :
            ((viewType == 2) ? new PostViewHolder2(View.inflate(context, R.layout.row_event, null ) ,context) : null))
        );
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position) {
        PostViewHolder2 holder = (PostViewHolder2) holder_;
        if ( holder instanceof HeaderViewHolder ) {
            HeaderViewHolder holder2 = (HeaderViewHolder) holder;
            // The separator's top view is hidden on the first row. It is also hidden on the second
            // row when the session is private, so the first visible separator has no divider line
            // above it.
            holder2.topView.setVisibility( position == 0 || (position == 1 && UserSession.isPrivate()) ? View.GONE : View.VISIBLE);
            holder2.headerText.setText(events.get(position).getTitle());
        } else if ( holder instanceof FollowRequestViewHolder ) {
            FollowRequestViewHolder holder2 = (FollowRequestViewHolder) holder;
            Event event = events.get(position);
            holder2.mainLayout.setOnClickListener(new FollowRequestClickListener(this));

            // Holders are recycled, so avatars added for an earlier event are removed before this
            // event's avatars are added.
            holder2.avatarLayout.removeAllViews();
            int count = 0;
            // With a null or empty avatar list, a single generic follow-request icon is shown in
            // place of the avatar strip.
            if ( event.getFollowRequestAvatarUrl() == null || event.getFollowRequestAvatarUrl().size() == 0) {
                holder2.avatarLayout.setVisibility(View.GONE);
                holder2.followRequestImage.setVisibility(View.VISIBLE);
            } else {
                holder2.avatarLayout.setVisibility(View.VISIBLE);
                holder2.followRequestImage.setVisibility(View.GONE);
                for (int j = 0; j < event.getFollowRequestAvatarUrl().size(); j++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.row_follow_request_avatar, null, false);
                    ImageView avatar = (ImageView) view.findViewById(R.id.imgUserAvatar);
                    VectorDrawableCompat placeholder = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());
                    Glide.with(context).load(event.getFollowRequestAvatarUrl().get(j)).asBitmap().transform(new CircleCropTransform(context))
                            .placeholder(placeholder).error(placeholder).into(avatar);
                    holder2.avatarLayout.addView(view);
                    // Avatars overlap; each one is shifted further in from the left
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // The left margin in dp is 15 × (size − count − 1). With 3 avatars, the first
                    // gets 30dp, the second 15dp and the last 0dp, so later avatars sit closer to
                    // the left edge. count always equals j.
                    lp.setMargins(ApiUtils.appDpToPixels( (5 * (event.getFollowRequestAvatarUrl().size() - count - 1) * 3) ), 0, 0, 0);
                    count++;
                }
            }
            // A positive count is shown as plain digits. Zero or less hides the count text.
            if ( event.getFollowRequestCount() > 0) {
                holder2.countText.setText("" + event.getFollowRequestCount());
            } else {
                holder2.countText.setVisibility(View.GONE);
            }
        } else {
            Event post = events.get(position);
            if (post.getPostImage() != null) {
                holder.image.setVisibility(View.VISIBLE);
                // The inline Base64 preview is decoded and shown right away. The Glide call below
                // then uses whatever drawable is displayed as its placeholder and error image, so
                // the preview stays on screen until the full image arrives and also remains if the
                // load fails.
                if (!StringUtils.isEmpty(post.getPostImage().preview)) {
                    byte[] result = Base64Utils.decode(post.getPostImage().preview, 0);
                    holder.image.setImageBitmap(BitmapFactory.decodeByteArray(result, 0, result.length));
                }
                Glide.with(context).load(post.getPostImage().previewUrl).asBitmap().placeholder(holder.image.getDrawable()).error(holder.image.getDrawable()).into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            // The avatar uses the same preview-then-load pattern, but with a circle-cropped load
            // whose placeholder and error image are the unknown-avatar vector.
            if (!StringUtils.isEmpty(post.getUserAvatar().preview)) {
                byte[] result = Base64Utils.decode(post.getUserAvatar().preview, 0);
                holder.avatar.setImageBitmap(BitmapFactory.decodeByteArray(result, 0, result.length));
            }
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());

            TextFormatter.applyTransformation(Glide.with(context).load(post.getUserAvatar().previewUrl).asBitmap(),
                    new BitmapTransformation[]{new CircleCropTransform(context)}, placeholder, placeholder).into(holder.avatar);
            holder.title.setText(post.getTitle());
            holder.time.setText(ApiUtils.formatTimeAgo(context, post.getCreateTime()));

            // Each listener captures the bound event, so a click always acts on the row's current
            // data, not on the position it was first created at.
            holder.avatar.setOnClickListener(new EventProfileClickListener(this, post));
            holder.image.setOnClickListener(new EventPostClickListener(this, post));
            holder.titleLayout.setOnClickListener(new EventClickListener(this, post));

            // The end view is shown only under the last event. It is set explicitly in both
            // branches because recycled holders would otherwise keep a stale visibility.
            if (position == events.size() - 1) {
                holder.endView.setVisibility(View.VISIBLE);
            } else {
                holder.endView.setVisibility(View.GONE);
            }
        }
    }
}
