/*
 * A fragment that composes a social or citizen-reporter post and sends it to the server. onCreate
 * reads the chat id, module type, an existing post and shared intent data from its arguments,
 * while the UI fills the text, content type and selectedSubjects. uploadAndPublish either updates
 * an existing post without new media or starts the upload tasks with a progress indicator.
 * submitPost creates a post and updatePost edits one, and both send the resource id and the
 * subject ids as JSON. Subjects are loaded through ApiUtils, flattened by collectSubjects and
 * shown as tags by addSubjectTag.
 */
package com.taldedor.player.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.SubjectSearchActivity;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.Subject;
import app.model.Content2;
import com.taldedor.player.utils.ui.HashTagEditTextView;

import ir.mehr.app.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFragment extends Fragment {

    public TextView photoView;
    public View      mView;
    public ContentType   contentType;
    public FlowLayout    subjectsLayout;
    public ProgressBar   progressBar;
    public HashTagEditTextView hashTagEditText;
    public boolean isFestival;
    public ModuleType moduleType;
    public TextView titleView;
    /**
     * Every subject as a flat list with slash-joined titles, filled by collectSubjects.
     */
    public ArrayList<Content2> allSubjects = new ArrayList<>();
    /**
     * The subjects the user picked. Their ids go into subject_ids, and the list itself is passed
     * to SubjectSearchActivity.
     */
    public ArrayList<Content2> selectedSubjects = new ArrayList<>();
    public boolean hasSharedData = false;
    public Intent dataIntent;
    /**
     * Sent only with News posts, and they stay 0.0 unless set.
     */
    public double latitude, longitude;
    public Post post;

    public String extraText;
    public String sharedText;
    public Uri  cameraUri, imageUri;
    public String chatId;

    /**
     * Both tasks hold this fragment and are handed to PlayerApp.runTask by uploadAndPublish.
     */
    public Runnable successTask = new UploadRunnable(this);

    public Runnable failureTask = new FailureRunnable(this);

    public String caption = null;

    public void submitPost(String resourceId) {
        final int[] selected_subjectids;
        // Copies the ids in selection order, so subject_ids keeps the order the user chose.
        selected_subjectids = new int[this.selectedSubjects.size()];
        for (int i = 0; i < this.selectedSubjects.size(); i++) {
            selected_subjectids[i] = this.selectedSubjects.get(i).id;
        }

        // News posts go to citizen_reporter/1/post with a location. Every other module, Festival
        // included, goes to social/1/post with an optional chat_id.
        if (this.moduleType == ModuleType.News) {
            ProgressIndicator request = createRequest();
            double lat = latitude;
            double lng = longitude;
            String text = this.hashTagEditText.getText().toString();
            // The id sent is the enum position, so reordering the ContentType constants changes
            // what the server receives.
            int contentTypeId = this.contentType.ordinal();
            FinishOnSuccessListener listener = new FinishOnSuccessListener(this);
            ArrayList path = TextFormatter.listOf((Object) "citizen_reporter", (Object) "1", (Object) "post");
            try {
                JSONArray resourceIds = new JSONArray();
                resourceIds.put(resourceId);
                JSONArray subjectIds = new JSONArray();
                for (int id : selected_subjectids) {
                    subjectIds.put(id);
                }
                JSONObject body = new JSONObject();
                body.put("text", text);
                body.put("subject_ids", subjectIds);
                body.put("content_type_id", contentTypeId);
                body.put("resource_ids", resourceIds);
                // org.json rejects NaN or infinite doubles with JSONException, which the catch
                // below handles.
                body.put("lat", lat);
                body.put("long", lng);
                ServerApi.post(request, path, body, null, listener);
            } catch (JSONException e) {
                TextFormatter.handleException(e);
            }
        } else {
            ProgressIndicator request = createRequest();
            String postChatId = this.chatId;
            String text = this.hashTagEditText.getText().toString();
            int contentTypeId = this.contentType.ordinal();
            HomeNavigationListener listener = new HomeNavigationListener(this);
            ArrayList path = TextFormatter.listOf((Object) "social", (Object) "1", (Object) "post");
            try {
                JSONArray resourceIds = new JSONArray();
                resourceIds.put(resourceId);
                JSONArray subjectIds = new JSONArray();
                for (int id : selected_subjectids) {
                    subjectIds.put(id);
                }
                JSONObject body = new JSONObject();
                // chat_id is left out when the fragment was opened without a non-empty
                // "extrachatid" argument.
                if (!StringUtils.isEmpty(postChatId)) {
                    body.put("chat_id", postChatId);
                }
                body.put("text", text);
                body.put("subject_ids", subjectIds);
                body.put("content_type_id", contentTypeId);
                body.put("resource_ids", resourceIds);
                ServerApi.post(request, path, body, null, listener);
            } catch (JSONException e) {
                TextFormatter.handleException(e);
            }
        }
    }

    /**
     * Requires post to be set. It uses the post's own chat id rather than the fragment's chatId
     * field, sends a PUT with unpublished set to false, and shows PlayerApp.newWaitTask instead of
     * createRequest.
     */
    public void updatePost(String resourceId) {

        final int[] selected_subjectids;
        selected_subjectids = new int[this.selectedSubjects.size()];
        for (int i = 0; i < this.selectedSubjects.size(); i++) {
            selected_subjectids[i] = this.selectedSubjects.get(i).id;
        }
        FragmentActivity activity = getActivity();
        String text = this.hashTagEditText.getText().toString();
        String chatId = this.post.getChatId();
        String postId = this.post.getPostId();
        int state = this.post.getState();
        this.contentType.ordinal();
        PostUploadListener uploadPostListener = new PostUploadListener(this);
        ArrayList path = TextFormatter.listOf((Object) "social", (Object) "1", (Object) "post");
        try {
            JSONArray resourceIds = new JSONArray();
            resourceIds.put(resourceId);
            JSONArray subjectIds = new JSONArray();
            for (int id : selected_subjectids) {
                subjectIds.put(id);
            }
            JSONObject body = new JSONObject();
            body.put("text", text);
            body.put("chat_id", chatId);
            body.put("id", postId);
            body.put("state", state);
            body.put("subject_ids", subjectIds);
            body.put("unpublished", false);
            // without a new upload the post keeps its current resources
            if (resourceId != null) {
                body.put("resource_ids", resourceIds);
            }
            ServerApi.putToServer(PlayerApp.newWaitTask(activity), path, body, null, uploadPostListener);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    // flattens the subject tree into allSubjects, titles joined with "/"
    void collectSubjects(ArrayList<Subject> subjects, String titlePath) {
        // Stops the recursion at leaves, whose children are null or empty.
        if (null == subjects || subjects.size() <= 0)
            return;

        // Depth first, parent before children: a subject "Sports" with a child "Football" adds
        // "Sports" and then "Sports/Football".
        for (Subject s : subjects) {
            Content2 c = new Content2();
            c.id = s.id;
            c.title = TextFormatter.toBuilder(StringUtils.isEmpty(titlePath) ? "" : TextFormatter.concat(titlePath, "/")).append(s.title).toString();
            allSubjects.add(c);
            collectSubjects(s.children, c.title);
        }
    }

    /**
     * Loads the subjects under parentId, and SubjectsLoadListener receives the result.
     */
    public void loadSubjects(final int parentId) {
        ApiUtils.loadSubjects(createRequest(), parentId, new SubjectsLoadListener(this));
    }

    public void addSubjectTag(Content2 subject) {
        View view2 = getLayoutInflater().inflate(R.layout.add_subject, null);
        view2.setTag(subject.id);
        // The tag is full width and 30 dp high, with a 4 dp bottom margin.
        int margin_8 = ApiUtils.dpToPixels(getContext(), 4.0F);
        FlowLayout.LayoutParams flowParams = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.MATCH_PARENT,
                ApiUtils.dpToPixels(getContext(), 30.0F));
        flowParams.setMargins(0, 0, 0, margin_8);
        view2.setLayoutParams(flowParams);
        TextView textView = (TextView) view2.findViewById(R.id.txtPersonName);
        ImageView imgDelete = (ImageView) view2.findViewById(R.id.imgDelete);
        // The delete icon and the extra view are hidden, so the tag is for display only.
        imgDelete.setVisibility(View.GONE);
        View pv = view2.findViewById(R.id.view);
        pv.setVisibility(View.GONE);
        // A subject with an empty title is not added, and the inflated view is dropped.
        if (!StringUtils.isEmpty(subject.title)) {
            textView.setText(subject.title);
            subjectsLayout.addView(view2);
            // The font is applied to the whole layout again on each addition.
            PersianTextUtils.applyFontRecursive(subjectsLayout, "IRANYekanMobileRegular.ttf");
        }
    }

    public void uploadAndPublish() throws IOException, NoSuchAlgorithmException {

        // Without a camera image, an existing post is updated without new media. A new post cannot
        // be sent, so the user is asked for a photo and the photo view is made clickable again.
        if (cameraUri == null) {
            if (this.post != null) {
                updatePost(null);
            } else {
                PlayerApp.showLongToast(getActivity().getResources().getString(R.string.choos_photo_lbl));
                photoView.setClickable(true);
            }
        } else {
            // createRequest returns a new indicator on every call, so the one started here is
            // separate from the one passed to runTask.
            createRequest().start();
            progressBar.setVisibility(View.VISIBLE);
            getActivity();
            PlayerApp.runTask(failureTask, successTask, createRequest());
        }
    }

    public void openSubjectSearch(int parentId) {
        boolean isMoonOrbit = false;
        Intent i = new Intent(getActivity(), SubjectSearchActivity.class);
        i.putExtra("subject_parent_id", parentId);
        i.putExtra("subjects", this.selectedSubjects);
        i.putExtra("is_moon_orbit_news", isMoonOrbit);
        // Results for this launch arrive with request code 12345.
        startActivityForResult(i, 12345);
    }

    /**
     * Each call builds a fresh AnimationProgressIndicator tied to this fragment.
     */
    public ProgressIndicator createRequest() {
        return new AnimationProgressIndicator(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null. chatId changes only when "extrachatid" is non-empty.
        if (!StringUtils.isEmpty(getArguments().getString("extrachatid"))) {
            chatId = getArguments().getString("extrachatid");
        }
        moduleType = (ModuleType) getArguments().getSerializable("module_type");
        // isFestival follows from the module type, which is null if that argument is absent.
        isFestival = moduleType == ModuleType.Festival;
        if (getArguments().getSerializable("post") != null) {
            post = (Post) getArguments().getSerializable("post");
        }
        // A shared intent sets hasSharedData and copies its EXTRA_TEXT, which may be null.
        if (getArguments().getParcelable("data") != null) {
            dataIntent = getArguments().getParcelable("data");
            hasSharedData = true;
            sharedText = dataIntent.getStringExtra(Intent.EXTRA_TEXT);
        }
    }
}
