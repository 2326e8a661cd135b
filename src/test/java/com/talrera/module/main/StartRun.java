/*
 * Runs the whole app from its launcher activity under Robolectric, with the app's API address and
 * IM port set as system properties from StandIns servers opened in a try-with-resources block. A
 * polling loop advances the main looper in 100 ms steps. On each pass it builds every activity the
 * app started, tears down finishing ones and keeps the ActivityManager task list naming the newest
 * one. The `open` list serves as the back stack: its last entry is the screen treated as on top.
 * Each time that screen's digit-masked text changes it is printed; after 1.5 s with no change
 * `tap` makes the next scripted touch, and the two flags limit each touch to a single use.
 */
package com.talrera.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talrera.module.app.AppConfig;
import com.talrera.module.common.StatementDialog;
import com.zalnelin.quzhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * The start command (README; not part of `mvn test`): the stand-in servers on free loopback ports, the app pointed
 * at them, and the manifest's launcher activity started under Robolectric. The app goes where it goes by itself
 * (its timers, its own navigation); what each screen shows is printed whenever it changes. The run taps only what
 * a person would: 同意 on the privacy statement and, on the sign-in screen, the agreement tick, the ID tab, the
 * stand-in account's user id and token and 登录. As a device does, the running-task list (ActivityManager) keeps the
 * screen on top. It ends after 8 quiet seconds (or 2 minutes).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /**
     * Controllers of started, not yet finished activities in start order; the last one is the
     * screen on top.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /**
     * Set when the instance is created; used for the 120 s limit and for the elapsed seconds `say`
     * prints.
     */
    private final long begin = System.currentTimeMillis();
    /**
     * Set by the first statement tap and the first sign-in, so `tap` does each at most once even
     * while the screen stays unchanged.
     */
    private boolean agreed, signedIn;

    @Test
    public void run() throws Exception {
        // Both ports are passed as 0; the actual URL and port are read back from `servers` below,
        // and closing the block shuts the servers down even if the run throws.
        try (StandIns servers = new StandIns(StandIns.DEFAULT_DATA, 0, 0)) {
            // The values come from the running servers, so they can only be set once the servers
            // have started.
            System.setProperty("quzhua.api", servers.backend.url());
            System.setProperty("quzhua.im.port", String.valueOf(servers.im.port()));
            AppConfig.initRetrofit();
            Application app = RuntimeEnvironment.getApplication();
            say("backend stand-in " + servers.backend.url() + ", IM stand-in 127.0.0.1:" + servers.im.port());
            // getLaunchIntentForPackage resolves the manifest's launcher activity; `open` runs it
            // through setup, so it is created and resumed before the loop starts.
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Holds the last printed screen in masked form; every screen string starts with a
            // class name, so the first pass always differs and prints.
            String shown = "";
            int toasts = 0;
            // When the screen last changed: 8 s past it ends the loop, 1.5 s past it allows a tap.
            long changed = System.currentTimeMillis();
            while (!open.isEmpty() && System.currentTimeMillis() - changed < 8000 && System.currentTimeMillis() - begin < 120000) {
                // The real sleep gives server threads wall-clock time, while idleFor moves the
                // Robolectric main-looper clock on by the same 100 ms so posted delays and timers
                // fire.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity removes each intent it returns, so this drains every
                // start since the last pass, each becoming the new top in turn.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) open(next);
                // Iterates a copy because finished controllers are removed from `open` inside the
                // loop.
                for (ActivityController<? extends Activity> c : new ArrayList<>(open)) {
                    if (c.get().isFinishing()) {
                        open.remove(c);
                        // The task list moves to the new last entry before the finished activity
                        // is paused, stopped and destroyed, so anything reading running tasks
                        // during that teardown sees the screen beneath.
                        if (!open.isEmpty()) onTop(open.get(open.size() - 1).get().getComponentName());
                        c.pause().stop().destroy();
                    }
                }
                // ShadowToast counts every toast in the run; if two appear within one pass, only
                // the newer text is printed.
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    say("toast: " + ShadowToast.getTextOfLatestToast());
                }
                // Every activity may have finished during this pass, and the get below would fail
                // on an empty list.
                if (open.isEmpty()) break;
                Activity top = open.get(open.size() - 1).get();
                String screen = top.getClass().getSimpleName() + "\n        " + texts(top);
                // For example, 00:59 and 00:58 both become ##:##, so a countdown neither prints
                // nor resets the quiet timer.
                String masked = screen.replaceAll("\\d", "#"); // a clock's tick is no change
                if (!masked.equals(shown)) {
                    say(screen);
                    shown = masked;
                    changed = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - changed > 1500) {
                    tap(top, servers);
                }
            }
            say(open.isEmpty() ? "the app closed" : "nothing changed for 8 s: the end");
        }
    }

    /**
     * Intents without an explicit component name no class to build, so they are only printed.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            say("opens " + intent);
            return;
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The task list names the new screen before setup, so it already counts as on top while it
        // is created and resumed.
        onTop(intent.getComponent());
        open.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The running-task list as a device keeps it: one task, the screen on top (BaseActivity.isTopActivity reads it). */
    private static void onTop(ComponentName top) {
        // Each call replaces the whole list with a single task, so only the latest top is kept.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** The taps a person makes; each once. */
    private void tap(Activity top, StandIns servers) {
        // The dialog is found by its fragment tag; the cast fails if another fragment type holds
        // that tag.
        StatementDialog statement = top instanceof FragmentActivity ? (StatementDialog) ((FragmentActivity) top)
                .getSupportFragmentManager().findFragmentByTag("statementDialog") : null;
        // getDialog stays null until the fragment has built its dialog, so the tap waits for a
        // later pass.
        if (!agreed && statement != null && statement.getDialog() != null) {
            agreed = true;
            say("taps 同意");
            statement.getDialog().findViewById(R.id.positive).performClick();
        } else if (!signedIn && top instanceof LoginActivity) {
            signedIn = true;
            // The user id and token come from the servers' account data, so sign-in uses whatever
            // account that data defines.
            String user = servers.state.data.getAsJsonObject("account").get("userId").getAsString();
            String token = servers.state.data.getAsJsonObject("account").get("token").getAsString();
            say("ticks the agreement, chooses ID登录, enters " + user + " and " + token + ", taps 登录");
            // The agreement tick comes first: in StartTest a sign-in tap made while it is unticked
            // starts nothing.
            top.findViewById(R.id.adh).performClick();
            top.findViewById(R.id.xi).performClick();
            ((EditText) top.findViewById(R.id.kp)).setText(user);
            ((EditText) top.findViewById(R.id.ko)).setText(token);
            top.findViewById(R.id.ab8).performClick();
        }
    }

    /** The visible texts of the activity's window and its dialogs (an image by its description). */
    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        // Dialog fragments draw in their own windows, outside the activity's decor view, so they
        // are gathered separately.
        if (activity instanceof FragmentActivity) dialogs(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), out);
        return out.toString();
    }

    /**
     * Walks the fragment tree depth first; getChildFragmentManager throws for a fragment that is
     * not attached, hence the isAdded check.
     */
    private static void dialogs(List<Fragment> fragments, StringBuilder out) {
        for (Fragment f : fragments) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                out.append("\n        [dialog] ");
                collect(dialog.getWindow().getDecorView(), out);
            }
            if (f.isAdded()) dialogs(f.getChildFragmentManager().getFragments(), out);
        }
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        CharSequence text = null;
        // EditText is tested before TextView because it is a subclass; an empty field contributes
        // its hint in parentheses, or "(null)" if it has none.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text = edit.length() > 0 ? edit.getText() : "(" + edit.getHint() + ")";
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText();
        } else if (view instanceof ImageView) {
            // Other view types add no text of their own, but a ViewGroup's children are still
            // walked below.
            text = view.getContentDescription() == null ? null : "[" + view.getContentDescription() + "]";
        }
        if (text != null && text.toString().trim().length() > 0) {
            // No separator is added at the start or after a trailing space, as after the "[dialog]
            // " marker: texts A, B and dialog text C give "A | B" then "[dialog] C".
            out.append(out.length() == 0 || out.charAt(out.length() - 1) == ' ' ? "" : " | ").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void say(String line) {
        // Elapsed seconds to one decimal, right-aligned in six columns: 12.3 s prints as "  12.3s
        // " before the line.
        System.out.printf("%6.1fs  %s%n", (System.currentTimeMillis() - begin) / 1000.0, line);
    }
}
