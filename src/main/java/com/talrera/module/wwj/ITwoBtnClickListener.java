package com.talrera.module.wwj;

import android.app.Dialog;

/** The two buttons of a result dialog for a listener that works on the dialog window. */
public interface ITwoBtnClickListener {
    void onClickLeftBtn(int type, Dialog dialog);

    void onCLickRightBtn(int type, Dialog dialog);
}
