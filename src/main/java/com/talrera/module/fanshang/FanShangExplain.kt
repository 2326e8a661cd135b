/*
 * Fetches a lottery description for a doll and order and shows it as HTML in a scrolling text
 * view, with inline images loaded asynchronously. newInstance stores both ids in the fragment
 * arguments, and the getters read them back on every access. initData enables scrolling and then
 * calls request. The network callback passes lotteryDesc to setContent, which parses the HTML. For
 * each image, setContent returns an empty UrlDrawable right away and gives its URL, that drawable
 * and this fragment to ImageUtil with an HtmlImageCallback.
 */
package com.talrera.module.fanshang

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.UrlDrawable
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.net.DollService
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrFanshangExplainBinding

class FanShangExplain : BaseKotlinFragment<FrFanshangExplainBinding>() {

    // kept in the arguments, so a restored page has them too
    val dollId: String
        get() = requireArguments().getString("dollId", "")

    /**
     * Falls back to an empty string when the argument is missing; it is sent along with dollId in
     * request.
     */
    private val orderId: String
        get() = requireArguments().getString("orderId", "")

    companion object {
        @JvmStatic
        fun newInstance(dollId: String, orderId: String): FanShangExplain {
            val args = Bundle()
            val fragment = FanShangExplain()
            args.putString("dollId", dollId)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        super.initData()
        // Lets the TextView scroll its own overflowing text, so a long description needs no
        // surrounding scroll container.
        getViewBinding()?.tvExplain?.movementMethod = ScrollingMovementMethod.getInstance()
        request()
    }

    fun setContent(content: String) {

        // An empty description returns early and leaves any text already shown.
        if (TextUtils.isEmpty(content)) return

        // Html calls this once for each img source while parsing and expects a Drawable back
        // synchronously, so it gets a placeholder rather than a loaded image.
        val imageGetter = Html.ImageGetter {
            loadHtmlImage(
                this@FanShangExplain,
                it
            )
        }
        // Passing null as the TagHandler makes tags that Html does not support get dropped.
        val sequence = Html.fromHtml(content, imageGetter, null)
        getViewBinding()?.tvExplain?.text = sequence
    }


    private fun loadHtmlImage(explain: FanShangExplain, url: String): Drawable? {
        val urlDrawable = UrlDrawable()
        ImageUtil.loadOnlyForHtmlSupport(explain.context, url, HtmlImageCallback(urlDrawable, explain))
        return urlDrawable
    }


    fun request() {
        val service = App.retrofit.create(DollService::class.java)
        service.requestShangChi(dollId, orderId).enqueue(object : Tcallback<BaseEntity<ShangChiBean>>() {
            override fun onCallback(result: BaseEntity<ShangChiBean>?, code: Int) {

                // A non-positive code or a null body counts as failure, and nothing on screen
                // changes.
                if (code <= 0 || result == null) return

                // A null data or lotteryDesc also leaves the view unchanged.
                result.data?.lotteryDesc?.apply {
                    setContent(this)
                }
            }
        })
    }
}
