package com.talrera.module.base;

import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talrera.bean.live.GameResultIq;
import com.talrera.bean.im.NextDollChangeIq;
import com.talrera.bean.live.LiveNoticeIq;
import com.talrera.compose.bean.PayReqV2;
import com.talrera.util.WebShareParam;
import com.zalnelin.quzhua.R;

import java.io.Serializable;

/**
 * A see-through screen above the mini program that shows the dialog named by "position" (with "data" or "content")
 * and closes with it: 0 game result, 1 next doll, 2 share, 3 live notice, 4 purchase items, 7 upload tips (Douyin),
 * 9 coupon in use, 10 chip compose.
 */
public class MiniDialogActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_mini_dialog;
    }

    @Override
    protected int getStatusColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra("data");
        switch (intent.getIntExtra("position", -1)) {
            case 0:
                showResultDialog((GameResultIq) data, true);
                break;
            case 1:
                showNextDollChange((NextDollChangeIq) data, true);
                closeIfNothingShows();
                break;
            case 2:
                showShareDialog((WebShareParam) data, true);
                break;
            case 3:
                showLiveNoticeDialog((LiveNoticeIq) data, true);
                closeIfNothingShows();
                break;
            case 4:
                showBuyPurchaseDialog();
                break;
            case 7:
                showShareTipsDialog();
                break;
            case 9:
                showDiscountTipsDialog((PayReqV2) data);
                break;
            case 10:
                showChipComposeDialog(intent.getStringExtra("content"));
                break;
            default:
                finish();
        }
    }

    /** Positions 1 and 3 may show nothing (a next-doll request 0 or 1, a live notice): then the screen closes. */
    private void closeIfNothingShows() {
        getWindow().getDecorView().post(() -> {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) return;
            }
            finish();
        });
    }
}
