/*
 * newInstance stores the round's flow and room id, and setData supplies the reasons. onViewCreated
 * builds the title, one row per reason and the close and submit buttons through RoomDialog
 * helpers. Tapping a row recolours it and remembers its reason. submit sends flow, room id and
 * reason, and on success writes the flow into the shared game state before closing.
 */
package com.talrera.module.wwj

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil
import com.talrera.module.app.App
import com.talrera.module.base.MyContext
import com.talrera.net.DollService
import com.zalnelin.quzhua.R

/**
 * 申诉 of the round in play: pick a reason, then submit. Once the server takes it, the round's
 * flow is recorded as appealed, so the room refuses a second appeal of it.
 */
class AppealDialog : RoomDialog() {
    private var flow: String? = null
    private var roomId: String? = null
    private var reasons: List<String>? = null
    /**
     * chosen and chosenRow stay null until the first tap, and chosenRow lets the next tap return
     * the old row to grey.
     */
    private var chosen: String? = null
    private var chosenRow: TextView? = null

    companion object {
        @JvmStatic
        fun newInstance(flow: String?, roomId: String?): AppealDialog {
            val fragment = AppealDialog()
            fragment.arguments = Bundle()
            fragment.flow = flow
            fragment.roomId = roomId
            return fragment
        }
    }

    /**
     * Call this before the view is created, because onViewCreated reads reasons only once. It
     * returns this so it can follow newInstance in a chain.
     */
    fun setData(reasons: List<String>?): AppealDialog {
        this.reasons = reasons
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.title, "申诉本局")
        button(R.id.close, "关闭") { dismissAllowingStateLoss() }
        rows(reasons, { it }) { reason, row ->
            chosenRow?.setTextColor(Color.DKGRAY)
            row.setTextColor(Color.parseColor("#FF7A2F"))
            chosen = reason
            chosenRow = row
        }
        button(R.id.positive, "提交申诉") { submit() }
    }

    private fun submit() {
        // With no reason picked, a toast is shown and no request is sent.
        val reason = chosen ?: return ToastUtil.show("请选择申诉原因")
        App.retrofit.create(DollService::class.java).submitAppeal(flow, roomId, reason)
            .enqueue(object : Tcallback<BaseEntity<Any>>(this) {
                override fun onCallback(entity: BaseEntity<Any>?, code: Int) {
                    if (code > 0) {
                        MyContext.gameState.appealedFlow = flow
                        ToastUtil.show("申诉已提交，我们会尽快处理")
                        dismissAllowingStateLoss()
                    }
                }
            }.acceptNullData(true))
    }
}
