/*
 * Shows one free-room doll's image, name and price, and when confirmed opens the live room for
 * that doll and closes itself. newInstance passes in the room info and source type. onViewCreated
 * reads both to bind the views and to build the payload that starts the room.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.talrera.bean.FreeRoomInfo
import com.talrera.bean.other.WaWaListInfo
import com.talrera.module.base.CompatDialogK
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.DialogRecommendBinding

class RecommendDialog : CompatDialogK<DialogRecommendBinding>() {

    private lateinit var info: FreeRoomInfo
    private var fromType = 0

    companion object {
        @JvmStatic
        fun newInstance(
            info: FreeRoomInfo,
            fromType: Int
        ): RecommendDialog {
            val args = Bundle()
            val fragment = RecommendDialog()
            fragment.arguments = args
            // onViewCreated reads info, which is lateinit, so the dialog has to be built through
            // newInstance.
            fragment.info = info
            fragment.fromType = fromType
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            ImageUtil.loadInto(this@RecommendDialog, info.icon, civImg)
            tvName.text = info.dollName
            tvPrice.setLeftText(info.price.toString())
            tvSure.setOnClickListener {
                // Only the room id, doll id and fromType are copied into the payload handed to
                // WaWaLiveRoomActivity.start.
                val waWaListInfo = WaWaListInfo()
                waWaListInfo.roomId = info.roomId
                waWaListInfo.dollId = info.dollId
                waWaListInfo.fromType = fromType
                WaWaLiveRoomActivity.start(context, waWaListInfo)
                dismissAllowingStateLoss()
            }
        }
    }
}
