/*
 * Loads the chip count for one doll when the view appears, fills a progress bar and a counter with
 * it, and lets the button compose only when the count reaches the total. dollId and from live in
 * plain fields set by newInstance, and the arguments bundle stays empty. full is the state that
 * the count callback writes and compose() reads.
 */
package com.talrera.module.chipCompose

import android.os.Bundle
import android.view.View
import com.talrera.bean.chip.RoomChipInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.CompatDialogK
import com.talrera.net.DollService
import com.talrera.voicebroadcast.databinding.DialogComposeDollBinding
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus

/**
 * 碎片合成: a doll's chips against the number that makes the doll. With all of them "立即合成"
 * composes it; the room (from 0) then recounts its chips (MsgEvent 2046), the mini program (from
 * 1) hears of the success through its host activity.
 */
class ComposeDollDialog : CompatDialogK<DialogComposeDollBinding>() {
    private var dollId: String? = null
    private var from = 0
    /**
     * Stays false until the count arrives, so a tap before then only shows the shortage toast.
     */
    private var full = false

    companion object {
        @JvmStatic
        fun newInstance(dollId: String?, from: Int): ComposeDollDialog {
            val fragment = ComposeDollDialog()
            fragment.arguments = Bundle()
            fragment.dollId = dollId
            fragment.from = from
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.gt)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding there are no views, so neither the buttons nor the count request are
        // set up.
        val binding = viewBinding ?: return
        binding.close.setOnClickListener { dismissAllowingStateLoss() }
        binding.tvButton.setOnClickListener { compose() }
        App.retrofit.create(DollService::class.java).reqRoomChipCount(dollId).enqueue(object : Tcallback<BaseEntity<RoomChipInfo>>(this) {
            override fun onCallback(entity: BaseEntity<RoomChipInfo>?, code: Int) {
                // A code of 0 or less leaves the bar and button as laid out and full false.
                if (code <= 0) return
                val chips = entity!!.data
                // Example: fragmentNum 7 of total 10 gives full false and the button reads 还差3片,
                // while 10 or more of 10 sets full and shows 立即合成.
                full = chips.fragmentNum >= chips.total
                binding.progressbar.max = chips.total
                binding.progressbar.progress = chips.fragmentNum
                binding.ctvProgress.setLeftText("${chips.fragmentNum}")
                binding.ctvProgress.setRightText("/${chips.total}")
                binding.tvButton.text = if (full) "立即合成" else "还差${chips.total - chips.fragmentNum}片"
            }
        })
    }

    private fun compose() {
        // The toast is shown and the function returns before any request is made.
        if (!full) return ToastUtil.show("碎片不足，继续抓娃娃收集碎片吧")
        App.retrofit.create(DollService::class.java).composeChip(dollId).enqueue(object : Tcallback<BaseEntity<Any>>(this) {
            override fun onCallback(entity: BaseEntity<Any>?, code: Int) {
                if (code <= 0) return
                ToastUtil.show("合成成功，可前往我的娃娃查看")
                // A host that is not a BaseActivity turns the cast into null, and then nothing is
                // called.
                if (from == 1) (activity as? BaseActivity<*, *>)?.handleComposeSuccess() else EventBus.getDefault().post(MsgEvent.obtain(2046))
                dismissAllowingStateLoss()
            }
        }.acceptNullData(true))
    }
}
