/*
 * Binds posts into a grid of square cells for a recycler view, optionally placing a create-post
 * cell before them. That header depends on flag bits in the page arguments and on the page not
 * being the festival posts page. getItemCount and onBindViewHolder test this same condition, and
 * the bind also shifts indexes by it, so all three must change together. Each post cell gets a
 * status bullet on the user's own pages, a preview chosen from the first resource's preview state,
 * and a content type badge. Taps go to listener classes that receive this adapter and the adapter
 * position.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.IntCallback;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostResource;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class PostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    PageType pageType;
    private ArrayList<Post> posts;
    private int columns;
    private boolean showHeader;
    IntCallback host;

    /**
     * columns sets the cell size, and pageArgs is read only for the header flags. Example:
     * pageArgs 4, or 24 (8 and 16), turns the header on; 1 or 2 leaves it off.
     */
    public PostGridAdapter(ArrayList<Post> posts, Context context, int columns, PageType pageType, long pageArgs, IntCallback host) {
        this.posts = posts;
        this.context = context;
        this.columns = columns;
        this.host = host;
        this.pageType = pageType;
        // any of these flag bits adds the "create post" cell at position 0
        showHeader = (pageArgs & 8L) > 0 || (pageArgs & 0x10L) > 0 || (pageArgs & 4L) > 0;
    }

    @Override
    public int getItemCount() {
        // Example: 10 posts with the header give 11 items. On the festival posts page the header
        // is suppressed even when the flags ask for it, which gives 10.
        if (showHeader && pageType != PageType.postsFestival)
            return posts.size() + 1;
        else
            return posts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = TextFormatter.inflate(viewGroup, R.layout.row_grid_post, viewGroup, false);
        // The width passed to the holder is the parent's width minus its left and right padding,
        // read when the holder is created. A later resize of the parent does not resize cells that
        // already exist.
        PostGridViewHolder holder = new PostGridViewHolder(v, columns, viewGroup.getWidth() - viewGroup.getPaddingRight() - viewGroup.getPaddingLeft());
        PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int i) {
        final PostGridViewHolder holder = (PostGridViewHolder) vh;

        // The header cell is only position 0 under the same condition as getItemCount. It hides
        // the state, type and image views, because a recycled post cell may have left them
        // visible.
        if (i == 0 && showHeader && pageType != PageType.postsFestival) {
            // The user's own news profile page shows its own create label; every other page uses
            // the general one.
            if (pageType == PageType.myProfileNewsPage) {
                holder.addPostText.setText(context.getResources().getString(R.string.creaet_news_post_lbl));
            } else {
                holder.addPostText.setText(context.getResources().getString(R.string.create_post_lbl));
            }
            holder.addPostLayout.setVisibility(View.VISIBLE);
            holder.stateImage.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.GONE);
            holder.postImage.setVisibility(View.GONE);
            holder.addPostLayout.setOnClickListener(new ItemClickListener(this, i));
        } else {
            // the "create post" cell shifts the posts by one
            final Post post = showHeader && pageType != PageType.postsFestival ? posts.get(i - 1) : posts.get(i);
            // A holder can be reused for either kind of cell, so the visibilities the header
            // binding changed are reset here.
            holder.addPostLayout.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.postImage.setVisibility(View.VISIBLE);

            // Status bullets appear only on the user's own profile page and own news page, where
            // each listed state code selects one bullet drawable. Every other page hides the
            // bullet.
            if (pageType == PageType.mineProfile || pageType == PageType.myProfileNewsPage) {
                holder.stateImage.setVisibility(View.VISIBLE);
                if (post.getState() == 0 || post.getState() == 0) {
                    holder.stateImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_bolet_status_draft));
                } else if (post.getState() == 100) {
                    holder.stateImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_bolet_status_published));
                } else if (post.getState() == 4) {
                    holder.stateImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_bolet_status_cautch));
                } else if (post.getState() == 3) {
                    holder.stateImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_bolet_status_waiting));
                } else if (post.getState() == 50) {
                    holder.stateImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_bolet_status_accepted));
                } else if (post.getState() == -1) {
                    holder.stateImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_bolet_status_rejected));
                }
            } else {
                holder.stateImage.setVisibility(View.GONE);
            }

            // Only the first resource decides the preview. A null or empty resource list sends the
            // cell to the error branch at the end.
            ArrayList<PostResource> attachs = post.getRecources();
            // One target is built per bind and shared by whichever Glide load below runs.
            PostImageTarget postImageTarget = new PostImageTarget(this, holder.postImage, holder, post);
            if (attachs != null && attachs.size() > 0) {
                holder.errorLayout.setVisibility(View.GONE);
                // The first resource's preview state chooses the display: 1 shows a waiting image,
                // 2 shows the error area with a load failure text, 3 picks among the available
                // preview sources, and any other value shows a fixed cover for the content type.
                if (post.getRecources().get(0).previewState == 1) {
                    holder.postImage.setImageResource(R.drawable.state_wating_image_post);
                } else if (post.getRecources().get(0).previewState == 2) {

                    holder.errorLayout.setVisibility(View.VISIBLE);
                    holder.postImage.setVisibility(View.GONE);
					TextFormatter.setText(context, R.string.loading_failed_lbl, holder.errorText);

                } else if (post.getRecources().get(0).previewState == 3) {
                    String prevString = post.getRecources().get(0).preview;
                    String prevUrl = post.getRecources().get(0).previewUrl;
                    String url = post.getRecources().get(0).url;


                    // These record which of three sources are non-empty: the inline encoded
                    // preview, the preview URL and the original media URL.
                    boolean canShowLocalPrivew = !StringUtils.isEmpty(prevString);
                    boolean canShowUrlPrivew = !StringUtils.isEmpty(prevUrl);
                    boolean canShowOriginalMedia = !StringUtils.isEmpty(url);

                    // The inline preview is decoded here into a bitmap. It is shown below only
                    // where canShowLocalPrivew holds.
                    byte[] decodedString = Base64Utils.decode(post.getRecources().get(0).preview, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    holder.postImage.setVisibility(View.VISIBLE);
                    holder.errorLayout.setVisibility(View.GONE);
                    // For image posts, a non-empty inline preview is shown at once. Glide then
                    // loads into the target, using the preview URL if present and the original
                    // media URL only when the preview URL is empty.
                    if (post.getTypeId() == ContentType.Image.ordinal()) {
                        if (post.getRecources().get(0).previewState == 4) {
                            holder.postImage.setImageResource(R.drawable.image_cover);
                        } else {
                            if (canShowLocalPrivew)
                                holder.postImage.setImageBitmap(decodedByte);
                            if (!canShowUrlPrivew)
                                Glide.with(context).load(url).asBitmap().into(postImageTarget);
                            else
                                Glide.with(context).load(prevUrl).asBitmap().into(postImageTarget);
						}
                    } else if (post.getTypeId() == ContentType.Music.ordinal()) {
                        if (post.getRecources().get(0).previewState == 4) {
                            holder.postImage.setImageResource(R.drawable.audio_cover);
                        } else {
                            if (canShowLocalPrivew)
                                holder.postImage.setImageBitmap(decodedByte);
                            // Music posts load only a preview URL through Glide and never the
                            // original media; without a preview URL they show the audio cover.
                            if (!canShowUrlPrivew)
                                holder.postImage.setImageResource(R.drawable.audio_cover);
                            else
                                Glide.with(context).load(prevUrl).asBitmap().into(postImageTarget);
                        }
                    } else if (post.getTypeId() == ContentType.Movie.ordinal()) {
                        if (post.getRecources().get(0).previewState == 4) {
                            holder.postImage.setImageResource(R.drawable.audio_cover);
                        } else {
                            if (canShowLocalPrivew)
                                holder.postImage.setImageBitmap(decodedByte);
                            // Movie posts follow the same order as music, with the video cover
                            // used when there is no preview URL.
                            if (!canShowUrlPrivew)
                                holder.postImage.setImageResource(R.drawable.video_cover);
                            else
                                Glide.with(context).load(prevUrl).asBitmap().into(postImageTarget);
                        }
                    } else if (post.getTypeId() == ContentType.Document.ordinal()) {
                        // Document posts follow the same order, with the document tile as the
                        // fallback.
                        if (canShowLocalPrivew)
                            holder.postImage.setImageBitmap(decodedByte);
                        if (!canShowUrlPrivew)
                            holder.postImage.setImageResource(R.drawable.doc_tile);
                        else
                            Glide.with(context).load(prevUrl).asBitmap().into(postImageTarget);
                    }
                } else {
                    // In every preview state except 1, 2 and 3, the cell gets a fixed cover
                    // matching its content type and no network load starts.
                    if (post.getTypeId() == ContentType.Image.ordinal()) {
                        holder.postImage.setImageResource(R.drawable.image_cover);
                    } else if (post.getTypeId() == ContentType.Movie.ordinal()) {
                        holder.postImage.setImageResource(R.drawable.video_cover);
                    } else if (post.getTypeId() == ContentType.Music.ordinal()) {
                        holder.postImage.setImageResource(R.drawable.audio_cover);
                    } else if (post.getTypeId() == ContentType.Document.ordinal()) {
                        holder.postImage.setImageResource(R.drawable.doc_tile);
                    }
                }
            } else {

                // With no resources the image is hidden and the error area is shown. Its text
                // separates a reshared post whose main post is unavailable from a plain load
                // failure.
                holder.postImage.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.VISIBLE);
                if (post.isReSharePost() && !post.isMainPostAvailable()) {
					TextFormatter.setText(context, R.string.reshare_post_deleted, holder.errorText);
                } else {
					TextFormatter.setText(context, R.string.loading_failed_lbl, holder.errorText);
                    holder.postImage.setVisibility(View.GONE);
                }
            }

            // The type badge covers image, movie and music posts only; any other type, documents
            // included, hides it.
            holder.typeImage.setVisibility(View.VISIBLE);
            if (post.getTypeId() == ContentType.Image.ordinal()) {
                holder.typeImage.setImageResource(R.drawable.pic);
            } else if (post.getTypeId() == ContentType.Movie.ordinal()) {
                holder.typeImage.setImageResource(R.drawable.video);
            } else if (post.getTypeId() == ContentType.Music.ordinal()) {
                holder.typeImage.setImageResource(R.drawable.music);
            } else {
                holder.typeImage.setVisibility(View.GONE);
            }
            // When the header is shown, i counts it, so i is one more than the post's index in
            // posts. Both listeners receive that same i.
            holder.postImage.setOnClickListener(new ItemTapListener(this, i));
            holder.errorLayout.setOnClickListener(new ItemClickListener2(this, i));

        }
    }
}
