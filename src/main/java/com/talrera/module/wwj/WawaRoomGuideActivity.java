/*
 * Shows a short tap-through guide over the room screen. Opening it records for the current user
 * that the guide has been shown, then displays the first of two images, picked for full-screen or
 * ordinary phones. Each tap moves to the next image, and a tap on the last one closes the screen.
 * Only one decoded bitmap is kept at a time; it is recycled before the next is loaded and again on
 * destroy.
 */
package com.talrera.module.wwj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.zalnelin.quzhua.R;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseActivity;
import com.talrera.util.image.ImageUtil;
import com.tencent.mmkv.MMKV;

public class WawaRoomGuideActivity extends BaseActivity {

    @BindView(R.id.p2)
    ImageView ivGuide;

    private int[] guideResIds;
    int guideIndex = 0;
    private Bitmap currentBitmap;

    public static final int WAWA_GUIDE = 0x2;

    @Override
    protected void initData() {
        // The shown flag is cleared as soon as the guide opens, whether or not the user taps
        // through all of it.
        MMKV.defaultMMKV().encode(App.myAccount.data.userId + "is_show_guide", false);
        if (App.isFullScreenPhone) {
            guideResIds = new int[]{R.drawable.p6, R.drawable.p8};
        } else {
            guideResIds = new int[]{R.drawable.p5, R.drawable.p7};
        }
        showGuide(guideResIds[0]);
        ivGuide.setOnClickListener(this::onNextGuide);
    }

    private void onNextGuide(View view) {
        // With two images, a tap at index 0 moves to index 1, and a tap at index 1 passes this
        // check (1 >= 1) and finishes.
        if (guideIndex >= guideResIds.length - 1) {
            finish();
            return;
        }
        guideIndex++;
        showGuide(guideResIds[guideIndex]);
    }

    private void showGuide(int guideResId) {
        // The bitmap on screen is recycled before the next one is decoded, so only one guide image
        // is held in memory.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = ImageUtil.readBitMap(this, guideResId);
        ivGuide.setImageBitmap(currentBitmap);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WawaRoomGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.b8;
    }

    @Override
    protected int getStatusColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    @Override
    protected void onStart() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onStart();
    }
}
