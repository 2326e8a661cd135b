/*
 * Dialog showing one ad image from an AdServiceInnerInfo. Tapping the image opens the info's link
 * and closes the dialog. The info reaches the dialog only through newInstance, which stores it in
 * the arguments that the info getter reads on each access.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.zalnelin.quzhua.R
import com.talrera.bean.AdServiceInnerInfo
import com.talrera.module.base.CompatDialogK
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.DialogAddWxWelfareBinding

/**
 *添加微信福利弹窗
 */
class AddWxWelfareDialog : CompatDialogK<DialogAddWxWelfareBinding>() {
    // kept in the arguments, so a recreated dialog has it too
    val info: AdServiceInnerInfo
        get() = requireArguments().getSerializable("info") as AdServiceInnerInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog window is created, so it takes effect.
        setStyle(STYLE_NO_TITLE, R.style.gt)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            // Reading info throws when the arguments lack it, so the dialog must be built by
            // newInstance.
            ImageUtil.loadInto(requireActivity(), info.adImage, ivPic)
            ivPic.setOnClickListener { onPicClick(it) }
        }
    }

    private fun onPicClick(view: View) {
        APPUtils.dealUrl(requireActivity(), info.link)
        // State loss is allowed so that a tap after the activity saved its state does not throw.
        dismissAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(info: AdServiceInnerInfo): AddWxWelfareDialog {
            val args = Bundle()
            val fragment = AddWxWelfareDialog()
            args.putSerializable("info", info)
            fragment.arguments = args
            return fragment
        }
    }
}
