/*
 * Screen for one topic's title and dolls. initData picks a layout manager from the layoutType
 * extra and binds the NewMainAdapter. It then fetches every topic from the server and keeps only
 * the one whose thematicId equals the extra passed by start. A tap becomes an in-app url that
 * APPUtils.dealUrl handles.
 */
package com.talrera.module.wawaList

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrera.bean.MainDolls
import com.talrera.bean.other.MainNewestData
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BasePresenter
import com.talrera.module.main.NewMainAdapter
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.zalnelin.quzhua.R

/**
 * A special topic of the lobby: its title and dolls, laid out by layoutType (1 a row, 2 a column,
 * 3 a grid of three); a tap opens the doll's rooms.
 */
class SpecialTopicActivity : BaseActivity<Any, BasePresenter<*, *>>() {
    private val adapter = NewMainAdapter(ArrayList())

    override fun getContentView() = R.layout.ac_special_topic

    override fun initData() {
        val list = findViewById<RecyclerView>(R.id.za)
        // Any other value gives a vertical list, and so does a missing extra, which reads as 2.
        list.layoutManager = when (intent.getIntExtra("layoutType", 2)) {
            1 -> LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            3 -> GridLayoutManager(this, 3)
            else -> LinearLayoutManager(this)
        }
        adapter.bindToRecyclerView(list)
        // Each tapped item is cast to MainDolls, and its dollId is appended to the listOrRoom url.
        adapter.setOnItemClickListener { a, _, position ->
            APPUtils.dealUrl(this, "app://listOrRoom&dollId=" + (a.getItem(position) as MainDolls).dollId)
        }
        val thematicId = intent.getStringExtra("thematicId")
        App.retrofit.create(DollService::class.java).getSpecialTopic().enqueue(object : Tcallback<BaseEntity<MainNewestData>>() {
            override fun onCallback(t: BaseEntity<MainNewestData>?, code: Int) {
                // A failed call (code zero or below), missing data or no matching id all leave the
                // screen empty. A null thematicId matches only a topic whose id is also null.
                val topic = if (code > 0) t?.data?.list?.firstOrNull { it.thematicId == thematicId } else null
                // isFinishing skips view updates when the answer arrives after the screen has
                // begun closing.
                if (topic == null || isFinishing) return
                findViewById<TextView>(R.id.abs).text = topic.title
                adapter.setNewData(topic.coverPicList)
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context, thematicId: String?, layoutType: Int) {
            context.startActivity(Intent(context, SpecialTopicActivity::class.java)
                .putExtra("thematicId", thematicId).putExtra("layoutType", layoutType))
        }
    }
}
