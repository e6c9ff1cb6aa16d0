/*
 * Shows mixed social search results (users, hashtags, posts, festivals) as rows with an avatar, a
 * title and an optional subtitle. onCreateViewHolder inflates each row and records the layout's
 * default width, height and title gravity in fields. onBindViewHolder writes those values back on
 * every known row, because rows of unknown type are squeezed to zero height and their views may be
 * recycled. The avatar comes from an inline base64 preview, a remote URL, or a fallback icon
 * chosen by type. Each row's container gets a SocialSearchClickListener built with this adapter
 * and the row's model, and the package-private open methods start the screen for a given model.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.HashTagActivity;
import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.SocialSearchModel;
import com.taldedor.player.data_access.structure.SocialSearchType;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class SocialSearchAdapter extends RecyclerView.Adapter {
    private ArrayList<SocialSearchModel> models;
    private Context context;
    /**
     * Forwarded to OnePostActivity as "title_word" by openPost.
     */
    private String titleWord;
    /**
     * These three fields are overwritten by every onCreateViewHolder call from the freshly
     * inflated layout. onBindViewHolder reads them to undo the zero height given to unknown rows.
     */
    private int defaultNameGravity;
    private int defaultRowWidth;
    private int defaultRowHeight;

    public SocialSearchAdapter(Context context, ArrayList<SocialSearchModel> models, SocialSearchType socialSearchType, String titleWord) {
        this.models = models;
        this.context = context;
        this.titleWord = titleWord;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only SocialSearchViewHolder instances.
        SocialSearchViewHolder viewHolder = (SocialSearchViewHolder) holder;
        SocialSearchModel model = models.get(position);

        if (model.getSearchType() != SocialSearchType.unknown) {
            // The size is reset here because a recycled view may have been collapsed to zero
            // height while showing an unknown row.
            ViewGroup.LayoutParams rowParams = viewHolder.itemView.getLayoutParams();
            rowParams.width = defaultRowWidth;
            rowParams.height = defaultRowHeight;
            viewHolder.itemView.setLayoutParams(rowParams);

            viewHolder.name.setText(model.getTitle());

            if (!StringUtils.isEmpty(model.getSubTitle())) {
                viewHolder.info.setText(model.getSubTitle());
                viewHolder.info.setVisibility(View.VISIBLE);
                // With a subtitle the title keeps the layout's own gravity. Without one it is
                // right-aligned and vertically centred, so it fills the row on its own.
                viewHolder.name.setGravity(defaultNameGravity);
            } else {
                viewHolder.info.setVisibility(View.GONE);
                viewHolder.name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            String preview = null;
            String previewUrl = null;
            String url = null;

            // A null avatar leaves all three sources null, which sends the row to the fallback
            // icons further down.
            if (model.getAvatar() != null) {
                preview = model.getAvatar().preview;
                previewUrl = model.getAvatar().previewUrl;
                url = model.getAvatar().url;
            }

            // Inline preview image, cropped into a circle
            if (!StringUtils.isEmpty(preview)) {
                byte[] decodedString = Base64Utils.decode(preview, 0);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                // The output has the same size as the decoded image, and only a circle with radius
                // half the width is painted, so the corners stay transparent. For example, a
                // 100x80 preview gives a circle centred at (50,40) with radius 50, which is
                // clipped at the top and bottom edges.
                Bitmap output = Bitmap.createBitmap(decodedByte.getWidth(), decodedByte.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapShader bitmapShader = new BitmapShader(decodedByte, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                Paint paint = new Paint();
                paint.setShader(bitmapShader);
                paint.setAntiAlias(true);

                Canvas canvas = new Canvas(output);
                // Integer division, so for odd sizes the centre and radius round down.
                canvas.drawCircle(decodedByte.getWidth() / 2, decodedByte.getHeight() / 2,
                        decodedByte.getWidth() / 2, paint);

                viewHolder.avatar.setImageBitmap(output);
            }

            // A remote image takes precedence over the inline preview. Glide loads into the same
            // ImageView, and the broken icon serves as both placeholder and error image, so it
            // covers the circular preview while loading.
            if (!StringUtils.isEmpty(previewUrl)) {
                VectorDrawableCompat drawable;
                drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_broken, context.getTheme());
                Glide.with(context).load(previewUrl).asBitmap().transform(new CircleCropTransform(context)).placeholder(drawable).error(drawable).into(viewHolder.avatar);
            } else if (!StringUtils.isEmpty(url)) {
                VectorDrawableCompat drawable;
                drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_broken, context.getTheme());
                Glide.with(context).load(url).asBitmap().transform(new CircleCropTransform(context)).placeholder(drawable).error(drawable).into(viewHolder.avatar);
            } else if (StringUtils.isEmpty(preview)) {
                if (SocialSearchType.user == model.getSearchType()) {
                    viewHolder.avatar.setImageResource(R.drawable.ic_avatar_unknown);
                } else if (SocialSearchType.hashtag == model.getSearchType()) {
                    viewHolder.avatar.setImageResource(R.drawable.ic_hashtag);
                } else if (SocialSearchType.post == model.getSearchType() && model.getFormatId() == ContentType.Image.ordinal()) {
                    viewHolder.avatar.setImageResource(R.drawable.ic_search_image);
                } else if (SocialSearchType.post == model.getSearchType() && model.getFormatId() == ContentType.Music.ordinal()) {
                    viewHolder.avatar.setImageResource(R.drawable.ic_search_music);
                } else if (SocialSearchType.post == model.getSearchType() && model.getFormatId() == ContentType.Movie.ordinal()) {
                    viewHolder.avatar.setImageResource(R.drawable.ic_search_video);
                } else if (SocialSearchType.festival == model.getSearchType()) {
                    // The festival cover, cropped to a circle, serves as the thumbnail of the main
                    // Glide request.
                    DrawableRequestBuilder<Integer> thumbnailRequest = Glide
                            .with(context)
                            .load(R.drawable.festival_cover)
                            .bitmapTransform(new CircleCropTransform(context));

                    Glide.with(context)
                            .load(previewUrl)
                            .bitmapTransform(new CircleCropTransform(context))
                            .thumbnail(thumbnailRequest)
                            .into(viewHolder.avatar);
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.ic_broken);
                }
            }
        } else {
            // Rows of unknown type are collapsed
            viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        // Attached to every row, unknown ones included.
        viewHolder.container.setOnClickListener(new SocialSearchClickListener(this, model));
    }

    /**
     * Integer.valueOf throws NumberFormatException when the id is not a decimal integer. For
     * example, "42" opens content 42.
     */
    final void openShopContent(SocialSearchModel model) {
        int contentId = Integer.valueOf(model.getId());

        Intent intent = new Intent(context, ShopContentDetailActivity.class);
        intent.putExtra("contentId", contentId);
        context.startActivity(intent);
    }

    /**
     * The festival id goes into the extra as a string, unlike the int content id above.
     */
    final void openFestival(SocialSearchModel model) {
        String festivalId = model.getId();
        Intent intent = new Intent(context, FestivalProfileActivity.class);
        intent.putExtra("festival_id", festivalId);
        context.startActivity(intent);
    }

    final void openHashTag(SocialSearchModel model) {
        Intent intent = new Intent(context, HashTagActivity.class);
        intent.putExtra("hashtag", model.getTitle());
        context.startActivity(intent);
    }

    final void openPost(SocialSearchModel model) {
        String postId = model.getId();
        String chatId = model.getChatId();
        int postState = model.getState();

        Intent intent = new Intent(context, OnePostActivity.class);

        intent.putExtra("post_id", postId);
        intent.putExtra("post_chat_id", chatId);
        // The state is sent as text, so a state of 3 becomes "3".
        intent.putExtra("post_state", String.valueOf(postState));
        intent.putExtra("title_word", titleWord);

        context.startActivity(intent);
    }

    final void openProfile(SocialSearchModel model) {
        long extraUserId = model.getUserId();

        Intent intent = new Intent(context, ProfileActivity.class);
        // Put as a long extra, the type returned by getUserId.
        intent.putExtra("extrauserid", extraUserId);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_social_search, parent, false);
        SocialSearchViewHolder holder = new SocialSearchViewHolder(view);
        // Read from the layout just inflated, before any bind has changed its size.
        defaultRowWidth = view.getLayoutParams().width;
        defaultRowHeight = view.getLayoutParams().height;
        defaultNameGravity = holder.name.getGravity();
        // The title and the subtitle each get their own font file.
        PersianTextUtils.applyFontRecursive(holder.name, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(holder.info, "IRANYekanMobileLight.ttf");
        return holder;
    }

}
