package com.talrera.module.main

import android.net.Uri
import com.talrera.module.app.AppConfig
import com.talrera.module.base.BaseActivity

/** Customer service: its web page (AppConfig.H5_URL + "kefu") in the app's web view. */
class KefuWeb private constructor(private val activity: BaseActivity<*, *>?) {

    /** question, when given, is handed to the page as "q". */
    fun launchKefu(question: String?) {
        val act = activity ?: return
        var url = AppConfig.H5_URL + "kefu"
        if (!question.isNullOrEmpty()) url += "?q=" + Uri.encode(question)
        WebViewActivity.toWebView(act, url)
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: BaseActivity<*, *>?) = KefuWeb(activity)
    }
}
