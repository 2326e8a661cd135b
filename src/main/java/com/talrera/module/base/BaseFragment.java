/*
 * Ties a screen's setup and teardown to the fragment's view lifecycle. onAttach keeps the host,
 * and onCreateView inflates and binds the layout, and for a BaseView wires the model and presenter
 * together. onViewCreated then calls initData, and onDestroyView hides the loading dialog and
 * releases the ButterKnife binding. The loading dialog is made on first use and reused for the
 * rest of the fragment's life.
 */
package com.talrera.module.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.talrera.bean.DollTypeItemInfo;
import com.talrera.module.app.App;
import com.talrera.util.InstanceUtil;
import com.talrera.view.dialog.EasyDialog;
import com.zalnelin.quzhua.R;

import java.lang.reflect.ParameterizedType;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A fragment built from the layout that setContentView() names, bound with ButterKnife unless
 * isNeedButterKnife is cleared first. A subclass that is a BaseView gets its Retrofit model
 * (the first type argument) and its presenter (the second). initData runs once the view exists.
 */
public abstract class BaseFragment<M, P extends BasePresenter> extends Fragment {
    protected M mModel;
    protected P mPresenter;
    public FragmentActivity fragmentActivity;
    protected Context mContext;
    /**
     * Clear it in the subclass's constructor or field initializer, which run before onCreateView;
     * cleared any later, the binding has already been made.
     */
    protected boolean isNeedButterKnife = true;
    private View myView;
    private Unbinder unbinder;
    private EasyDialog progressDialog;

    protected abstract int setContentView();

    protected abstract void initData();

    public View getMyView() {
        return myView;
    }

    /** Whether this page shows the given doll category; a plain fragment shows none. */
    public boolean equalType(DollTypeItemInfo info) {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast fails for a host that is not a FragmentActivity; showLoadingProgress uses this
        // field as the dialog's owner.
        fragmentActivity = (FragmentActivity) context;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(setContentView(), container, false);
        if (isNeedButterKnife) unbinder = ButterKnife.bind(this, myView);
        if (this instanceof BaseView) {
            // Only the type arguments of the direct superclass are read, so the concrete class
            // must extend BaseFragment<M, P> itself with concrete types. Argument 0 is the
            // interface that Retrofit turns into a service.
            Class<M> model = (Class<M>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mModel = App.retrofit.create(model);
            // Index 1 picks the presenter's type argument; when no presenter comes back, setMV is
            // skipped and mPresenter stays null.
            mPresenter = (P) InstanceUtil.getInstance(this, 1);
            if (mPresenter != null) mPresenter.setMV(this, mModel, mContext);
        }
        return myView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        dismissLoadingProgress();
        super.onDestroyView();
        if (unbinder != null) {
            // unbind clears the fields ButterKnife set, so the fragment holds no views of the
            // destroyed layout.
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void show(View... views) {
        for (View view : views) if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void hide(View... views) {
        for (View view : views) if (view != null) view.setVisibility(View.GONE);
    }

    public void showLoadingProgress() {
        // Made on the first call only; the animated loading image is loaded into the dialog's p7
        // view again on each show.
        if (progressDialog == null) progressDialog = new EasyDialog(fragmentActivity, R.layout.bg, false, true);
        Glide.with(this).load("file:///android_asset/loading.webp").into((ImageView) progressDialog.getView(R.id.p7));
        progressDialog.showDialog();
    }

    public void dismissLoadingProgress() {
        if (progressDialog != null) progressDialog.dismissDialog();
    }
}
