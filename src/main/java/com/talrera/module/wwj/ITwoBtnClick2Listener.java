package com.talrera.module.wwj;

import androidx.fragment.app.DialogFragment;

/** The two buttons of a room dialog (result, baji): the left one gives up, the right one goes on; the int tells which kind. */
public interface ITwoBtnClick2Listener {
    void onClickLeftBtn(int type, DialogFragment dialog);

    void onClickRightBtn(int type, DialogFragment dialog);
}
