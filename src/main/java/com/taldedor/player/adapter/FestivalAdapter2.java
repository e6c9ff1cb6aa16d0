package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

/**
 * Binds a list of festivals to RecyclerView rows. Each row shows the name and subtitle, three
 * labelled dates formatted by PersianTextUtils.formatIranDate, an avatar and a content-type icon.
 * Tapping a row runs a FestivalHeaderClickListener for that festival. Rows come from the
 * row_festival_list layout with a regular font everywhere and a bold font on the name. The list is
 * kept by reference, so changes to it appear only after the adapter is notified.
 */
public class FestivalAdapter2 extends RecyclerView.Adapter {
    Context context;
    ArrayList<Festival> festivals;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder, which only ever creates FestivalViewHolder2.
        FestivalViewHolder2 viewholder = (FestivalViewHolder2) holder;
        Festival festival = festivals.get(position);

        viewholder.festivalName.setText(festival.getFestivalName());
        viewholder.subTitle.setText(festival.getSubtitle());
        // Each date line is a localised label, a space, then the formatted date.
        viewholder.endSendContentDate.setText(context.getResources().getString(R.string.deadline_festival_lbl)+" "
                +PersianTextUtils.formatIranDate(festival.getUploadFinishDate()));
        viewholder.showResultDate.setText(context.getResources().getString(R.string.show_result_festival_lbl)+" "
                +PersianTextUtils.formatIranDate(festival.getResultShowDate()));
        viewholder.showContentDate.setText(context.getResources().getString(R.string.vote_festival_lbl)+" "
                +PersianTextUtils.formatIranDate(festival.getPublicViewDate()));



        // An inline Base64 preview is decoded and set on the avatar before the Glide request.
        // Glide then loads the full image from the URL into the same view, with festival_cover as
        // placeholder and on error.
        if (!StringUtils.isEmpty(festival.getPublicChat().getAvatar().preview)) {
            byte[] previewByte = Base64Utils.decode(festival.getPublicChat().getAvatar().preview, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(previewByte, 0, previewByte.length);
            viewholder.avatar.setImageBitmap(bitmap);
        }
        Glide.with(context).load(festival.getPublicChat().getAvatar().url)
                .asBitmap()
                .placeholder(R.drawable.festival_cover)
                .error(R.drawable.festival_cover)
                .into(viewholder.avatar);


        // A fresh listener on every bind keeps a recycled row pointing at the festival bound now.
        viewholder.layout.setOnClickListener(new FestivalHeaderClickListener(this,festival));


        // The icon is made visible first because a recycled row may have been hidden by the last
        // else branch.
        viewholder.contentTypeIcon.setVisibility(View.VISIBLE);
        // Types are matched by ContentType ordinal, so any id other than Movie, Music or Image
        // hides the icon.
        if (festival.getContentTypeId() == ContentType.Movie.ordinal())
            viewholder.contentTypeIcon.setImageResource(R.drawable.ic_new_movie_festival);
        else if (festival.getContentTypeId() == ContentType.Music.ordinal())
            viewholder.contentTypeIcon.setImageResource(R.drawable.ic_new_music_festival_color);
        else if (festival.getContentTypeId() == ContentType.Image.ordinal())
            viewholder.contentTypeIcon.setImageResource(R.drawable.ic_photo_camera_festival_color);
        else
            viewholder.contentTypeIcon.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_festival_list, parent, false);
        FestivalViewHolder2 holder = new FestivalViewHolder2(view);

        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

        // Runs after the regular pass over the whole row, so the name ends up bold.
        PersianTextUtils.applyFontRecursive(holder.festivalName,"IRANYekanMobileBold.ttf");

        return holder;
    }

    public FestivalAdapter2(Context context,ArrayList<Festival> festivals) {
        super();
        this.context = context;
        this.festivals = festivals;
    }

    @Override
    public int getItemCount() {
        return festivals.size();
    }

}
