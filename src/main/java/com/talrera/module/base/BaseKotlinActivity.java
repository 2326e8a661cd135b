package com.talrera.module.base;

import androidx.viewbinding.ViewBinding;

/** An activity whose content is the ViewBinding named by its type argument. */
public class BaseKotlinActivity<VB extends ViewBinding> extends BaseActivity<Object, BasePresenter> {
    private VB viewBinding;

    public VB getViewBinding() {
        return viewBinding;
    }

    /** Inflated once; BaseActivity asks for it twice in onCreate and gets the same binding. */
    @Override
    public ViewBinding getViewBing() {
        if (viewBinding == null) {
            viewBinding = Bindings.inflate(this, BaseKotlinActivity.class, getLayoutInflater(), null);
        }
        return viewBinding;
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initData() {
    }
}
