package com.talrera.module.refresh;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zalnelin.quzhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The refreshing screens' base: its spinner shows only while a refresh runs. */
@RunWith(RobolectricTestRunner.class)
public class RefreshActivityTest {
    /** A content of one SwipeRefreshLayout with the id that the base looks for. */
    public static class Content implements ViewBinding {
        private final SwipeRefreshLayout root;

        private Content(SwipeRefreshLayout root) {
            this.root = root;
        }

        public static Content inflate(LayoutInflater inflater) {
            SwipeRefreshLayout root = new SwipeRefreshLayout(inflater.getContext());
            root.setId(R.id.a4h);
            return new Content(root);
        }

        @Override
        public View getRoot() {
            return root;
        }
    }

    /** A screen whose data is at hand: its refresh ends as it starts. */
    public static class CachedScreen extends RefreshKtActivity<Content> {
        @Override
        public void onRefresh() {
            finishRefresh();
        }
    }

    @Test
    public void aRefreshThatEndsAtOnceLeavesNoSpinner() {
        CachedScreen screen = Robolectric.buildActivity(CachedScreen.class).setup().get();
        screen.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.a4h)).isRefreshing());
    }
}
