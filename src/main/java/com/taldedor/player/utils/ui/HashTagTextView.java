/*
 * Text view that turns hashtags and web links in any text set on it into spans. setText rebuilds
 * the text around each match and wraps the match in a LinkSpan built with this view and the
 * matched string. The constructors set the link colour and LinkMovementMethod so clickable spans
 * can receive taps.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.mehr.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagTextView extends AppCompatTextView {

    Context context;

    public HashTagTextView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.Blue));
        setMovementMethod(LinkMovementMethod.getInstance());
        this.context = context;
    }

    public HashTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.Blue));
        setMovementMethod(LinkMovementMethod.getInstance());
        this.context = context;
    }

    public HashTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.Blue));
        setMovementMethod(LinkMovementMethod.getInstance());
        this.context = context;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder temp = new SpannableStringBuilder();

        String textString = "";

        // Matches # followed by word characters and Arabic characters, or an ftp, http or https
        // URL.
        Pattern pattern = Pattern.compile("[#][a-zA-Z0-9_\u0622\u0627-\u06CC\u06F0-\u06F9\u0660-\u0669]+|(ftp|http|https):\\/\\/(\\w+:{0,1}\\w*@)?(\\S+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/]))?");
        Matcher matcher = pattern.matcher(text);
        int count = 0;
        while (matcher.find()) {
            textString = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            if (count < start)
                temp.append(text.subSequence(count, start));
            int spanStart = temp.length();
            // Links are shown as a reference label, hashtags as they are
            if (textString.startsWith("http"))
                temp.append(getContext().getString(R.string.reference_link));
            else
                temp.append(text.subSequence(start, end));
            temp.setSpan(new LinkSpan(this, textString), spanStart, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            count = end;
        }
        if (count < text.length())
            temp.append(text.subSequence(count, text.length()));

        super.setText(temp, type);
    }
}
