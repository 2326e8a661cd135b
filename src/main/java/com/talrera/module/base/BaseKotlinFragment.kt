/*
 * Works like BaseFragment but without ButterKnife, model or presenter. onCreateView inflates the
 * binding through Bindings.inflate, onViewCreated runs initData, and onDestroyView dismisses the
 * loading dialog and drops the binding. Subclasses can read the binding only between those two
 * calls.
 */
package com.talrera.module.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.talrera.view.dialog.EasyDialog
import com.zalnelin.quzhua.R

/**
 * A fragment whose view is the ViewBinding named by its type argument. The binding is null
 * while no view exists; initData runs once the view is created.
 */
abstract class BaseKotlinFragment<VB : ViewBinding> : Fragment() {
    private var binding: VB? = null
    private var progressDialog: EasyDialog? = null

    /**
     * The JVM getter is renamed so it does not clash with the getViewBinding() function below;
     * both return the same nullable field.
     */
    @get:JvmName("viewBindingOrNull")
    val viewBinding: VB?
        get() = binding

    fun getViewBinding(): VB? = binding

    /**
     * Set in onAttach. Reading it before attach throws UninitializedPropertyAccessException, and
     * the cast fails for a host that is not a FragmentActivity.
     */
    lateinit var fragmentActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentActivity = context as FragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // BaseKotlinFragment::class.java marks where Bindings stops climbing the class chain. The
        // container serves only as the layout parent; the view is not attached to it here.
        val vb: VB = Bindings.inflate(this, BaseKotlinFragment::class.java, inflater, container)
        binding = vb
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onDestroyView() {
        dismissLoadingProgress()
        super.onDestroyView()
        // Released so that a fragment kept without a view, as on the back stack, holds no views.
        binding = null
    }

    open fun initData() {
    }

    fun show(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

    fun hide(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun View.hide() {
        visibility = View.GONE
    }

    /** The loading spinner of the activity (R.layout.bg), shown over this fragment. */
    fun showLoadingProgress() {
        val dialog = progressDialog ?: EasyDialog(fragmentActivity, R.layout.bg, false, true).also { progressDialog = it }
        Glide.with(this).load("file:///android_asset/loading.webp").into(dialog.getView<ImageView>(R.id.p7))
        dialog.showDialog()
    }

    fun dismissLoadingProgress() {
        progressDialog?.dismissDialog()
    }
}
