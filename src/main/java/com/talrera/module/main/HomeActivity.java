package com.talrera.module.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.talrera.bean.live.BasicRewardEntity;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.base.BasePresenter;
import com.talrera.module.base.MyContext;
import com.talrera.module.myinfo.MyInfoFragment;
import com.talrera.module.wwj.BaoDiDialog;
import com.talrera.voicebroadcast.databinding.HomeTabBinding;
import com.zalnelin.quzhua.R;

import java.util.TreeMap;

import de.greenrobot.event.EventBus;

/**
 * The home screen: the doll lobby, the fun-play channel, the H5 home page (the score's) and the user centre in tabs,
 * each page made when its tab is first chosen. An intent whose extra "class" names a page's class chooses that tab.
 * The lobby's first load is the sticky MsgEvent 2002 (apply the account's switches, load everything).
 */
public class HomeActivity extends BaseActivity<Object, BasePresenter> {
    private static final String[] TITLES = {"抓娃娃", "趣玩", "商城", "我的"};
    private static final Class<?>[] PAGES = {CatchDollFragment.class, FunPlayFragment.class, WebViewFragment.class, MyInfoFragment.class};

    public final HomeDialogManager homeDailogManager = new HomeDialogManager();
    private final HomeTabBinding[] tabs = new HomeTabBinding[PAGES.length];
    private int current = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        LinearLayout bar = findViewById(R.id.home_tabs);
        for (int i = 0; i < PAGES.length; i++) {
            int index = i;
            tabs[i] = HomeTabBinding.inflate(getLayoutInflater(), bar, true);
            tabs[i].title.setText(TITLES[i]);
            tabs[i].getRoot().setOnClickListener(v -> select(index));
        }
        select(0);
        selectPage(getIntent());
        EventBus.getDefault().postSticky(MsgEvent.obtain(2002));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectPage(intent);
    }

    private void selectPage(Intent intent) {
        Object page = intent.getSerializableExtra("class");
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i] == page) select(i);
        }
    }

    private void select(int index) {
        if (index == current) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (current >= 0) transaction.hide(fm.findFragmentByTag("home" + current));
        Fragment page = fm.findFragmentByTag("home" + index);
        if (page != null) {
            transaction.show(page);
        } else {
            page = index == 0 ? new CatchDollFragment() : index == 1 ? new FunPlayFragment()
                    : index == 2 ? WebViewFragment.newInstance(null, 0) : new MyInfoFragment();
            transaction.add(R.id.home_content, page, "home" + index);
        }
        transaction.commitNowAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].icon.setSelected(i == index);
            tabs[i].title.setTextColor(getResources().getColor(i == index ? R.color.start_accent : R.color.start_grey));
        }
        current = index;
    }

    /** The user centre tab's dot: unread messages, task rewards, or orders to ship, on their way or sent again. */
    public void refreshControllableDot() {
        int count = MyContext.unReadMsgCount + MyContext.taskCount + MyContext.fhCount + MyContext.shCount + MyContext.cfCount;
        tabs[3].tabUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeDailogManager.show();
    }

    /**
     * The home screen's pop-ups by token, shown in token order while the home screen is in front. fillToken queues
     * one (the guaranteed-prize offer is token 12); clearToken drops the one queued under a token if it is of that type.
     */
    public class HomeDialogManager {
        private final TreeMap<Integer, Object> queued = new TreeMap<>();

        public void fillToken(Object data, int token) {
            queued.put(token, data);
            show();
        }

        public void clearToken(Class<?> type, int token) {
            if (type.isInstance(queued.get(token))) queued.remove(token);
        }

        void show() {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
            while (!queued.isEmpty()) {
                Object data = queued.pollFirstEntry().getValue();
                if (data instanceof BasicRewardEntity) {
                    BaoDiDialog.newInstance((BasicRewardEntity) data).showAllowingLoss(getSupportFragmentManager(), null);
                }
            }
        }
    }
}
