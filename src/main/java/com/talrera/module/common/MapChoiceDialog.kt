/*
 * Shows a dialog that lists the installed map apps out of three and opens the chosen one at a
 * stored location. newInstance puts a HisLocationBean into the arguments, and onCreate reads it
 * back. onViewCreated drops each app from maps that isAvilible does not find, then fills the list
 * from what remains. If none remains, a toast is shown and the dialog dismisses itself. Otherwise
 * onMapItemClick dispatches by label to one of three methods, and each starts an ACTION_VIEW
 * intent with that app's URI.
 */
package com.talrera.module.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.ExposedDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnelin.quzhua.R
import com.talrera.compose.util.LogUtil
import com.talrera.compose.util.ToastUtil
import com.talrera.voicebroadcast.databinding.DialogMapChoiceBinding

import java.io.Serializable

class MapChoiceDialog : ExposedDialogFragment() {

    /**
     * Set in onCreate from the arguments; reading it before then throws because it is lateinit.
     */
    lateinit var bean: HisLocationBean
    lateinit var binding: DialogMapChoiceBinding
    /**
     * Display labels in list order; onViewCreated removes the labels of apps that are not
     * installed, and this same list backs the adapter.
     */
    val maps = arrayListOf<String>("高德地图", "百度地图", "腾讯地图")
    /**
     * Maps each label in maps to the package name that isAvilible checks; keys must match the
     * labels exactly, since both the filter and onMapItemClick compare strings.
     */
    val mapKV = mutableMapOf(
        "高德地图" to "com.autonavi.minimap",
        "百度地图" to "com.baidu.BaiduMap",
        "腾讯地图" to "com.tencent.map"
    )

    /**
     * Returns true when getPackageInfo finds packageName and false when any exception is thrown,
     * including the one for a package that is not installed. The installed-package list gathered
     * first only feeds the log line.
     */
    fun isAvilible(context: Context, packageName: String): Boolean {
        val packageInfos = ArrayList<String>()
        val packageManager: PackageManager = context.getPackageManager()
        try {
            val pList = packageManager.getInstalledPackages(0)
            pList.forEach { packageInfo ->
                val pn: String = packageInfo.packageName
                packageInfos.add("#---#${packageInfo.splitNames}")
                packageInfos.add(pn)
            }
            LogUtil.dx("选择地图弹窗：$packageInfos")
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ha)
        // Throws if the "bean" argument is missing, since the cast is to a non-null type;
        // newInstance is what supplies it.
        bean = arguments?.getSerializable("bean") as HisLocationBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogMapChoiceBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removing from maps while iterating mapKV is allowed because the loop runs over the other
        // collection; with no context, nothing is filtered and all three labels stay.
        context?.let { ctx ->
            mapKV.entries.forEach {
                val isAvilible = isAvilible(ctx, it.value)
                if (!isAvilible) maps.remove(it.key)
            }
        }
        // On this path binding.rv gets no adapter and the lateinit adapter is never set, so it
        // must not be read afterwards.
        if (maps.size == 0) {
            ToastUtil.show("仅支持腾讯地图、百度地图、高德地图导航哦！")
            dismissAllowingStateLoss()
            return
        }
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.rv.layoutManager = LinearLayoutManager(context)
        // The adapter is given maps itself after filtering, so its rows are exactly the apps that
        // passed the check.
        adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.hd, maps) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.setText(R.id.a_2, item)
            }
        }
        binding.rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position -> onMapItemClick(adapter, view, position) }
    }

    lateinit var adapter: BaseQuickAdapter<String, BaseViewHolder>

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setOnKeyListener { dialogInterface, keyCode, event -> onDialogKey(dialogInterface, keyCode, event) }
    }

    /**
     * Consumes any back key event, down or up, and dismisses on the first one; other keys return
     * false so the dialog handles them as usual.
     */
    private fun onDialogKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }


    private fun onMapItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the label from the adapter's data, which is the filtered maps; a label that
        // matches none of the branches does nothing.
        val map: String = adapter.data[position].toString()
        if (TextUtils.equals(map, "百度地图")) {
            context?.let { ctx -> toBaidu(ctx, bean) }
        } else if (TextUtils.equals(map, "高德地图")) {
            context?.let { ctx -> toGaodeNavi(ctx, bean) }
        } else if (TextUtils.equals(map, "腾讯地图")) {
            context?.let { ctx -> toTencent(ctx, bean) }
        }
    }

    /**
     * 调起百度地图APP
     */
    fun toBaidu(ctx: Context, bean: HisLocationBean) {
        // Latitude comes first: lat 30.5 and lon 114.3 give location=30.5,114.3, and coord_type
        // tells the receiving app these are GCJ-02 coordinates.
        val loc = "${bean.lat},${bean.lon}"
        val url =
            "baidumap://map/marker?coord_type=gcj02&location=$loc&title=${bean.destination}&content=${bean.destination}&traffic=on&src=andr.baidu.openAPIdemo"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        ctx.startActivity(intent)
    }

    /**
     * 调起高德地图APP
     */
    fun toGaodeNavi(context: Context, bean: HisLocationBean) {
        // Unlike toBaidu, lat and lon go in separate parameters; getString needs the fragment to
        // be attached.
        val uri: Uri = Uri.parse(
            "androidamap://viewMap?sourceApplication=" + getString(R.string.qg) + "&lat=" + bean.lat + "&lon=" + bean.lon + "&poiname=" + bean.destination + "&dev=0"
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        context.startActivity(intent)
    }

    /**
     * 调起腾讯地图APP
     * qqmap://map/marker?marker=coord:39.97923,116.357428;title:标记点;addr:我是一个标记点
     */
    fun toTencent(context: Context, bean: HisLocationBean) {
        // Follows the sample in the doc comment: lat 30.5 and lon 114.3 give coord:30.5,114.3, and
        // destination fills both title and addr.
        val uri: Uri = Uri.parse("qqmap://map/marker?marker=coord:${bean.lat},${bean.lon};title:${bean.destination};addr:${bean.destination}&referer=appname")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }

    /**
     * Serializable so it can travel in the arguments Bundle under "bean".
     */
    data class HisLocationBean(
        val lat: Double,
        val lon: Double,
        val destination: String,
    ) : Serializable

    companion object {
        fun newInstance(bean: HisLocationBean): MapChoiceDialog {
            val args = Bundle()
            val fragment = MapChoiceDialog()
            args.putSerializable("bean", bean)
            fragment.arguments = args
            return fragment
        }
    }

}
