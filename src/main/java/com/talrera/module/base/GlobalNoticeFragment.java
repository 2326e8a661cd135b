/*
 * The queue, the current notice and its end time are static, so they outlive any one fragment.
 * Each activity adds its own GlobalNoticeFragment over android.R.id.content, and on resume that
 * fragment continues the current notice for its remaining time instead of restarting it. next()
 * drives the timing on the main looper, and onPause cancels it, so only the resumed fragment moves
 * the queue on.
 */
package com.talrera.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.talrera.bean.GlobalNoticeData;
import com.zalnelin.quzhua.R;

import java.util.LinkedList;

/**
 * The win notice shown on top of whatever screen is open: notices queue up and each shows for a
 * few seconds. A screen opened while one shows takes it over until its time is up.
 */
public class GlobalNoticeFragment extends Fragment {
    static final long SHOW_MS = 4000;
    private static final String TAG = "global_notice";
    static final LinkedList<GlobalNoticeData.GloBalInfo> queue = new LinkedList<>();
    private static GlobalNoticeData.GloBalInfo current;
    private static long shownUntil;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void showView(Activity activity, GlobalNoticeData.GloBalInfo info) {
        queue.add(info);
        showView(activity);
    }

    public static void showView(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) return;
        if (current == null && queue.isEmpty()) return;
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // Nothing is added while the tag is present, so an activity carries at most one notice
        // fragment, and the running one takes queued notices itself.
        if (fm.findFragmentByTag(TAG) != null) return;
        fm.beginTransaction().add(android.R.id.content, new GlobalNoticeFragment(), TAG).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_notice, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        next();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    private void next() {
        long now = SystemClock.uptimeMillis();
        // A notice still within its time keeps showing. With shownUntil at 10000 and a screen
        // resuming at 7000, current stays and the next call is posted 3000 ms later. At or past
        // 10000, the queue's head takes over with a fresh 4000 ms.
        if (current == null || now >= shownUntil) {
            current = queue.poll();
            shownUntil = now + SHOW_MS;
        }
        if (current == null) {
            // With nothing left to show, the fragment removes itself; commitAllowingStateLoss lets
            // this happen even after the host has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        View view = requireView();
        ((TextView) view.findViewById(R.id.notice_text)).setText(getString(R.string.global_notice, current.nick, current.dollName));
        Glide.with(this).load(current.icon).into((ImageView) view.findViewById(R.id.notice_icon));
        handler.postDelayed(this::next, shownUntil - now);
    }
}
