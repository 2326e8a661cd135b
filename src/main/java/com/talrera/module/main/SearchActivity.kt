/*
 * Searches doll names on the device. It first fetches the category list, then fetches up to 100
 * dolls of each category and keeps those whose name contains the typed word. Matches collect in
 * one list, shown in a two-column grid as each category's page arrives. A tap passes the doll's id
 * to APPUtils.dealUrl.
 */
package com.talrera.module.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrera.bean.DollTypeInfo
import com.talrera.bean.MainBaseDolls
import com.talrera.bean.MainDolls
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BasePresenter
import com.talrera.util.APPUtils
import com.zalnelin.quzhua.R

/** Finds the lobby's dolls by name, among the dolls of every category; a tap opens the doll's rooms. */
class SearchActivity : BaseActivity<Any, BasePresenter<*, *>>() {
    /**
     * Starts empty; each search swaps in a fresh list.
     */
    private val adapter = NewMainAdapter(ArrayList())

    override fun getContentView() = R.layout.ac_search

    override fun initData() {
        val list = findViewById<RecyclerView>(R.id.za)
        list.layoutManager = GridLayoutManager(this, 2)
        adapter.bindToRecyclerView(list)
        // This view shows whenever the list is empty: while a search is still loading, and when
        // nothing matched.
        adapter.setEmptyView(layoutInflater.inflate(R.layout.a8, list, false))
        adapter.setOnItemClickListener { a, _, position ->
            APPUtils.dealUrl(this, "app://listOrRoom&dollId=" + (a.getItem(position) as MainDolls).dollId)
        }
        val input = findViewById<EditText>(R.id.search_input)
        findViewById<View>(R.id.tv_search).setOnClickListener { search(input.text.toString().trim()) }
    }

    private fun search(word: String) {
        // A blank word, after trim, sends no request and keeps the previous results on screen.
        if (word.isEmpty()) return
        val found = ArrayList<MainDolls>()
        // The adapter holds this same list, so the callbacks below only add to it and call
        // notifyDataSetChanged; no further setNewData call is needed.
        adapter.setNewData(found)
        val model = App.retrofit.create(IMainMVP.Model::class.java)
        model.getWaWaType().enqueue(object : Tcallback<BaseEntity<DollTypeInfo>>() {
            override fun onCallback(t: BaseEntity<DollTypeInfo>?, code: Int) {
                // Zero or below means the category call failed, and the search ends with an empty
                // list.
                if (code <= 0) return
                for (type in t!!.data.dollTypes) {
                    // The request asks for page 1 with size 100, so only the first 100 dolls of
                    // each category are searched.
                    model.getWaWaData(1, 100, type.dollType).enqueue(object : Tcallback<BaseEntity<MainBaseDolls>>() {
                        override fun onCallback(page: BaseEntity<MainBaseDolls>?, pageCode: Int) {
                            if (pageCode <= 0) return
                            for (doll in page!!.data.dolls ?: emptyList()) {
                                // The match is a case-sensitive substring test, and a null name
                                // never matches. A doll listed under two categories is added once,
                                // compared by dollId.
                                if (doll.dollName?.contains(word) != true || found.any { it.dollId == doll.dollId }) continue
                                doll.itemType = doll.videoType
                                found.add(doll)
                            }
                            // Runs after each category's page, so the grid grows while other calls
                            // are still coming back, in whatever order they arrive.
                            adapter.notifyDataSetChanged()
                        }
                    })
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
        }
    }
}
