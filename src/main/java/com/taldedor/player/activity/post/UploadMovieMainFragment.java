/*
 * First step of a movie upload: the user picks a movie file, enters a title, a language and an
 * optional price, then moves to the specifications screen. State lives in static fields of
 * UploadContentActivity: attachments holds the chosen files and is rebuilt with a single movie
 * entry each time the view is created, and uploadedContent collects the form values and is created
 * on the first next-step click. A file button's tag is the entry's index in attachments and also
 * the chooser's request code, which is how onActivityResult finds the entry to fill. onResume
 * copies any stored title and price back into the form.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import app.model.Attachment;
import app.model.IdTitle;
import app.model.PriceFormat;

import com.taldedor.player.activity.UploadContentActivity;
import com.taldedor.player.activity.UploadMovieSpecificationsActivity;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.MovieUploadedContent;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.widget.ColorButtonLayout;
import com.droid4you.util.cropimage.CropImage;
import com.google.android.material.textfield.TextInputLayout;

import ir.mehr.app.R;

import java.io.File;
import java.util.ArrayList;

public class UploadMovieMainFragment extends Fragment implements View.OnClickListener {

    ColorButtonLayout nextStepButton;
    AppCompatEditText titleEditText;
    Spinner languageSpinner;
    /**
     * Language id written into the upload content on the next-step click.
     */
    int selectedLanguage;
    /**
     * Created empty in onCreateView before the language list is requested.
     */
    ArrayList<IdTitle> files;
    private Button insertFileButton;
    private CheckBox sellProductCheckBox;
    LinearLayout sellProductLayout;
    private AppCompatEditText priceEditText;
    private LinearLayout fileDeleteLayout;
    private ImageView fileDeleteButton;
    private TextView fileNameText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled pick leaves the entry untouched; only RESULT_OK goes on.
        if (resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            // The request code is the item's index in attachments. btnInsertMovieFile passes that
            // index to startActivityForResult.
            final Attachment item = UploadContentActivity.attachments.get(requestCode);
            // With no uri the entry's uri is set to null.
            if (uri != null) {
                item.uri = uri;
                // The title is the last path segment: for /storage/Movies/clip.mp4 it is clip.mp4.
                item.title = FileUtils.getPath(getActivity(), uri).substring(FileUtils.getPath(getActivity(), uri).lastIndexOf("/") + 1);
                // Size in bytes of the file on disk, narrowed to int.
                item.fileSize = (int) new File(FileUtils.getPath(getActivity(), uri)).length();
                String title = item.title;
                // The file row with the delete icon appears only when a name could be taken from
                // the path.
                if (!StringUtils.isEmpty(title)) {
                    fileDeleteLayout.setVisibility(View.VISIBLE);
                    fileNameText.setText(title);
                }
                // An entry with id 2, the one that asks for MP4 video, needs no crop; any other id
                // sends the picture to CropImage, using pageCount and duration as output width and
                // height.
                switch (item.id) {
                    case 2:
                        break;
                    default:
                        final Intent cropIntent = new Intent(getActivity(), CropImage.class);
                        cropIntent.putExtra("image-path", FileUtils.getPath(getActivity(), uri));
                        cropIntent.putExtra("outputX", item.pageCount);
                        cropIntent.putExtra("outputY", item.duration);
                        cropIntent.putExtra("return-data", true);
                        startActivity(cropIntent);
                        break;
                }
            } else {
                item.uri = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Creates uploadedContent on first use, syncs the product list with the price box, writes
        // type, language and title, then opens the specifications screen.
        if (v.getId() == R.id.btnNextStep) {
            if (UploadContentActivity.uploadedContent == null) {
                UploadContentActivity.uploadedContent = new MovieUploadedContent();
            }

            PriceFormat priceFormat = new PriceFormat();
            // With the box unchecked, any products already stored are cleared.
            if (sellProductCheckBox.isChecked()) {
                // With no stored product, one is added with the typed price and format id 11.
                if (UploadContentActivity.uploadedContent.getProducts().size() == 0) {
                    priceFormat.setPrice(priceEditText.getText().toString());
                    priceFormat.setFormatId(11);
                    UploadContentActivity.uploadedContent.getProducts().add(priceFormat);
                } else {
                    // Otherwise a stored price that differs from the typed one replaces the list
                    // with a single new product. Example: stored 100 and typed 200 clears the list
                    // and adds 200, so the size becomes 1 and the loop ends; stored 200 and typed
                    // 200 changes nothing.
                    for (int i = 0; i < UploadContentActivity.uploadedContent.getProducts().size(); i++) {
                        if (!UploadContentActivity.uploadedContent.getProducts().get(i).getPrice().equals(priceEditText.getText().toString())) {
                            UploadContentActivity.uploadedContent.getProducts().clear();
                            priceFormat.setPrice(priceEditText.getText().toString());
                            priceFormat.setFormatId(11);
                            UploadContentActivity.uploadedContent.getProducts().add(priceFormat);
                        }
                    }
                }
            } else {
                UploadContentActivity.uploadedContent.getProducts().clear();
            }

            UploadContentActivity.uploadedContent.getUploadContent().setTypeId(7);
            UploadContentActivity.uploadedContent.getUploadContent().setLanguageId(selectedLanguage);
            UploadContentActivity.uploadedContent.getUploadContent().setName(titleEditText.getText().toString());
            startActivity(new Intent(getActivity(), UploadMovieSpecificationsActivity.class));
        } else if (v.getId() == R.id.btnInsertMovieFile) {
            // A button without a tag does nothing; onCreateView tags the insert button with index
            // 0.
            if (v.getTag() != null) {
                final int position = (Integer) v.getTag();
                final Attachment item = UploadContentActivity.attachments.get(position);
                Intent intent = new Intent();
                // The entry with id 2 asks for MP4 video and any other asks for images; the
                // chooser title is the choose-image string in both cases.
                intent.setType(item.id == 2 ? "video/mp4" : "image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The index doubles as the request code, which onActivityResult uses to look the
                // entry up again.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.public_lbl_choose_image)), position);
            }
        } else if (v.getId() == R.id.imgFileDelete) {
            // Clears the chosen file's uri and title and hides the file row; the tag gives the
            // entry's index.
            final int position = (Integer) v.getTag();
            final Attachment item = UploadContentActivity.attachments.get(position);
            item.uri = null;
            UploadContentActivity.attachments.get(position).title = null;
            fileDeleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_upload_main_movie, container, false);

        insertFileButton = (Button) v.findViewById(R.id.btnInsertMovieFile);
        nextStepButton = (ColorButtonLayout) v.findViewById(R.id.btnNextStep);
        nextStepButton.setOnClickListener(this);

        insertFileButton = (Button) v.findViewById(R.id.btnInsertMovieFile);
        insertFileButton.setOnClickListener(this);

        titleEditText = (AppCompatEditText) v.findViewById(R.id.edtTitle);
        languageSpinner = (Spinner) v.findViewById(R.id.spLanguage);
        sellProductCheckBox = (CheckBox) v.findViewById(R.id.rbSellProduct);
        sellProductLayout = (LinearLayout) v.findViewById(R.id.lytSellProduct);
        priceEditText = (AppCompatEditText) v.findViewById(R.id.edtPrice);
        fileDeleteLayout = (LinearLayout) v.findViewById(R.id.lytFileDelete);
        fileDeleteButton = (ImageView) v.findViewById(R.id.imgFileDelete);
        fileDeleteButton.setOnClickListener(this);
        fileNameText = (TextView) v.findViewById(R.id.txtFileName);
        TextInputLayout titleTextInputLayout = (TextInputLayout) v.findViewById(R.id.inuptTitle);

        // Each new view replaces the static list, so a file chosen before the view was recreated
        // is dropped and the movie entry sits at index 0 again.
        UploadContentActivity.attachments = new ArrayList<Attachment>();
        Attachment movieItem = new Attachment(2, 18, null, null, 0, 0, 0);
        insertFileButton.setTag(0);
        // the tag is the index the movie item gets when added below
        fileDeleteButton.setTag(UploadContentActivity.attachments.size());
        UploadContentActivity.attachments.add(movieItem);

        files = new ArrayList<IdTitle>();
        ShopApi.fetchLanguages(null, new LocationListCallback(this));

        sellProductCheckBox.setOnCheckedChangeListener(new CheckedVisibilityListener(this));
        PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");

        return v;
    }

    /**
     * Refills the form from the stored content, such as after coming back from the specifications
     * screen; with no stored content the form is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        MovieUploadedContent uploadedContent = UploadContentActivity.uploadedContent;
        if (uploadedContent != null) {
            // Only the clearing setText is under this if; the setText with the stored name runs
            // whenever uploadedContent exists.
            if (!StringUtils.isEmpty(uploadedContent.getUploadContent().getName()))
                titleEditText.setText("");
                titleEditText.setText(UploadContentActivity.uploadedContent.getUploadContent().getName());
            UploadContentActivity.uploadedContent.getUploadContent().getDescription();
            // The price comes from the first product, and a non-empty price also ticks the sell
            // box, which is how an earlier choice to sell is shown again.
            if (UploadContentActivity.uploadedContent.getProducts().size() > 0) {
                if (!StringUtils.isEmpty(UploadContentActivity.uploadedContent.getProducts().get(0).getPrice())) {
                    sellProductCheckBox.setChecked(true);
                    priceEditText.setText(UploadContentActivity.uploadedContent.getProducts().get(0).getPrice());
                }
            }
        }
    }

}
