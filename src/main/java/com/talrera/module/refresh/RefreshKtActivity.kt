/*
 * Inflates the subclass's view binding by reflection before the base activity's onCreate runs, and
 * exposes it through viewBinding and getViewBing. The layout id and the refresh and load hooks are
 * empty defaults that subclasses can override.
 */
package com.talrera.module.refresh

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

open class RefreshKtActivity<T : ViewBinding> : RefreshActivity() {

    private var binding: T? = null
    protected var viewBinding: T?
        get() = binding
        set(value) {
            binding = value
        }

    override fun getContentView(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This works only when the class's direct superclass carries a type argument, as in a
        // subclass declared with a concrete binding type; otherwise binding stays null.
        if (javaClass.genericSuperclass is ParameterizedType) {
            val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            // The argument must be a Class with a static inflate(LayoutInflater); a non-class type
            // fails the cast.
            val method = (type as Class<*>).getMethod("inflate", LayoutInflater::class.java)
            binding = method.invoke(null, layoutInflater) as T
        }
        // The binding is set first, so it is already available to anything the base onCreate
        // calls.
        super.onCreate(savedInstanceState)
    }

    override fun getViewBing(): T? {
        return binding
    }

    override fun initData() {
    }

    override fun onRefresh() {
    }

    override fun onLoadMoreRequested() {
    }

    override fun loadData() {
    }
}
