/*
 * Edit text that colours hashtags and mentions blue. highlightRunnable rebuilds the whole text
 * with a colour span for each match and puts it back. Each constructor adds a HashTagWatcher built
 * with this view as a text listener.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import ir.mehr.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagEditTextView extends AppCompatEditText {
    /**
     * False only while highlightRunnable rewrites the text, true otherwise.
     */
    Boolean highlightEnabled = true;
    Runnable highlightRunnable = () -> {
        highlightEnabled = false;
        int oldStartSelection = getSelectionStart();
        int oldEndSelection = getSelectionEnd();
        //reset color
        getEditableText().clearSpans();

        CharSequence mText = getText();
        Spannable newText = new SpannableString(mText);
        // A tag is # or @ followed by one or more ASCII letters, digits, underscores, Arabic
        // letters or Arabic-Indic digits; a lone # or @ is not coloured.
        Pattern pattern = Pattern.compile("[#@][a-zA-Z0-9_\u0627-\u06CC\u06F0-\u06F9\u0660-\u0669]+");
        Matcher matcher = pattern.matcher(getText());
        while (matcher.find()) {
            newText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Blue)),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replacing the text moves the cursor, so the selection saved above is restored next.
        setText(newText);
        setSelection(oldStartSelection, oldEndSelection);
        highlightEnabled = true;
    };

    public HashTagEditTextView(Context context) {
        super(context, null, R.attr.editTextStyle);
        setupTextWatcher();
    }

    public HashTagEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.editTextStyle);
        setupTextWatcher();
    }

    public HashTagEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        addTextChangedListener(new HashTagWatcher(this));
    }
}
