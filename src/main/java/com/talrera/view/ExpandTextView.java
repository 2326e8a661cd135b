/*
 * Wraps one inner TextView built from the same attributes. While collapsed, it cuts its own
 * measured height to the bottom of the second line, and the inner view keeps its full layout.
 * expand and retract only flip the flag and request a new layout.
 */
package com.talrera.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A text that shows its first two lines until expand() and again after retract(). */
public class ExpandTextView extends FrameLayout {
    private static final int LINES = 2;
    private final TextView textView;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view reads the same attributes, so its id is cleared so that it does not share
        // the wrapper's id, and its background and padding are reset so that they apply only once,
        // on the wrapper.
        textView = new TextView(context, attrs);
        textView.setId(NO_ID);
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The whole text; its line count is that of the full text. */
    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void expand() {
        expanded = true;
        requestLayout();
    }

    public void retract() {
        expanded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = textView.getLayout();
        if (!expanded && layout != null && layout.getLineCount() > LINES) {
            // For example, top padding 4, no bottom padding and a second line ending at 40 px give
            // a height of 44; the text below is cut off by the frame.
            int height = getPaddingTop() + getPaddingBottom() + layout.getLineBottom(LINES - 1);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }
}
