/*
 * This profile screen reads the signed-in account from App.myAccount once, in initData, and fills
 * the avatar, nick and id views from it. Changes to the account made while the screen is open only
 * show the next time it is opened.
 */
package com.talrera.module.myinfo

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BasePresenter
import com.talrera.util.image.ImageUtil
import com.zalnelin.quzhua.R

/** The user's profile: avatar, nick and id of the signed-in account. */
class PersonalInfoActivity : BaseActivity<Any, BasePresenter<*, *>>() {
    override fun getContentView() = R.layout.ac_personal_info

    override fun initData() {
        val data = App.myAccount.data
        ImageUtil.loadImg(findViewById<ImageView>(R.id.civ_avatar), data.avatar)
        findViewById<TextView>(R.id.tv_name).text = data.nick
        findViewById<TextView>(R.id.tv_id).text = data.userId
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // start() passes no extras; everything shown comes from App.myAccount.
            context.startActivity(Intent(context, PersonalInfoActivity::class.java))
        }
    }
}
