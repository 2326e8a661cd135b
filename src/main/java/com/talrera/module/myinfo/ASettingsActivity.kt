/*
 * This settings screen shows App.curVersion and signs the user out through APPUtils.outLogin when
 * the logout text is tapped. start() opens it from any Context and passes no extras; everything
 * shown is read in initData.
 */
package com.talrera.module.myinfo

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BasePresenter
import com.talrera.util.APPUtils
import com.zalnelin.quzhua.R

/** Settings: the app's version and signing out (back to the sign-in screen). */
class ASettingsActivity : BaseActivity<Any, BasePresenter<*, *>>() {
    override fun getContentView() = R.layout.ac_settings

    override fun initData() {
        findViewById<TextView>(R.id.tv_version).text = App.curVersion
        // The true flag is passed unchanged to APPUtils.outLogin.
        findViewById<TextView>(R.id.tv_logout).setOnClickListener { APPUtils.outLogin(this, true) }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ASettingsActivity::class.java))
        }
    }
}
