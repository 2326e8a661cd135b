/*
 * Each setter stores its text, with null turned into an empty string, and rebuilds the whole
 * string through compose, which shrinks everything after the left text to 70%. For example, left
 * "99" and right "元" show "99" at full size and "元" at 0.7.
 */
package com.talrera.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows a left text (a price, a name) followed by a smaller right text (its unit). */
public class ComposeTextView extends AppCompatTextView {
    private String leftText = "";
    private String rightText = "";

    public ComposeTextView(Context context) {
        super(context);
    }

    public ComposeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * setText is not overridden, so text set directly leaves both parts unchanged, and their
     * getters keep returning the last composed values.
     */
    public void setLeftText(String text) {
        leftText = text == null ? "" : text;
        compose();
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String text) {
        rightText = text == null ? "" : text;
        compose();
    }

    private void compose() {
        SpannableString s = new SpannableString(leftText + rightText);
        s.setSpan(new RelativeSizeSpan(0.7f), leftText.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(s);
    }
}
