package com.talrera.module.main;

import com.talrera.module.base.BasePresenter;
import com.talrera.net.NetCallback;

/** The lobby's presenter: asks the model for the doll categories and hands the answer to the view. */
public class MainPresenter extends BasePresenter<IMainMVP.Model, IMainMVP.View> {

    /** The answer (null when the call failed) goes to showWaWaType with its HTTP status. */
    public void getWaWaType() {
        mModel.getWaWaType().enqueue(new NetCallback<>((info, code) -> mView.showWaWaType(info, code)));
    }
}
