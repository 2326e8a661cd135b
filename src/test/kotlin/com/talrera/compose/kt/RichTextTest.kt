/*
 * Checks that setRichTextContent turns a span's inline CSS colour into a ForegroundColorSpan that
 * covers exactly that span's text. It covers hex colours and both the space- and comma-separated
 * rgb() forms, and other style properties do not get in the way.
 */
package com.talrera.compose.kt

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rich text: a span's inline colour colours that span's text alone. */
@RunWith(RobolectricTestRunner::class)
class RichTextTest {
    /**
     * Renders the HTML into a fresh TextView and describes each colour span as six hex digits
     * followed by the text it covers. Masking with 0xFFFFFF drops the alpha byte, so 0xFFFF0010
     * prints as FF0010.
     */
    private fun colours(html: String): List<String> {
        val view = TextView(RuntimeEnvironment.getApplication())
        view.setRichTextContent(html) {}
        val text = view.text as Spanned
        return text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .map { "%06X ".format(it.foregroundColor and 0xFFFFFF) + text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)) }
    }

    @Test
    fun aSpansColourCoversItsTextOnly() {
        assertEquals(listOf("FF0010 red"), colours("<p>a <span style=\"color: #ff0010;\">red</span> after</p>"))
        assertEquals(listOf("FF0010 red", "00FF00 green"),
            colours("<p><span style=\"color: rgb(255 0 16); font-size: 12px\">red</span> and <span style=\"color: rgb(0, 255.0, 0)\">green</span></p>"))
    }
}
