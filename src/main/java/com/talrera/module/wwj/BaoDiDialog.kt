/*
 * newInstance keeps the reward entity. onViewCreated shows either the cleared-progress text or the
 * catches still needed. While leftTime is above zero it runs a countdown whose end closes the
 * dialog.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talrera.bean.live.BasicRewardEntity
import com.talrera.bean.other.WaWaListInfo
import com.zalnelin.quzhua.R

/**
 * 保底: how many more catches make a catch sure, and how long that lasts. Outside the room
 * "去抓娃娃" enters the guarantee's room; in the room it closes the dialog.
 */
class BaoDiDialog : RoomDialog() {
    private lateinit var entity: BasicRewardEntity

    companion object {
        @JvmStatic
        fun newInstance(entity: BasicRewardEntity): BaoDiDialog {
            val fragment = BaoDiDialog()
            fragment.arguments = Bundle()
            fragment.entity = entity
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.title, "保底奖励")
        text(R.id.msg, if (entity.clear) "保底进度已清空" else "再抓${entity.leftCatch}次必中")
        button(R.id.close, "关闭") { dismissAllowingStateLoss() }
        button(R.id.positive, "去抓娃娃") {
            // A room opens only when the host is not already the live room and the entity names a
            // room; otherwise the button just dismisses.
            if (activity !is WaWaLiveRoomActivity && !TextUtils.isEmpty(entity.roomId)) {
                val info = WaWaListInfo()
                info.roomId = entity.roomId
                info.dollId = entity.dollId.toInt()
                WaWaLiveRoomActivity.start(context, info)
            }
            dismissAllowingStateLoss()
        }
        if (entity.leftTime > 0) {
            countDown(entity.leftTime.toLong(), {
                // leftTime is split into hours, minutes and seconds, so 3725 gives 1:02:05.
                text(R.id.time, String.format("%d:%02d:%02d后结束", it / 3600, it % 3600 / 60, it % 60))
            }) { dismissAllowingStateLoss() }
        }
    }
}
