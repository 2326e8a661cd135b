/*
 * On a finger lift over a URLSpan, the span's URL goes to a DoNextListener and the event is
 * consumed; every other touch gets the parent's default handling.
 */
package com.talrera.compose.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link taps in rich text go to the listener instead of opening a browser; the text still scrolls. */
public class InternalMovementMethod extends LinkMovementMethod {
    private final LUtils.DoNextListener listener;

    public InternalMovementMethod(LUtils.DoNextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps the touch into layout coordinates: a tap at y=120 with top padding 20 and
            // scrollY 300 gives y=400.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                // With a null listener the tap is still consumed, so the link does nothing.
                if (listener != null) listener.doNext(links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
