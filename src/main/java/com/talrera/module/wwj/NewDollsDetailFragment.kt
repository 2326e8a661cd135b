/*
 * newInstance keeps the room info and the postage. onCreateView writes three text lines into a
 * scrolled column: the name, the price per try and the postage. It then requests the doll details
 * and appends one full-width image for each non-blank entry of image2.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talrera.bean.other.DollsDetailsEntity
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.net.DollService
import com.talrera.util.image.ImageUtil

/** 娃娃详情: the doll's name, price and postage, then its detail pictures (image2, comma-separated). */
class NewDollsDetailFragment : Fragment() {
    private var room: EnterRoomInfo.RoomInfo? = null
    private var postage = 0

    companion object {
        @JvmStatic
        fun newInstance(room: EnterRoomInfo.RoomInfo, postage: Int): NewDollsDetailFragment {
            val fragment = NewDollsDetailFragment()
            fragment.arguments = Bundle()
            fragment.room = room
            fragment.postage = postage
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(inflater.context)
        page.orientation = LinearLayout.VERTICAL
        page.setPadding(32, 32, 32, 32)
        // coinType 0 picks the 金币 unit; any other value, and a null room, picks 银币.
        val unit = if (room?.coinType == 0) "金币" else "银币"
        // Postage of zero or below shows 包邮, while 8 shows 邮费8元.
        for (line in listOf(room?.name, "${room?.price}$unit/次", if (postage > 0) "邮费${postage}元" else "包邮")) {
            page.addView(TextView(inflater.context).apply { text = line; textSize = 15f })
        }
        App.retrofit.create(DollService::class.java).requestDollsDetails(room?.dollId).enqueue(object : Tcallback<BaseEntity<DollsDetailsEntity>>(this) {
            override fun onCallback(entity: BaseEntity<DollsDetailsEntity>?, code: Int) {
                // A failed call keeps only the three text lines.
                if (code <= 0) return
                // An image2 of "a.jpg,,b.jpg" splits into three parts; the blank middle part is
                // dropped, leaving two images in order.
                entity!!.data.image2?.split(",")?.filter { it.isNotBlank() }?.forEach { url ->
                    val image = ImageView(page.context)
                    // adjustViewBounds together with full width and wrap height lets each picture
                    // keep its aspect ratio at the page width.
                    image.adjustViewBounds = true
                    page.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    ImageUtil.loadInto(this@NewDollsDetailFragment, url, image)
                }
            }
        })
        return ScrollView(inflater.context).apply { addView(page) }
    }
}
