/*
 * Tests RecyclerAdapter's paging through a Rows subclass shown in a real RecyclerView.
 * setRefresh(true) resets nextPage to 1, and the next onLoadSuccess replaces the data.
 * setRefresh(false) makes onLoadSuccess append instead, and nextPage then points one past the page
 * just loaded. The second argument of onLoadSuccess decides whether binding the last row calls the
 * load-more listener.
 */
package com.talrera.module.common.adapter

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecyclerAdapterTest {
    private class Rows(context: Context) : RecyclerAdapter<String>(context, android.R.layout.simple_list_item_1) {
        /**
         * Counts how often the empty-state row is bound; that row is the adapter's only row after
         * a refresh brings no data.
         */
        var emptyRows = 0

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(android.R.id.text1, item)
        }

        override fun convertEmpty(helper: BaseViewHolder) {
            emptyRows++
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = Rows(activity)

    /**
     * Attaching the adapter to a list in the activity's content lets a looper drain bind rows,
     * which runs convert, convertEmpty and the load-more check.
     */
    init {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
    }

    private fun page(name: String, size: Int) = (1..size).map { "$name$it" }

    private fun showRows() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun refreshReplacesThePagesAndLoadingMoreAppendsTheNextPage() {
        adapter.setRefresh(true)
        assertEquals(1, adapter.nextPage)
        adapter.onLoadSuccess(page("a", 20), true)
        adapter.setRefresh(false)
        // Leaving refresh mode after page 1 points nextPage at 2. Appending page b then moves it
        // to 3, and its 5 rows follow the first 20, so index 24 holds b5.
        assertEquals(2, adapter.nextPage)
        adapter.onLoadSuccess(page("b", 5), false)
        assertEquals(25, adapter.dataSize)
        assertEquals("b5", adapter.getItem(24))
        assertEquals(3, adapter.nextPage)

        adapter.setRefresh(true)
        assertEquals(1, adapter.nextPage)
        adapter.onLoadSuccess(listOf("c1"), false)
        assertEquals(listOf("c1"), adapter.data)
        adapter.setRefresh(false)
        assertEquals(2, adapter.nextPage)

        // A refresh that brings nothing shows the empty row.
        adapter.setRefresh(true)
        adapter.onLoadSuccess(emptyList(), false)
        showRows()
        assertEquals(1, adapter.itemCount)
        assertEquals(1, adapter.emptyRows)
    }

    @Test
    fun theLastRowAsksForMoreOnceAndOnlyWhileTheServerHasMore() {
        var asked = 0
        adapter.setOnLoadMoreListener { asked++ }
        adapter.setRefresh(true)
        adapter.onLoadSuccess(page("a", 3), true)
        showRows()
        assertEquals(1, asked)
        // Rebinding the same last row does not ask again; only a newly loaded page with more to
        // come triggers another request.
        adapter.notifyDataSetChanged()
        showRows()
        assertEquals(1, asked)

        adapter.setRefresh(false)
        adapter.onLoadSuccess(page("b", 3), true)
        showRows()
        assertEquals(2, asked)

        adapter.onLoadSuccess(page("c", 3), false)
        showRows()
        assertEquals(2, asked)
        assertEquals(9, adapter.dataSize)
    }
}
