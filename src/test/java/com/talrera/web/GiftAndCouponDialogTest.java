/*
 * Shows the gift dialog and the expiring-coupon dialog in a bare AppCompatActivity and checks what
 * their rows render and where their buttons go. The test object itself subscribes to EventBus
 * through its public onEvent and collects each MsgEvent's code while the gift dialog opens. Both
 * buttons are judged by the page the mini-program SDK reports, which the @Before resets before
 * every test. Fragment work only takes effect once the main looper is idled, and the lists are
 * measured and laid out by hand because nothing draws them.
 */
package com.talrera.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrera.bean.DyGiftBaseInfo;
import com.talrera.bean.ExpireCoupon;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.module.common.NewCouponDialog;
import com.talrera.module.main.DouyinGifgDialog;
import com.zalnelin.quzhua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.dcloud.feature.sdk.DCUniMPSDK;

/** The Douyin gift dialog and the expiring-coupon dialog: their data, and their buttons to the coupon page. */
@RunWith(RobolectricTestRunner.class)
public class GiftAndCouponDialogTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Integer> posted = new ArrayList<>();

    @Before
    public void noPageOpen() {
        // Opening a placeholder page first means currentPage can only equal the coupon page if a
        // button opened it during this test.
        DCUniMPSDK.getInstance().openUniMP(activity, "test", "none");
    }

    /**
     * EventBus calls this by reflection for each MsgEvent posted while the test is registered;
     * this EventBus finds subscribers by the method name onEvent.
     */
    public void onEvent(MsgEvent event) {
        posted.add(event.what);
    }

    /**
     * Runs the main looper's queued tasks, which is where fragment transactions and posted work
     * take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DyGiftBaseInfo.DouyinGift gift(String type, String msg, String num) {
        DyGiftBaseInfo.DouyinGift gift = new DyGiftBaseInfo.DouyinGift();
        gift.awardType = type;
        gift.awardMsg = msg;
        gift.awardNum = num;
        return gift;
    }

    @Test
    public void theGiftDialogListsTheAwardsAndOpensTheCouponPage() {
        DyGiftBaseInfo info = new DyGiftBaseInfo();
        info.awardVos = Arrays.asList(gift("coin", "金币", "5"), gift("express", "包邮券", "1"));
        // Registered only around showing the dialog, so posted holds exactly what opening it
        // sends: one event, code 2049.
        EventBus.getDefault().register(this);
        DouyinGifgDialog dialog = DouyinGifgDialog.newInstance(info);
        dialog.showAllowingLoss(activity.getSupportFragmentManager(), null);
        idle();
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList(2049), posted);

        RecyclerView rv = dialog.requireView().findViewById(R.id.rv_list);
        // Without a measure and layout pass the RecyclerView creates no child rows to read.
        rv.measure(0, 0);
        rv.layout(0, 0, 800, 800);
        // Row labels count from 1; the coin row shows message x count, while the express row shows
        // only its message.
        assertEquals("奖励1", text(rv.getChildAt(0), R.id.aau));
        assertEquals("金币x5", text(rv.getChildAt(0), R.id.a88));
        assertEquals("包邮券", text(rv.getChildAt(1), R.id.a88));

        dialog.requireView().findViewById(R.id.tv_see).performClick();
        idle();
        assertEquals("pages/loading/index?path=couponPage", DCUniMPSDK.getInstance().currentPage());
        // The tap both opens the coupon page and dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theCouponDialogShowsEachCouponAndItsButtonOpensTheCouponPage() {
        ExpireCoupon coupon = new ExpireCoupon();
        coupon.typeName = "满减券";
        coupon.desc = "满50减10";
        coupon.end = 1700000000L;
        ExpireCoupon other = new ExpireCoupon();
        other.typeName = "包邮券";
        NewCouponDialog dialog = NewCouponDialog.newInstance(Arrays.asList(coupon, other));
        dialog.showAllowingLoss(activity.getSupportFragmentManager(), null);
        idle();

        ViewPager vp = dialog.requireView().findViewById(R.id.vp);
        // Moving to the second page makes the pager keep neighbouring pages as children; the loop
        // then picks whichever child shows the first coupon, since child order need not follow
        // adapter order.
        vp.setCurrentItem(1, false);
        idle();
        View page = vp.getChildAt(0);
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (text(vp.getChildAt(i), R.id.tv_name).equals("满减券")) page = vp.getChildAt(i);
        }
        assertEquals("满减券", text(page, R.id.tv_name));
        assertEquals("满50减10", text(page, R.id.a88));
        // The coupon's end is in seconds; the expected text formats it times 1000 in the default
        // zone, so the assert holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)) + "前有效", text(page, R.id.abm));

        page.findViewById(R.id.o_).performClick();
        assertEquals("pages/loading/index?path=couponPage", DCUniMPSDK.getInstance().currentPage());
    }
}
