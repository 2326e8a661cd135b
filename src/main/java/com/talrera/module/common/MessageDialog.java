package com.talrera.module.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ExposedDialogFragment;

import com.talrera.bean.im.NextDollChangeIq;
import com.zalnelin.quzhua.R;

/**
 * The app's message box: a title, a message, an optional image and close button, and two
 * buttons. The right button (R.id.positive) runs the click listener; the left one (R.id.negative)
 * the negative and the cancel listener; the close button (R.id.close) the close listener, or the
 * cancel listener when there is none. With setTime the left button (the right one when the left is
 * hidden) counts down, and when the time is up the cancel listener runs. Each button closes the
 * dialog. A layout given with setLayoutRes uses the same ids: title, msg, image, close, negative, positive.
 */
public class MessageDialog extends ExposedDialogFragment {
    private int layoutRes = R.layout.message_dialog;
    private String title;
    private String msg;
    private String leftText = "取消";
    private String rightText = "确定";
    private int imageRes;
    private boolean single;
    private boolean closeShow;
    private boolean canceledOnOutside = true;
    private long time;
    private View.OnClickListener clickListener, cancelListener, negativeListener, closeListener;
    private CountDownTimer timer;

    public static MessageDialog newInstance() {
        return new MessageDialog();
    }

    /** A plain text box. */
    public static MessageDialog newCleanIns() {
        return new MessageDialog();
    }

    /** A box shown inside a game room. */
    public static MessageDialog newRoomCustom() {
        return new MessageDialog();
    }

    /** The user's reserved turn has come: play the doll, or give the turn up. */
    public static MessageDialog newNextDollChange(NextDollChangeIq iq) {
        return new MessageDialog().setTitle("轮到您上机啦，是否开始游戏？")
                .setMsg(String.format("%s币%s", iq.query.dollPrice, iq.query.dollName))
                .setButton("放弃", "开始游戏");
    }

    public MessageDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public MessageDialog setImageSrc(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** An empty text hides that button. */
    public MessageDialog setButton(String left, String right) {
        leftText = left;
        rightText = right;
        return this;
    }

    /** Only the right button. */
    public MessageDialog singleButton() {
        single = true;
        return this;
    }

    public MessageDialog setCloseShow(boolean show) {
        closeShow = show;
        return this;
    }

    public MessageDialog setCanceledOnOutside(boolean cancel) {
        canceledOnOutside = cancel;
        return this;
    }

    /** Seconds until the box cancels itself. */
    public MessageDialog setTime(int seconds) {
        return setTime((long) seconds);
    }

    public MessageDialog setTime(long seconds) {
        time = seconds;
        return this;
    }

    public MessageDialog setNextTime(long seconds) {
        return setTime(seconds);
    }

    public MessageDialog setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public MessageDialog setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public MessageDialog setOnCloseListener(View.OnClickListener listener) {
        closeListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        showText(view.findViewById(R.id.title), title);
        showText(view.findViewById(R.id.msg), msg);
        ImageView image = view.findViewById(R.id.image);
        if (image != null && imageRes != 0) image.setImageResource(imageRes);
        View close = view.findViewById(R.id.close);
        if (close != null) {
            close.setVisibility(closeShow ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> onButton(v, closeListener != null ? closeListener : cancelListener, null));
        }
        TextView negative = view.findViewById(R.id.negative);
        if (negative != null) {
            showText(negative, single ? null : leftText);
            negative.setOnClickListener(v -> onButton(v, negativeListener, cancelListener));
        }
        TextView positive = view.findViewById(R.id.positive);
        if (positive != null) {
            showText(positive, rightText);
            positive.setOnClickListener(v -> onButton(v, clickListener, null));
        }
        if (time > 0) {
            boolean onLeft = negative != null && negative.getVisibility() == View.VISIBLE;
            startCountDown(onLeft ? negative : positive, onLeft ? leftText : rightText);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(canceledOnOutside);
    }

    @Override
    public void onDestroyView() {
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }

    private static void showText(TextView view, String text) {
        if (view == null) return;
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void onButton(View view, View.OnClickListener first, View.OnClickListener second) {
        if (timer != null) timer.cancel();
        if (first != null) first.onClick(view);
        if (second != null) second.onClick(view);
        dismissAllowingStateLoss();
    }

    private void startCountDown(TextView label, String text) {
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (label != null) label.setText(String.format("%s(%ds)", text, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                onButton(label, cancelListener, null);
            }
        };
        timer.start();
    }
}
