/*
 * newInstance keeps the rules text, and onViewCreated shows it under a fixed title with a button
 * that only dismisses.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.zalnelin.quzhua.R

/** 玩法说明: the room's play rules (PlayTypeEntity.describe). */
class LivePlayShowDialog : RoomDialog() {
    /**
     * It stays empty until newInstance sets it, so a dialog created any other way shows a blank
     * message.
     */
    private var describe = ""

    companion object {
        @JvmStatic
        fun newInstance(describe: String): LivePlayShowDialog {
            val fragment = LivePlayShowDialog()
            fragment.arguments = Bundle()
            fragment.describe = describe
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.title, "玩法说明")
        text(R.id.msg, describe)
        button(R.id.positive, "我知道了") { dismissAllowingStateLoss() }
    }
}
