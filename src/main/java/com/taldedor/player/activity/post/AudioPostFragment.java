/*
 * Screen for composing an audio post. The user picks an audio file through a picker activity or
 * records AMR audio from the microphone, previews it with a MediaPlayer and a seek bar, attaches
 * subjects and a caption, then hands off to uploadAndPublish. For news posts, a location request
 * comes first. The fields recorder, player, cameraUri and isRecordingActive are the shared state.
 * Most actions release whichever media object is live before starting another, and
 * refreshPlaybackUi rebuilds the buttons, times and visibility from those fields. The recording
 * clock runs on a Handler, and the playback position is updated by a runnable posted on the time
 * label.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import common.util.text.format.TextFormatter;

import app.util.ApiUtils;
import app.model.Content2;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.AudioFilePickerActivity;
import com.taldedor.player.activity.EditPostActivity;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostResource;
import com.taldedor.player.data_access.structure.SubjectParentId;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostFragment;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.UploadService;

public class AudioPostFragment extends PostFragment implements View.OnClickListener {
    /**
     * These three drawables and buttonBackgroundRes are chosen in onCreateView from isFestival.
     * They are applied to the seek bar, the upload progress bar and the share button.
     */
    private Drawable uploadProgressDrawable;
    private Drawable seekBarProgressDrawable;
    private Drawable seekBarThumbDrawable;

    private int buttonBackgroundRes;
    /**
     * Non-null for as long as a recording session is open, whether running or paused.
     * stopRecording and refreshPlaybackUi read it to tell whether a session exists.
     */
    MediaRecorder recorder;
    /**
     * Temp .amr file in the cache directory that the current or most recent recording writes to.
     * When a recording finishes, it becomes cameraUri.
     */
    File recordFile;
    /**
     * True only while the recorder is capturing; false while paused or stopped. The pause button
     * reads it to choose between pause and resume.
     */
    boolean isRecordingActive;
    ImageView recordButton;
    /**
     * Preview player for the picked or recorded audio. It is prepared synchronously before use,
     * and it is null when there is nothing to preview or preparation failed.
     */
    MediaPlayer player = null;
    TextView timeText;
    TextView recordingTimeText;
    /**
     * Recording duration shown as mm:ss by updateRecordingTime. stopRecording resets it to 0.
     */
    long elapsedMillis = 0;
    SeekBar audioSeekBar;
    private Animation fadeInAnimation;
    private LinearLayout playLayout;
    private LinearLayout mainLayout;
    private ImageView coverImage, playButton, playImage;
    private RelativeLayout editLayout;
    private LinearLayout selectAudioLayout;
    private LinearLayout chooseFileButton;
    private LinearLayout showRecordOptionButton;
    private ImageView deleteFileButton;
    private View gapView;
    private ImageView pauseButton;
    private LinearLayout addSubjectLayout;

    /**
     * Puts the post, incoming intent, chat id and module type into the arguments bundle under the
     * keys "post", "data", "extrachatid" and "module_type", so the values survive when the
     * fragment is recreated.
     */
    public static AudioPostFragment newInstance(Post post, String extrachatId, ModuleType moduleType, Intent inputIntent) {
        AudioPostFragment f = new AudioPostFragment();
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putParcelable("data", inputIntent);
        args.putString("extrachatid", extrachatId);
        args.putSerializable("module_type", moduleType);
        f.setArguments(args);
        return f;
    }

    // Stops any recording or playback and opens the audio file picker.
    static void openAudioPicker(AudioPostFragment fragment) {
        // stopRecording(false) also clears cameraUri, so the file chosen in the picker replaces
        // any earlier audio instead of sitting beside it.
        fragment.stopRecording(false);
        if (fragment.player != null) {
            fragment.player.stop();
            fragment.player.release();
            fragment.player = null;
        }
        fragment.refreshPlaybackUi();
        // Request code 1561 is matched in onActivityResult, which passes the returned intent to
        // setPickedAudio.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), AudioFilePickerActivity.class), 1561);
    }

    // Finishes the running recording, or starts a new AMR recording into the cache directory.
    static void toggleRecording(AudioPostFragment fragment) {
        // A non-null recorder means a session is open, so this press ends it and keeps the
        // recorded file as the post's audio.
        if (fragment.recorder != null) {
            fragment.setBlinking(fragment.recordButton, false);
            fragment.stopRecording(true);
        } else {
            // Any preview playback is stopped and released before the microphone capture begins.
            if (fragment.player != null) {
                fragment.player.stop();
                fragment.player.release();
                fragment.player = null;
            }
            try {
                // createTempFile adds a unique part after the timestamped prefix, so two
                // recordings started in the same second still get different files.
                fragment.recordFile = File.createTempFile("AMR_"
                                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_", ".amr",
                        fragment.getContext().getCacheDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The calls must come in this order: source, output format, encoder, output file, then
            // prepare and start. MediaRecorder throws IllegalStateException for calls made out of
            // order.
            fragment.recorder = new MediaRecorder();
            fragment.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            fragment.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            fragment.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            fragment.recorder.setOutputFile(fragment.recordFile.getAbsolutePath());
            try {
                // The session is marked active, and the timer is posted with zero delay, only
                // after both prepare and start succeed.
                fragment.recorder.prepare();
                fragment.recorder.start();
                fragment.isRecordingActive = true;
                SystemClock.uptimeMillis();
                fragment.handler.postDelayed(fragment.recordTimerRunnable, 0);
            } catch (IOException e) {
                // On failure the recorder is released and cleared, so refreshPlaybackUi shows the
                // idle record button again.
                e.printStackTrace();
                fragment.recorder.release();
                fragment.recorder = null;
            }
        }
        // The redraw shows the stop icon with blinking while a recorder is open, and the plain
        // record icon otherwise.
        fragment.refreshPlaybackUi();
    }

    /**
     * Static, package-visible route to the instance formatter for other classes in this package.
     */
    static String formatTimeOf(AudioPostFragment fragment, long millis) {
        return fragment.formatTime(millis);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_create_audio_post, container, false);
        // hashTagEditText, photoView, progressBar, subjectsLayout and titleView are inherited, not
        // declared here. photoView is bound to the share/publish button and titleView to the
        // cancel button.
        hashTagEditText = view.findViewById(R.id.edtCaption);
        photoView = view.findViewById(R.id.btnSharePost);
        selectAudioLayout = view.findViewById(R.id.lytSelectAudio);
        TextView audioFileName = view.findViewById(R.id.txtFileName);
        progressBar = view.findViewById(R.id.uploadProgress);
        playImage = view.findViewById(R.id.imgPlay);
        chooseFileButton = view.findViewById(R.id.btnChoosFile);
        showRecordOptionButton = view.findViewById(R.id.btnShowRecordOption);
        playButton = view.findViewById(R.id.btnPlayAudio);
        audioSeekBar = view.findViewById(R.id.audioNavigation);
        deleteFileButton = view.findViewById(R.id.imgDeleteFile);
        recordingTimeText = view.findViewById(R.id.txtRecordingTime);
        gapView = view.findViewById(R.id.viewGapFileButtons);
        timeText = view.findViewById(R.id.txtTime);
        playLayout = view.findViewById(R.id.lytPlay);
        ImageView edit = view.findViewById(R.id.imgEdit);
        ImageView delete = view.findViewById(R.id.imgDelete);
        editLayout = view.findViewById(R.id.lytAudioEdit);

        mainLayout = view.findViewById(R.id.lytMain);
        coverImage = view.findViewById(R.id.imgCover);
        pauseButton = view.findViewById(R.id.btnPauseRecording);
        ImageView animatingImage = view.findViewById(R.id.imgRecord);
        recordButton = view.findViewById(R.id.btnStartRecording);
        Animation disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        ImageView uploadImageView = view.findViewById(R.id.imgGallery);
        TextView txgGalery = view.findViewById(R.id.txtGallery);
        TextView txgRecord = view.findViewById(R.id.txtRecord);
        addSubjectLayout = view.findViewById(R.id.lytAddSubject);
        subjectsLayout = view.findViewById(R.id.flSubjects);
        titleView = view.findViewById(R.id.btnCancell);
        // Subject tags flow and align according to the app's left-to-right setting, so
        // right-to-left languages get right-aligned tags.
        subjectsLayout.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        subjectsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

        chooseFileButton.requestFocus();
        // All of these views share this fragment as their listener, and onClick branches on the
        // view id.
        playButton.setOnClickListener(this);
        showRecordOptionButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        chooseFileButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        addSubjectLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        deleteFileButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // Upload progress for this bar is on a 0–100 scale.
        progressBar.setMax(100);

        {

            if (moduleType == ModuleType.News) {
                photoView.setText(getContext().getResources().getString(R.string.confirm_and_publish));
            }

            // Festival mode swaps in the festival-coloured seek bar, upload bar and button
            // background. The choice is made once each time the view is created.
            if (isFestival) {
                seekBarProgressDrawable = getResources().getDrawable(R.drawable.seekbar_progress_drawable_yellow);
                seekBarThumbDrawable = getResources().getDrawable(R.drawable.seekbar_thumb_yellow);

                uploadProgressDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_upload_festival_color);
                buttonBackgroundRes = R.drawable.selector_btn_festival;
            } else {
                seekBarProgressDrawable = getResources().getDrawable(R.drawable.seekbar_progress_drawable);
                seekBarThumbDrawable = getResources().getDrawable(R.drawable.seekbar_thumb);

                uploadProgressDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_app_color);
                buttonBackgroundRes = R.drawable.selector_btn_primery;
            }

            if (!StringUtils.isEmpty(sharedText))
                hashTagEditText.setText(sharedText);

            // When no player has been prepared yet, the preview row and play button start hidden
            // until audio is available.
            if (player == null) {
                playLayout.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.GONE);
            }

            // SeekBarChangeListener receives this fragment and handles the user dragging the seek
            // bar.
            audioSeekBar
                    .setOnSeekBarChangeListener(new SeekBarChangeListener(this));

            audioSeekBar.setProgressDrawable(seekBarProgressDrawable);
            audioSeekBar.setThumb(seekBarThumbDrawable);

            progressBar.setProgressDrawable(uploadProgressDrawable);

            photoView.setBackgroundResource(buttonBackgroundRes);

            // Shared content that is not text is treated as audio: the picker row is hidden and
            // the shared intent goes straight to setPickedAudio. This needs dataIntent and its
            // type to be non-null whenever hasSharedData is set.
            if (hasSharedData && (!dataIntent.getType().startsWith("text"))) {
                selectAudioLayout.setVisibility(View.GONE);
                setPickedAudio(dataIntent);
            }


        }
        // For news, only recording is offered: the file chooser and the spacer next to it are
        // hidden.
        if (moduleType == ModuleType.News) {
            chooseFileButton.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }

        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

        mView = view;

        // A non-null post means an existing post is being edited. The picking and recording area
        // is swapped for the edit layout with cover, play and edit actions, subjects are loaded,
        // and the caption is prefilled.
        if (post != null) {
            if (moduleType == ModuleType.News && getActivity() instanceof EditPostActivity) {
                ((EditPostActivity) getActivity()).setTitleText(getResources().getString(R.string.edit_news_lbl));
            }
            loadSubjects(SubjectParentId.Public.getId());
            ArrayList<PostResource> fileUrls = post.getRecources();
            photoView.setText(getContext().getResources().getString(R.string.edit_post_lbl));
            mainLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            playImage.setOnClickListener(this);
            edit.setOnClickListener(this);
            // The first resource's preview is a Base64 string decoded into the cover bitmap. If
            // there are no resources or the preview is empty, the stock audio cover is shown.
            if (fileUrls != null && fileUrls.size() > 0 && !StringUtils.isEmpty(fileUrls.get(0).preview)) {
                byte[] bytes = Base64Utils.decode(fileUrls.get(0).preview, 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                coverImage.setImageBitmap(bitmap);
            } else {
                coverImage.setImageResource(R.drawable.audio_cover);
            }
            hashTagEditText.setText(post.getText());
            selectAudioLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Reads the URI string from the intent's "data" extra into cameraUri and prepares a player on
     * it. If prepare fails, cameraUri stays set but player is null, so refreshPlaybackUi hides the
     * preview and shows the delete button. A null intent keeps whatever cameraUri already held.
     */
    private void setPickedAudio(Intent intentData) {

        if (intentData != null) {
            cameraUri = Uri.parse(intentData.getStringExtra("data"));
            intentData.getType();

            if (cameraUri != null) {
                player = new MediaPlayer();
                // Resets the button to the play icon when playback reaches the end.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.ic_circular_play);
                    }
                });
                try {
                    player.setDataSource(getContext(), cameraUri);
                    // prepare() blocks until the source is ready, so the duration is already known
                    // when refreshPlaybackUi runs at the end.
                    player.prepare();
                } catch (IOException e) {
                    player = null;

                    e.printStackTrace();
                }
            }
        }
        // This checks cameraUri rather than player, so the main area is shown even when
        // preparation failed.
        if (cameraUri != null) {
            mainLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
        }
        refreshPlaybackUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        getActivity();

        // A cancelled result for any request other than 12345 hides the main area. A cancelled
        // subject selection changes only the player rebuild further down.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1561) {
                Intent galleryIntent = data;
                setPickedAudio(galleryIntent);
            } else if (requestCode == 12345) {
                // The returned list replaces the selection completely: every old tag view is
                // removed, then one tag is added per returned subject.
                if (data.hasExtra("selected_subjects")) {
                    selectedSubjects.clear();
                    subjectsLayout.removeAllViews();

                    selectedSubjects = (ArrayList<Content2>) data.getSerializableExtra("selected_subjects");
                    if (selectedSubjects.size() > 0) {
                        for (Content2 subject : selectedSubjects) {
                            addSubjectTag(subject);
                        }
                    }
                }
            }

        } else if (requestCode != 12345)
            mainLayout.setVisibility(View.GONE);

        // Whatever the result code, after subject selection a new player is prepared from
        // cameraUri. onPause released the old one while the other screen was in front, but
        // cameraUri survives when no recording was open.
        if (requestCode == 12345 && cameraUri != null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(getContext(), cameraUri);
                player.prepare();
            } catch (IOException e) {
                player = null;
            }
            refreshPlaybackUi();
        }
    }

    /**
     * Ends the open session, if any, and does nothing when no recorder exists, which lets callers
     * use it before any action. With true, the recorded file becomes cameraUri and a preview
     * player is prepared. With false, the audio reference is dropped.
     */
    private void stopRecording(boolean isRecordingFinished) {
        if (recorder == null)
            return;
        recorder.stop();
        recorder.release();
        recorder = null;
        isRecordingActive = false;

        // Resets the counter shown by updateRecordingTime, so the next session starts from 00:00.
        elapsedMillis = 0;

        if (isRecordingFinished) {
            if (recordFile != null) {
                cameraUri = Uri.fromFile(recordFile);
            }
            if (cameraUri != null) { // when record finished
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.ic_circular_play);
                    }
                });
                try {
                    player.setDataSource(getContext(), cameraUri);
                    player.prepare();
                } catch (IOException e) {
                    player = null;
                }
                deleteFileButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Discarding clears cameraUri whatever it held, including a file picked earlier, not
            // only the recording.
            cameraUri = null;
        }

    }


    /**
     * Splits milliseconds into hours, minutes and seconds, truncating fractions and leaving out
     * the hour field when it is zero. For example, 75000 gives 0, 1, 15, shown as "01:15", and
     * 3725000 gives 1, 2, 5, shown as "01:02:05". String.format uses the default locale, so the
     * digits follow the device locale.
     */
    @SuppressLint("DefaultLocale")
    String formatTime(long timeExpired) {
        StringBuffer b = new StringBuffer();
        int h = (int) (timeExpired / 3600000);
        int m = (int) ((timeExpired % 3600000) / 60000);
        int s = (int) (((timeExpired % 3600000) % 60000) / 1000);
        if (h == 0) {
            b.append(String.format("%02d", m));
            b.append(":");
            b.append(String.format("%02d", s));
        } else {
            b.append(String.format("%02d", h));
            b.append(":");
            b.append(String.format("%02d", m));
            b.append(":");
            b.append(String.format("%02d", s));
        }

        return b.toString();
    }

    /**
     * Branches that return skip the final refreshPlaybackUi. The file chooser, record and delete
     * branches, and the branch that opens the record area, fall through to it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChoosFile) { // choose file button

            List<PermissionItem> permissionItems = new ArrayList<>();
            permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, true));

            // Permission handling is asynchronous, and the picker is not opened here;
            // PermissionResultHandler receives the fragment. The state below is cleared straight
            // away, whatever the permission outcome.
            PermissionRequester.requestPermissions(getActivity(), permissionItems, new PermissionResultHandler(this));

            stopRecording(false);

            if (cameraUri != null) {
                cameraUri = null;
            }

            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            // Leaving edit mode, so the picked or recorded audio replaces the existing post's
            // audio.
            if (editLayout.getVisibility() == View.VISIBLE)
                editLayout.setVisibility(View.GONE);

        } else if (v.getId() == R.id.btnStartRecording) { // record button
            // Clears the current audio and the edit layout, then asks for the microphone
            // permission. Recording is not toggled here directly; PermissionCallback receives the
            // fragment.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }

            if (cameraUri != null) {
                cameraUri = null;
            }

            if (editLayout.getVisibility() == View.VISIBLE)
                editLayout.setVisibility(View.GONE);

            FragmentActivity activity = getActivity();
            getContext();

            List<PermissionItem> permissionItems = new ArrayList<>();
            permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, true));

            PermissionRequester.requestPermissions(activity, permissionItems, new PermissionCallback(this));

        } else if (v.getId() == R.id.btnShowRecordOption) { // showRecordOption Button
            // Works as a show/hide toggle for the recording area. Hiding returns without a redraw.
            // Showing discards playback and any open recording, and stopRecording(false) clears
            // cameraUri only when a recording was open.
            if (mainLayout.getVisibility() == View.VISIBLE) {
                mainLayout.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
                return;
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                stopRecording(false);
            }
        } else if (v.getId() == R.id.btnPauseRecording) {

            // The pause button is visible only once a recording is running, so recorder is
            // expected to be non-null here. Pausing stops the timer ticks and shows the elapsed
            // time once; MediaRecorder pause and resume exist from API 24.
            if (isRecordingActive) {
                recorder.pause();
                isRecordingActive = false;
                setBlinking(recordButton, false);
                handler.removeCallbacks(recordTimerRunnable);
                pauseButton.setImageResource(R.drawable.ic_record);
                updateRecordingTime();
            } else {
                recorder.resume();
                isRecordingActive = true;
                setBlinking(recordButton, true);
                pauseButton.setImageResource(R.drawable.ic_pause_recording);
                // After a resume, the first timer tick comes 1000 ms later.
                handler.postDelayed(recordTimerRunnable, 1000);
            }
            return;

        } else if (v.getId() == R.id.lytAddSubject) {

            openSubjectSearch(SubjectParentId.Public.getId());
            return;

        } else if (v.getId() == R.id.btnCancell) {
            // When the screen was opened by a share from another app, cancelling starts the parent
            // screen (or the home screen if there is none) with CLEAR_TOP and NEW_TASK, then drops
            // the shared data. Otherwise the activity just finishes.
            if (hasSharedData) {
                if (hasSharedData) {
                    Intent intent = ApiUtils.getParentIntent(getActivity());
                    if (intent == null) {
                        intent = new Intent(getActivity(), HomeActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    hashTagEditText.setText("");
                    startActivity(intent);

                    dataIntent = null;
                    sharedText = null;
                } else getActivity().finish();
            } else getActivity().finish();
            return;
        } else if (v.getId() == R.id.btnSharePost) {
            // For news, the button is made unclickable and the flow continues in LocationCallback2
            // once a location is available. For other modules, the publish runs at once, and both
            // catch blocks make the button clickable again and show the error message in a long
            // toast.
            if (moduleType == ModuleType.News) {
                photoView.setClickable(false);
                AppUtils.requestLocation(getActivity(), new LocationCallback2(this));
            } else {
                PlayerApp.hideKeyboard(getActivity());
                try {
                    uploadAndPublish();
                } catch (IOException e) {
                    photoView.setClickable(true);
                    PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()}));
                } catch (NoSuchAlgorithmException e) {
                    photoView.setClickable(true);
                    PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()}));
                }
            }
            return;
        } else if (v.getId() == R.id.btnPlayAudio) {
            // togglePlayback redraws the controls itself, hence the early return.
            togglePlayback();
            return;
        } else if (v.getId() == R.id.imgPlay) {

            // In edit mode, the cover's play image passes the first resource's URL, preview URL
            // and content type to AppUtils.downloadFile. A malformed URL is only logged.
            if (post.getRecources() != null && post.getRecources().size() > 0 && !StringUtils.isEmpty(post.getRecources().get(0).url)) {
                try {
                    URL url = new URL(post.getRecources().get(0).url);
                    AppUtils.downloadFile(getContext(), url, post.getText(), -1,
                            this.createRequest(), post.getRecources().get(0).previewUrl, ContentType.fromIndex(post.getTypeId()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return;

        } else if (v.getId() == R.id.imgEdit) {

            // Switches from the edit layout back to the picking and recording area.
            mainLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            return;
        } else if (v.getId() == R.id.imgDeleteFile) {
            // Drops the audio, any open recording and the player. togglePlayback then returns at
            // once because player is null, and the fall-through redraw brings back the record
            // button.
            cameraUri = null;
            stopRecording(false);
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            togglePlayback();
        } else {
            return;
        }
        refreshPlaybackUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks this fragment's posts as music content. The value is assigned before
        // super.onCreate runs.
        contentType = ContentType.Music;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // caption, when set, is used as an UploadService upload id, and destroying the screen
        // stops that upload.
        if (caption != null)
            UploadService.stopUpload(caption);
    }

    /**
     * Builds the whole control layout from player, recorder, cameraUri and isRecordingActive, so
     * call it after any of them changes. It resets the seek bar to 0 and reposts seekUpdater on
     * timeText, removing it first so only one copy is queued.
     */
    final void refreshPlaybackUi() {
        if (player != null) {
            audioSeekBar.setMax(player.getDuration());
            audioSeekBar.setProgress(0);
            timeText.setText(formatTime(player.getCurrentPosition()));
            recordingTimeText.setText(formatTime(player.getDuration()));
            playLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);

            playLayout.setAnimation(fadeInAnimation);
            timeText.removeCallbacks(seekUpdater);
            timeText.post(seekUpdater);

            if (player.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_pause_recording);
            } else {
                playButton.setImageResource(R.drawable.ic_circular_play);
            }
        } else {
            playLayout.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.GONE);
            // With no player, the length label shows 00:00 with digits localized by
            // PersianTextUtils.
            recordingTimeText.setText(PersianTextUtils.localizeIfNeeded("00") + ":" + PersianTextUtils.localizeIfNeeded("00"));
        }

        if (recorder != null) {
            recordingTimeText.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.ic_stop_recording);
            setBlinking(recordButton, true);
        } else {
            setBlinking(recordButton, false);
            recordButton.setImageResource(R.drawable.ic_record);
            pauseButton.setVisibility(View.GONE);
        }
        // While any audio is held, delete replaces the record button, so starting a new recording
        // means deleting the current audio first.
        if (cameraUri != null) {
            recordButton.setVisibility(View.GONE);
            deleteFileButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            deleteFileButton.setVisibility(View.GONE);
        }

        // The pause button is shown only while capturing. With an open but paused recorder, its
        // visibility is left unchanged here.
        if (isRecordingActive) {
            pauseButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Does nothing without a prepared player. Otherwise it switches between pause and start, and
     * the redraw swaps the play/pause icon.
     */
    private void togglePlayback() {
        if (player == null)
            return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }

        refreshPlaybackUi();
    }

    /**
     * Posted on timeText by refreshPlaybackUi. PlayerProgressUpdater receives this fragment.
     */
    Runnable seekUpdater = new PlayerProgressUpdater(this);

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. It
     * carries recordTimerRunnable, which TimerTickRunnable builds from this fragment.
     */
    Handler handler = new Handler();
    Runnable recordTimerRunnable = new TimerTickRunnable(this);

    /**
     * Shows elapsedMillis as mm:ss with no hour field, so minutes keep counting past 59. For
     * example, 3725000 ms is 3725 s, which is 62 minutes and 5 seconds, shown as "62:05". The null
     * check covers calls made before the view is bound.
     */
    final void updateRecordingTime() {

        int seconds = (int) (elapsedMillis / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        if (recordingTimeText != null)
            recordingTimeText.setText(
                    TextFormatter.create("")
                            .append(String.format("%02d", minutes))
                            .append(":")
                            .append(String.format("%02d", seconds))
                            .toString());
    }

    /**
     * Blinking is an alpha fade from 0 to 1 over 400 ms after a 20 ms offset, repeated endlessly
     * in reverse.
     */
    protected void setBlinking(ImageView imageButton, boolean makeBlink) {
        if (makeBlink) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(400);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            imageButton.startAnimation(anim);
        } else {
            imageButton.setAnimation(null);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen releases the player and ends any open recording without keeping it.
        // stopRecording(false) clears cameraUri only when a recording was open; otherwise
        // cameraUri survives, which lets onActivityResult rebuild the player.
        super.onPause();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        stopRecording(false);
    }
}
