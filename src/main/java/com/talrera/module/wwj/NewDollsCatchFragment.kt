/*
 * onCreateView returns a scroll view over a vertical column and immediately requests the catch
 * record for the dollId held in MyContext.gameState. The answer adds one text line per catcher.
 * When the call failed or the list is empty, it adds a single prompt line instead.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talrera.bean.other.AudienceBaseInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.MyContext
import com.talrera.net.DollService

/** 抓中记录: who caught the doll of the room the user is in. */
class NewDollsCatchFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): NewDollsCatchFragment = NewDollsCatchFragment().apply { arguments = Bundle() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(inflater.context)
        page.orientation = LinearLayout.VERTICAL
        page.setPadding(32, 32, 32, 32)
        // The doll id is read once, when the view is created, so a later doll change does not
        // reload this list.
        App.retrofit.create(DollService::class.java).reqCatchRecord(MyContext.gameState.dollId).enqueue(object : Tcallback<BaseEntity<AudienceBaseInfo>>(this) {
            override fun onCallback(entity: BaseEntity<AudienceBaseInfo>?, code: Int) {
                val list = if (code > 0) entity!!.data.list else null
                val lines = if (list.isNullOrEmpty()) listOf("还没有人抓中，快来做第一个吧") else list.map { "${it.nick} 抓中了娃娃" }
                lines.forEach { page.addView(TextView(page.context).apply { text = it; textSize = 14f; setPadding(0, 16, 0, 16) }) }
            }
        })
        return ScrollView(inflater.context).apply { addView(page) }
    }
}
