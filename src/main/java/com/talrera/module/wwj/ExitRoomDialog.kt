package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.zalnelin.quzhua.R

/** Asked on the first exit of the day without a catch: leave the room, or stay and play on. */
class ExitRoomDialog : RoomDialog() {

    companion object {
        @JvmStatic
        fun newInstance(): ExitRoomDialog = ExitRoomDialog().apply { arguments = Bundle() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.title, "今天还没抓中哦")
        text(R.id.msg, "多试几次，娃娃就是你的")
        button(R.id.negative, "狠心离开") {
            dismissAllowingStateLoss()
            (activity as? WaWaLiveRoomActivity)?.exit()
        }
        button(R.id.positive, "再玩一会") { dismissAllowingStateLoss() }
    }
}
