/*
 * Binds each watcher row by loading the user's avatar url into the audience_avatar image; nothing
 * else of the user is shown.
 */
package com.talrera.module.wwj

import android.content.Context
import com.talrera.bean.other.AudienceBaseInfo
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.zalnelin.quzhua.R

/** The avatars of the room's watchers (layout R.layout.fy). */
class AudienceAdapter(context: Context?, layout: Int) : RecyclerAdapter<AudienceBaseInfo.AudienceUser>(context, layout) {
    override fun convert(helper: BaseViewHolder, item: AudienceBaseInfo.AudienceUser) {
        helper.setImageUrl(R.id.audience_avatar, item.avatar)
    }
}
