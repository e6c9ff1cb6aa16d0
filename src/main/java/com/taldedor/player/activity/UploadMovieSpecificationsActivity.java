/*
 * Collects an upload's descriptive details into the static UploadContentActivity.uploadedContent,
 * which must be non-null before any add or next click. onCreate binds the views, starts a subjects
 * request, fills the age spinner and wires ten name fields to search callbacks and role codes.
 * addPerson stores a Person2 and shows a removable chip in the flow for its role, and the add-tag
 * click does the same for tags. onResume rebuilds the role chips and the six attribute fields from
 * uploadedContent. The next click writes the fields back before opening UploadMovieFileActivity.
 */
package com.taldedor.player.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.FlowLabelAdapter;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.google.android.material.textfield.TextInputLayout;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import app.model.KeyValue;
import app.model.NameRequest;
import app.model.Person2;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;

/**
 * Serves as its own click listener for the add-writer icon, the add-tag icon and the two label
 * views, and handles the next button in the same method; AvaaActivity's onClick runs first for
 * every click.
 */
public class UploadMovieSpecificationsActivity extends AvaaActivity implements
		View.OnClickListener
{
	/**
	 * Each TextInputLayout field wraps the EditText declared after it and is used here only for
	 * its typeface; values are always read from the EditText.
	 */
	private TextInputLayout descriptionInput;
	private EditText descriptionEdit;
	private TextInputLayout imdbRateInput;
	private EditText imdbRateEdit;

	private TextInputLayout directorInput;
	/**
	 * Person name fields are AutoCompleteTextViews, each wired in onCreate by setupAutoComplete to
	 * one Runnable and one role code; directorEdit uses role 1048576.
	 */
	AutoCompleteTextView directorEdit;

	private TextInputLayout tagsInput;
	private EditText tagsEdit;

	private TextInputLayout producerInput;
	AutoCompleteTextView producerEdit;
	private TextInputLayout writerInput;
	AutoCompleteTextView writerEdit;
	private TextInputLayout timeInput;
	private EditText timeEdit;
	private TextInputLayout yearInput;
	private EditText yearEdit;
	private TextInputLayout awardWinnerInput;
	private EditText awardWinnerEdit;
	private TextInputLayout festivalWinnerInput;
	private EditText festivalWinnerEdit;
	private TextInputLayout participateFestivalInput;
	private EditText participateFestivalEdit;

	private TextInputLayout actorInput;
	AutoCompleteTextView actorEdit;
	private TextInputLayout singerInput;
	AutoCompleteTextView singerEdit;
	private TextInputLayout lighterInput;
	AutoCompleteTextView lighterEdit;
	private TextInputLayout soundRecorderInput;
	AutoCompleteTextView soundRecorderEdit;
	private TextInputLayout cameraManInput;
	AutoCompleteTextView cameraManEdit;
	private TextInputLayout hormonistInput;
	AutoCompleteTextView hormonistEdit;
	private TextInputLayout supplierInput;
	AutoCompleteTextView supplierEdit;

	/**
	 * Holds a leading text label and five age values, set up in onCreate with
	 * SpinnerSelectionListener handling selection.
	 */
	private Spinner ageSpinner;

	LinearLayout aboutLayout, festivalLayout;
	private ImageView backButton, addWriterImage;

	Boolean pending;
	ArrayList<String> suggestions;
	TextView aboutLabel, festivalLabel;
	FlowLabelAdapter content;
	/**
	 * Handed as it is to setSisTags when next is pressed.
	 */
	ArrayList<Integer> subjectIds;

	private CheckBox festivalCheckBox;

	private CheckBox aboutCheckBox;

	/**
	 * One chip container per person role plus tagsFlow; onResume rebuilds the ten role flows from
	 * the persons list, while tagsFlow only grows through the add-tag click.
	 */
	FlowLayout authorFlow, directorFlow, producerFlow, supplierFlow,
			soundRecorderFlow, singerFlow, lighterFlow, actorFlow,
			hormonistFlow, cameraManFlow, tagsFlow;

	/**
	 * These ten Runnables are each paired with one person field in onCreate through
	 * setupAutoComplete, matched by variable name rather than by class name: writerCallback goes
	 * with writerEdit and role 2, directorCallback with directorEdit and role 1048576, and so on.
	 */
	Runnable writerCallback = new UploadMovieSpecSubmitTask(this);

	Runnable directorCallback = new UploadMovieSpecVideoTask(this);
	Runnable producerCallback = new UploadSpecificationsRunnable(this);
	Runnable actorCallback = new UploadSizeCheckRunnable(this);
	Runnable cameraManCallback = new UploadQuotaCheckRunnable(this);
	Runnable singerCallback = new UploadSpecsRunnable(this);
	Runnable soundRecorderCallback = new SoundRecorderSearchTask(this);
	Runnable supplierCallback = new SizeLimitGbTask(this);
	Runnable lighterCallback = new SizeLimitMbTask(this);
	Runnable hormonistCallback = new UploadSpecificationTask(this);

	/**
	 * Dispatches on the clicked view's id; no branch checks uploadedContent for null, so it must
	 * already be set before next, add-writer or add-tag is pressed.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		// Six attribute fields are written back under fixed ids in the order 127, 128, 120, 123,
		// 124, 126, then the description and subject ids, before the next screen opens. Example: a
		// rate of 7.5 and an empty year store an entry {127, "7.5"} and leave no entry with id 120
		// at all.
		if (v.getId() == R.id.btnNextStep1)
		{

			// Each field's earlier attribute is dropped by id first, so clearing a field after an
			// earlier next press removes it from the shared list.
			removeAttribute(127);
			if (!StringUtils.isEmpty(imdbRateEdit.getText().toString()))
			{
				KeyValue keyValue = new KeyValue();
				keyValue.setValue(imdbRateEdit.getText().toString());
				keyValue.setId(127);

				// An entry with id 127 and the same text is dropped before the new one is
				// appended, so pressing next again with an unchanged rate leaves one entry. An
				// entry with id 127 but a different value was already dropped above, so only the
				// new one ends up in the list.
				if (UploadContentActivity.uploadedContent.getAttribute()
						.size() > 0)
				{
					for (int i = 0; i < UploadContentActivity.uploadedContent
							.getAttribute().size(); i++)
					{
						if (keyValue.getValue().equals(
								UploadContentActivity.uploadedContent
										.getAttribute().get(i).getValue())
								&& UploadContentActivity.uploadedContent
										.getAttribute().get(i)
										.getId() == keyValue.getId())
						{
							UploadContentActivity.uploadedContent
									.getAttribute().remove(i);
						}
					}

				}

				UploadContentActivity.uploadedContent.getAttribute()
						.add(keyValue);
			}

			// Same drop-then-append step for timeEdit under id 128, which onResume's switch writes
			// back into timeEdit.
			removeAttribute(128);
			if (!StringUtils.isEmpty(timeEdit.getText().toString()))
			{
				KeyValue keyValue = new KeyValue();
				keyValue.setValue(timeEdit.getText().toString());
				keyValue.setId(128);

				for (int i = 0; i < UploadContentActivity.uploadedContent
						.getAttribute().size(); i++)
				{
					if (keyValue.getValue().equals(
							UploadContentActivity.uploadedContent.getAttribute()
									.get(i).getValue())
							&& UploadContentActivity.uploadedContent
									.getAttribute().get(i)
									.getId() == keyValue.getId())
					{
						UploadContentActivity.uploadedContent.getAttribute()
								.remove(i);
					}
				}

				UploadContentActivity.uploadedContent.getAttribute().add(
						keyValue);

			}

			// Same step for yearEdit under id 120.
			removeAttribute(120);
			if(!StringUtils.isEmpty(yearEdit.getText().toString()))
			{
				KeyValue keyValue = new KeyValue();
				keyValue.setValue(yearEdit.getText().toString());
				keyValue.setId(120);

				for (int i = 0; i < UploadContentActivity.uploadedContent
						.getAttribute().size(); i++)
				{
					if (keyValue.getValue().equals(
							UploadContentActivity.uploadedContent.getAttribute()
									.get(i).getValue())
							&& UploadContentActivity.uploadedContent
									.getAttribute().get(i)
									.getId() == keyValue.getId())
					{
						UploadContentActivity.uploadedContent.getAttribute()
								.remove(i);
					}
				}

				UploadContentActivity.uploadedContent.getAttribute().add(
						keyValue);

			}

			// Same step for awardWinnerEdit under id 123.
			removeAttribute(123);
			if (!StringUtils.isEmpty(awardWinnerEdit.getText().toString()))
			{
				KeyValue keyValue = new KeyValue();
				keyValue.setValue(awardWinnerEdit.getText().toString());
				keyValue.setId(123);

				for (int i = 0; i < UploadContentActivity.uploadedContent
						.getAttribute().size(); i++)
				{
					if (keyValue.getValue().equals(
							UploadContentActivity.uploadedContent.getAttribute()
									.get(i).getValue())
							&& UploadContentActivity.uploadedContent
									.getAttribute().get(i)
									.getId() == keyValue.getId())
					{
						UploadContentActivity.uploadedContent.getAttribute()
								.remove(i);
					}
				}

				UploadContentActivity.uploadedContent.getAttribute().add(
						keyValue);

			}

			// Same step for participateFestivalEdit under id 124.
			removeAttribute(124);
			if (!StringUtils
					.isEmpty(participateFestivalEdit.getText().toString()))
			{
				KeyValue keyValue = new KeyValue();
				keyValue.setValue(participateFestivalEdit.getText().toString());
				keyValue.setId(124);

				for (int i = 0; i < UploadContentActivity.uploadedContent
						.getAttribute().size(); i++)
				{
					if (keyValue.getValue().equals(
							UploadContentActivity.uploadedContent.getAttribute()
									.get(i).getValue())
							&& UploadContentActivity.uploadedContent
									.getAttribute().get(i)
									.getId() == keyValue.getId())
					{
						UploadContentActivity.uploadedContent.getAttribute()
								.remove(i);
					}
				}

				UploadContentActivity.uploadedContent.getAttribute().add(
						keyValue);

			}

			// Same step for festivalWinnerEdit under id 126.
			removeAttribute(126);
			if (!StringUtils.isEmpty(festivalWinnerEdit.getText().toString()))
			{
				KeyValue keyValue = new KeyValue();
				keyValue.setValue(festivalWinnerEdit.getText().toString());
				keyValue.setId(126);

				for (int i = 0; i < UploadContentActivity.uploadedContent
						.getAttribute().size(); i++)
				{
					if (keyValue.getValue().equals(
							UploadContentActivity.uploadedContent.getAttribute()
									.get(i).getValue())
							&& UploadContentActivity.uploadedContent
									.getAttribute().get(i)
									.getId() == keyValue.getId())
					{
						UploadContentActivity.uploadedContent.getAttribute()
								.remove(i);
					}
				}

				UploadContentActivity.uploadedContent.getAttribute().add(
						keyValue);

			}

			// Only a non-empty description overwrites the stored one, so an emptied field leaves
			// the earlier stored description in place, unlike the attribute fields, whose entries
			// are removed when empty.
			if (!StringUtils.isEmpty(descriptionEdit.getText().toString()))
			{
				UploadContentActivity.uploadedContent.getUploadContent().setDescription(
						descriptionEdit.getText().toString());
			}

			// Stored on every next press, replacing whatever sisTags held, whether subjectIds is
			// null, empty or filled.
			UploadContentActivity.uploadedContent.setSisTags(subjectIds);

			// When this screen is shown again, onResume refills its fields and chips from
			// uploadedContent.
			Intent i = new Intent(UploadMovieSpecificationsActivity.this,
					UploadMovieFileActivity.class);
			startActivity(i);

		} else if (v.getId() == R.id.imgAddWriter)
		{

			// The add icon beside writerEdit always files the typed name under role 2, so it lands
			// in authorFlow; the field is cleared whether or not a chip was added.
			addPerson(writerEdit.getText().toString(), 2);
			writerEdit.setText("");
		}

		else if (v.getId() == R.id.imgAddTag)
		{

			// A chip is inflated on every press, but it joins tagsFlow and its NameRequest joins
			// the tags list only when the text is non-empty; the text field is cleared in both
			// cases.
			String tagString = tagsEdit.getText().toString();

			LayoutInflater inflater = getLayoutInflater();

			@SuppressLint("InflateParams")
			View view = inflater.inflate(R.layout.add_subject, null);

			// The tag is the index the new NameRequest takes in the tags list, e.g. with two tags
			// stored the chip gets tag 2.
			view.setTag(UploadContentActivity.uploadedContent.getTags().size());

			// A 3 dp margin on every side, converted to pixels for this screen's density.
			int margin = ApiUtils.dpToPixels(this, 3);
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT,
					FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(margin, margin, margin, margin);
			view.setLayoutParams(layoutParams);

			TextView textView = (TextView) view
					.findViewById(R.id.txtPersonName);
			ImageView imageView = (ImageView) view.findViewById(R.id.imgDelete);

			imageView.setImageResource(R.drawable.ic_remove_trash_white);
			if (!StringUtils.isEmpty(tagString))
			{
				NameRequest movieTags = new NameRequest();
				textView.setText(tagString);
				movieTags.setName(tagString);
				UploadContentActivity.uploadedContent.getTags().add(
						movieTags);

				tagsFlow.addView(view);

				view.setOnClickListener(new UploadTagRemoveClickListener(this));
			}
			tagsEdit.setText("");
		} else if(v.getId() == R.id.txtFestivalLbl)
		{
			// Tapping the label flips the box, and setChecked fires the OnCheckedChangeListener
			// set in onCreate when the state changes, so the label behaves like the box itself.
			if(festivalCheckBox.isChecked())
			{
				festivalCheckBox.setChecked(false);
			}
			else
			{
				festivalCheckBox.setChecked(true);
			}

		}
		else if (v.getId() == R.id.txtAboutLbl) {

			if(aboutCheckBox.isChecked())
			{
				aboutCheckBox.setChecked(false);
			}
			else
			{
				aboutCheckBox.setChecked(true);
			}

		}
	}

	/**
	 * Sets up the screen once; the subjects request is only started here and its result arrives
	 * later through SubjectsCallback, while field values and chips are filled by onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_specifications);

		LinearLayout lytBack = (LinearLayout) findViewById(R.id.lytBack);

		Spinner subjectSpinner = (Spinner) findViewById(R.id.spSubjcts);

		descriptionInput = (TextInputLayout) findViewById(R.id.inputDesc);
		descriptionEdit = (EditText) findViewById(R.id.edtDesc);

		ageSpinner = (Spinner) findViewById(R.id.spAge);

		imdbRateInput = (TextInputLayout) findViewById(R.id.inputImdbRate);
		imdbRateEdit = (EditText) findViewById(R.id.edtImdbRate);

		directorInput = (TextInputLayout) findViewById(R.id.inputMovieDirector);
		directorEdit = (AutoCompleteTextView) findViewById(R.id.edtMovieDirector);

		tagsInput = (TextInputLayout) findViewById(R.id.inputTags);
		tagsEdit = (EditText) findViewById(R.id.edtTags);

		producerInput = (TextInputLayout) findViewById(R.id.inputMovieProducer);
		producerEdit = (AutoCompleteTextView) findViewById(R.id.edtMovieProducer);

		writerInput = (TextInputLayout) findViewById(R.id.inputMovieWriter);
		writerEdit = (AutoCompleteTextView) findViewById(R.id.edtMovieWriter);

		timeInput = (TextInputLayout) findViewById(R.id.inputTime);
		timeEdit = (EditText) findViewById(R.id.edtTime);

		yearInput = (TextInputLayout) findViewById(R.id.inuptYear);
		yearEdit = (EditText) findViewById(R.id.edtYear);

		awardWinnerInput = (TextInputLayout) findViewById(R.id.inputAwardWinner);
		awardWinnerEdit = (EditText) findViewById(R.id.edtAwardWinner);

		festivalWinnerInput = (TextInputLayout) findViewById(R.id.inputFestivalWinner);
		festivalWinnerEdit = (EditText) findViewById(R.id.edtFestivalWinner);

		participateFestivalInput = (TextInputLayout) findViewById(R.id.inputParticipateFestival);
		participateFestivalEdit = (EditText) findViewById(R.id.edtParticipateFestival);

		actorInput = (TextInputLayout) findViewById(R.id.inputActor);
		actorEdit = (AutoCompleteTextView) findViewById(R.id.edtActor);

		singerInput = (TextInputLayout) findViewById(R.id.inputSinger);
		singerEdit = (AutoCompleteTextView) findViewById(R.id.edtSinger);

		lighterInput = (TextInputLayout) findViewById(R.id.inputLighter);
		lighterEdit = (AutoCompleteTextView) findViewById(R.id.edtLighter);

		soundRecorderInput = (TextInputLayout) findViewById(R.id.inputSoundRecorder);
		soundRecorderEdit = (AutoCompleteTextView) findViewById(R.id.edtSoundRecorder);

		cameraManInput = (TextInputLayout) findViewById(R.id.inputCamraMan);
		cameraManEdit = (AutoCompleteTextView) findViewById(R.id.edtCamraMan);

		hormonistInput = (TextInputLayout) findViewById(R.id.inputHormonist);
		hormonistEdit = (AutoCompleteTextView) findViewById(R.id.edtHormonist);

		supplierInput = (TextInputLayout) findViewById(R.id.inputSupplier);
		supplierEdit = (AutoCompleteTextView) findViewById(R.id.edtSupplier);

		aboutLayout = (LinearLayout) findViewById(R.id.lytAbout);
		addWriterImage = (ImageView) findViewById(R.id.imgAddWriter);
		addWriterImage = (ImageView) findViewById(R.id.imgAddWriter);

		festivalLayout = (LinearLayout) findViewById(R.id.lytFestival);

		aboutLabel = (TextView) findViewById(R.id.txtAboutLbl);
		festivalLabel = (TextView) findViewById(R.id.txtFestivalLbl);

		authorFlow = (FlowLayout) findViewById(R.id.flAuthor);
		directorFlow = (FlowLayout) findViewById(R.id.flDirector);
		producerFlow = (FlowLayout) findViewById(R.id.flProducer);
		singerFlow = (FlowLayout) findViewById(R.id.flSinger);
		lighterFlow = (FlowLayout) findViewById(R.id.flLighter);
		cameraManFlow = (FlowLayout) findViewById(R.id.flCamraMan);
		actorFlow = (FlowLayout) findViewById(R.id.flActor);
		hormonistFlow = (FlowLayout) findViewById(R.id.flHormonist);
		soundRecorderFlow = (FlowLayout) findViewById(R.id.flSoundRecorder);
		supplierFlow = (FlowLayout) findViewById(R.id.flSupplier);
		tagsFlow = (FlowLayout) findViewById(R.id.flTags);

		festivalCheckBox = (CheckBox) findViewById(R.id.cbFestival);
		aboutCheckBox = (CheckBox) findViewById(R.id.cbAbout);

		// Layout direction 0 and 1 are View.LAYOUT_DIRECTION_LTR and RTL, so when isLeftToRight is
		// false each flow places chips right to left and gravitates them right. The same pair of
		// calls is repeated for all eleven flows.
		authorFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		authorFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		directorFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		directorFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		producerFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		producerFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		supplierFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		supplierFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		soundRecorderFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		soundRecorderFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		singerFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		singerFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

		lighterFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		lighterFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		actorFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		actorFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

		hormonistFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		hormonistFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		cameraManFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		cameraManFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		tagsFlow.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
		tagsFlow.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT
				: Gravity.RIGHT);

		addWriterImage.setOnClickListener(this);
		aboutLabel.setOnClickListener(this);
		festivalLabel.setOnClickListener(this);
		findViewById(R.id.imgAddTag).setOnClickListener(this);

		ArrayList<KeyValue> subjectAdapter = new ArrayList<KeyValue>();

		SubjectsCallback subjectCallback = new SubjectsCallback(
				UploadMovieSpecificationsActivity.this);
		// The request is a two-item list, a leading "3" and a path; for example, a shop id of 42
		// gives the path "shop?id=42&subjects=1&tab=1".
		List<String> l = TextFormatter.listOf((Object) "3");
		l.add(TextFormatter.builder("shop?id=")
				.append(AppSettings.getInstance().getShopId()).append("&subjects=1&tab=")
				.append(1).toString());

		try {
			// If this throws, the message is toasted and onCreate carries on with
			// the rest of the setup.
			ServerApi.get(null, l, null, subjectCallback);
		} catch (RuntimeException error) {
			PlayerApp.showLongToast(error.getMessage());
			error.getMessage();
			error.fillInStackTrace();
			PlayerApp.reservedNoArg();
		}

		// The first item is a text label rather than an age; positions 1 to 5 hold 3, 7, 12, 15
		// and 18.
		String[] ages = {"\u0627\u0646\u062a\u062e\u0627\u0628 \u0631\u062f\u0647 \u0633\u0646\u06cc", "3", "7", "12", "15", "18"};

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				UploadMovieSpecificationsActivity.this, android.R.layout.simple_spinner_item, ages);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(arrayAdapter);
		ageSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(UploadMovieSpecificationsActivity.this));

		// role codes: director, producer, writer, actor, camera man, hormonist, lighter, singer, sound recorder, supplier
		setupAutoComplete(directorEdit, directorCallback, 1048576);

		setupAutoComplete(producerEdit, producerCallback, 524288);

		// Each role code is a distinct power of two, e.g. 1048576 is 2^20 and 2 is 2^1; the same
		// values pick the flow in both addPerson and onResume, so a new role needs a matching
		// branch in both places.
		setupAutoComplete(writerEdit, writerCallback, 2);

		setupAutoComplete(actorEdit, actorCallback, 2097152);

		setupAutoComplete(cameraManEdit, cameraManCallback, 67108864);
		setupAutoComplete(hormonistEdit, hormonistCallback, 16777216);
		setupAutoComplete(lighterEdit, lighterCallback, 268435456);
		setupAutoComplete(singerEdit, singerCallback, 8388608);
		setupAutoComplete(soundRecorderEdit, soundRecorderCallback, 134217728);
		setupAutoComplete(supplierEdit, supplierCallback, 1073741824);

		// Each box gets its own change listener built with this activity, and that listener also
		// runs when the label clicks in onClick flip the box.
		festivalCheckBox.setOnCheckedChangeListener(new UploadSpecificationsCheckListener(this));
		aboutCheckBox.setOnCheckedChangeListener(new SwitchVisibilityListener(this));

		backButton = (ImageView) findViewById(R.id.btnBack);
		// Rotation depends on isRtl, while the flows above depend on isLeftToRight; these are
		// separate settings calls.
		if(AppSettings.getInstance().isRtl()) backButton.setRotation(180f);

		// The activity-wide font pass runs first, then the same typeface is set on the description
		// layout's children and on each of the 18 TextInputLayouts, which covers every
		// TextInputLayout field in the class.
		PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

		PersianTextUtils.applyFontRecursive(descriptionInput, "IRANYekanMobileRegular.ttf");

		descriptionInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		supplierInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		hormonistInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		cameraManInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		soundRecorderInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		lighterInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		singerInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		participateFestivalInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		festivalWinnerInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		yearInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		timeInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		writerInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		producerInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		imdbRateInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		actorInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		tagsInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		directorInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
		awardWinnerInput.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));

	}

	/**
	 * Runs on every return to the screen; clearing the ten role flows first keeps chips from
	 * doubling each time, and nothing is restored when uploadedContent is null.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		cameraManFlow.removeAllViews();
		soundRecorderFlow.removeAllViews();
		hormonistFlow.removeAllViews();
		actorFlow.removeAllViews();
		lighterFlow.removeAllViews();
		singerFlow.removeAllViews();
		producerFlow.removeAllViews();
		directorFlow.removeAllViews();
		authorFlow.removeAllViews();
		supplierFlow.removeAllViews();
		if (UploadContentActivity.uploadedContent != null)
		{
			if (UploadContentActivity.uploadedContent
					.getPersons().size() > 0)
			{
				for (int i = 0; i < UploadContentActivity.uploadedContent
						.getPersons().size(); i++)
				{

					if (!StringUtils.isEmpty(UploadContentActivity.uploadedContent.
							getPersons().get(i).getName()))
					{
						Person2 person = UploadContentActivity.uploadedContent.
								getPersons().get(i);
						String name = person.getName();
						// Role is set as a long in addPerson and narrowed to int here; every role
						// code used in this class fits in an int, the largest being 1073741824,
						// which is 2^30.
						int type = (int) person.getRole();

						LayoutInflater inflater = getLayoutInflater();

						@SuppressLint("InflateParams")
						View view = inflater.inflate(R.layout.add_subject, null);

						// The tag is this person's index in the persons list at the time the chip
						// is built.
						view.setTag(i);

						int margin = ApiUtils.dpToPixels(this, 3);
						FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
								FlowLayout.LayoutParams.WRAP_CONTENT,
								FlowLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(margin, margin, margin, margin);
						view.setLayoutParams(layoutParams);

						TextView textView = (TextView) view
								.findViewById(R.id.txtPersonName);
						ImageView imageView = (ImageView) view.findViewById(R.id.imgDelete);

						imageView.setImageResource(R.drawable.ic_remove_trash_white);

						view.setOnClickListener(new UploadSpecTagClickListener(this,
								name,
								type));

						// A role that matches no branch leaves the chip built but unattached, so
						// that person stays in the list without being shown.
						if (!StringUtils.isEmpty(name)) {

							textView.setText(name);
							if (type == 2) {

								authorFlow.addView(view);

							} else if (type == 1048576) {

								directorFlow.addView(view);

							} else if (type == 524288) {

								producerFlow.addView(view);

							} else if (type == 1073741824) {

								supplierFlow.addView(view);

							} else if (type == 134217728) {

								soundRecorderFlow.addView(view);

							} else if (type == 8388608) {

								singerFlow.addView(view);

							} else if (type == 268435456) {

								lighterFlow.addView(view);

							} else if (type == 2097152) {

								actorFlow.addView(view);

							} else if (type == 16777216) {

								hormonistFlow.addView(view);

							} else if (type == 67108864) {

								cameraManFlow.addView(view);

							}
						}

						// The font is reapplied to all ten flows after each person is handled, not
						// once after the loop.
						PersianTextUtils.applyViewFont(authorFlow);
						PersianTextUtils.applyViewFont(actorFlow);
						PersianTextUtils.applyViewFont(cameraManFlow);
						PersianTextUtils.applyViewFont(directorFlow);
						PersianTextUtils.applyViewFont(hormonistFlow);
						PersianTextUtils.applyViewFont(producerFlow);
						PersianTextUtils.applyViewFont(lighterFlow);
						PersianTextUtils.applyViewFont(singerFlow);
						PersianTextUtils.applyViewFont(soundRecorderFlow);
						PersianTextUtils.applyViewFont(supplierFlow);
					}

				}

			}

			// Entries go back into their fields by id; ids other than these six are ignored, and
			// if two entries share an id the later one wins because setText overwrites.
			if (UploadContentActivity.uploadedContent.getAttribute().size() > 0) {
				for (int i = 0; i < UploadContentActivity.uploadedContent.getAttribute().size(); i++) {
					KeyValue keyValue = UploadContentActivity.uploadedContent.getAttribute().get(i);
					if (!StringUtils.isEmpty(keyValue.getValue())) {
						int id = keyValue.getId();
						String val = keyValue.getValue();

						switch (id) {
							case 127:
								imdbRateEdit.setText(val);
								break;
							case 128:
								timeEdit.setText(val);
								break;
							case 126:
								festivalWinnerEdit.setText(val);
								break;
							case 124:
								participateFestivalEdit.setText(val);
								break;
							case 123:
								awardWinnerEdit.setText(val);
								break;
							case 120:
								yearEdit.setText(val);
								break;
						}
					}
				}
			}

			// Restored only when non-empty, so an empty stored description keeps whatever text the
			// field already holds.
			if(!StringUtils.isEmpty(UploadContentActivity.uploadedContent.getUploadContent().getDescription()))
			{
				descriptionEdit.setText(UploadContentActivity.uploadedContent.getUploadContent().getDescription());
			}
		}
	}

	/**
	 * Walks the list from the end so that removing index i does not shift entries still to be
	 * checked; every entry with the id is dropped, e.g. ids [127, 128, 127] with id 127 leave
	 * [128].
	 */
	private void removeAttribute(int id)
	{
		for (int i = UploadContentActivity.uploadedContent.getAttribute().size() - 1; i >= 0; i--)
		{
			if (UploadContentActivity.uploadedContent.getAttribute().get(i).getId() == id)
			{
				UploadContentActivity.uploadedContent.getAttribute().remove(i);
			}
		}
	}

	/**
	 * Each call replaces suggestions with a new empty list, so after onCreate it refers to the one
	 * made in the last call, for supplierEdit. The text watcher gets the field and its Runnable,
	 * and the item-click listener gets the field and its role code.
	 */
	private void setupAutoComplete( AutoCompleteTextView textView, Runnable callback, int role)
	{
		suggestions = new ArrayList<String>();
		textView
				.addTextChangedListener(new SearchTextWatcher(
						UploadMovieSpecificationsActivity.this, textView, callback));

		textView.setOnItemClickListener(new AutoCompleteItemClickListener(this, textView, role));

	}

	/**
	 * Sends a person lookup as a two-item list, a leading "1" and a path, with an
	 * AutoCompleteCallback bound to the same role. Example: role 2097152 and name abc give
	 * "person?role=2097152&name=abc", with the name appended as given. A RuntimeException from
	 * ServerApi.get becomes a long toast, and the method returns normally.
	 */
	final void requestPerson(int role, String name)
	{

		AutoCompleteCallback callback = new AutoCompleteCallback(
				UploadMovieSpecificationsActivity.this, role);

		List<String> subArrary = TextFormatter.listOf((Object) "1");
		subArrary.add(new StringBuilder().append("person?role=").append((long) role)
				.append("&name=").append(name).toString());

		try {
			ServerApi.get(null, subArrary, null, callback);
		} catch (RuntimeException error) {
			PlayerApp.showLongToast(error.getMessage());
			error.getMessage();
			error.fillInStackTrace();
			PlayerApp.reservedNoArg();
		}

	}

	/**
	 * Builds a removable chip for the name and, only when the name is non-empty and the role is
	 * one of the ten codes, stores a Person2 with that role in persons and adds the chip to that
	 * role's flow; otherwise nothing is stored and the chip is dropped.
	 */
	void addPerson(String name, int role)
	{
		Person2 person = new Person2();
		LayoutInflater inflater = getLayoutInflater();

		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.add_subject, null);

		// The tag is the index the new Person2 takes, e.g. with four persons already stored the
		// chip gets tag 4.
		view.setTag(UploadContentActivity.uploadedContent.getPersons().size());

		int margin = ApiUtils.dpToPixels(this, 3);
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
				FlowLayout.LayoutParams.WRAP_CONTENT,
				FlowLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(layoutParams);

		TextView textView = (TextView) view
				.findViewById(R.id.txtPersonName);
		ImageView imageView = (ImageView) view.findViewById(R.id.imgDelete);

		imageView.setImageResource(R.drawable.ic_remove_trash_white);

		// The remove listener is bound to the name and role rather than to the tag.
		view.setOnClickListener(new UploadSpecTagRemoveListener(this, name, role));

		if (!StringUtils.isEmpty(name)) {

			textView.setText(name);
			if (role == 2) {

				person.setName(name);
				person.setRole(2L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				authorFlow.addView(view);

			} else if (role == 1048576) {

				person.setName(name);
				person.setRole(1048576L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				directorFlow.addView(view);

			} else if (role == 524288) {

				person.setName(name);
				person.setRole(524288L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				producerFlow.addView(view);

			} else if (role == 1073741824) {

				person.setName(name);
				person.setRole(1073741824L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				supplierFlow.addView(view);

			} else if (role == 134217728) {

				person.setName(name);
				person.setRole(134217728L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				soundRecorderFlow.addView(view);

			} else if (role == 8388608) {

				person.setName(name);
				person.setRole(8388608L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				singerFlow.addView(view);

			} else if (role == 268435456) {

				person.setName(name);
				person.setRole(268435456L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				lighterFlow.addView(view);

			} else if (role == 2097152) {

				person.setName(name);
				person.setRole(2097152L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				actorFlow.addView(view);

			} else if (role == 16777216) {

				person.setName(name);
				person.setRole(16777216L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				hormonistFlow.addView(view);

			} else if (role == 67108864) {

				person.setName(name);
				person.setRole(67108864L);
				UploadContentActivity.uploadedContent.getPersons().add(
						person);
				cameraManFlow.addView(view);

			}
		}

		// The font is reapplied to all ten role flows on every call, including calls that added
		// nothing.
		PersianTextUtils.applyViewFont(authorFlow);
		PersianTextUtils.applyViewFont(actorFlow);
		PersianTextUtils.applyViewFont(cameraManFlow);
		PersianTextUtils.applyViewFont(directorFlow);
		PersianTextUtils.applyViewFont(hormonistFlow);
		PersianTextUtils.applyViewFont(producerFlow);
		PersianTextUtils.applyViewFont(lighterFlow);
		PersianTextUtils.applyViewFont(singerFlow);
		PersianTextUtils.applyViewFont(soundRecorderFlow);
		PersianTextUtils.applyViewFont(supplierFlow);
	}

}
