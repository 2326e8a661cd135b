/*
 * Shows the result dialog after a catch attempt and reports the player's choice. The caller
 * creates it with one of the two newInstance overloads and fills the setters before the view
 * exists, because onViewCreated calls refreshContent, which reads those fields to pick the icon,
 * button labels, message and log label. Then either a GiveUpKeep event is posted, or a TimeCount
 * countdown starts that shows the seconds left on the positive button and dismisses the dialog at
 * zero. Clicks and the timer share clickState. onDismissed uses it to decide whether to fire the
 * left-button callback and write the close log.
 */
package com.talrera.module.wwj;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnelin.quzhua.R;
import com.talrera.bean.EventTypes;
import com.talrera.module.app.App;
import com.talrera.module.base.MyContext;
import com.talrera.service.LogService;
import com.talrera.util.APPUtils;
import com.talrera.util.LogUtil;
import com.talrera.util.image.ImageUtil;
import com.talrera.view.CusImageView;
import com.talrera.view.ShapeText;

import de.greenrobot.event.EventBus;

/**
 * Clicks reach onClick through the view binding, which forwards the four button ids to it.
 */
public class SuccessFailNewDialog extends ExposedDialogFragment implements View.OnClickListener {
    public static final int DIALOG_SUCCESS = 0;//抓取成功
    public static final int DIALOG_FAIL = 1;//抓取失败
    public static final int DIALOG_BAOJIA = 3;//保夹赠送
    public static final int DIALOG_ONE_CATCH = 4;//一抓即中
    public static final int DIALOG_MIX = 6;//选款
    public static final int DIALOG_TIYAN = 7;//体验弹框
    public static final int DIALOG_BAODI = 8;//保底赠送
    /**
     * Type value passed to the right-button callback when the negative button is used as a share
     * button on a plain success or one-catch dialog.
     */
    public static final int DIALOG_SUCCESS_NEXT = 999;

    /**
     * Each newInstance overload sets only one of these two listeners. Where both are checked,
     * listener is tried first.
     */
    private ITwoBtnClickListener listener;
    private ITwoBtnClick2Listener listener2;

    @BindView(R.id.og)
    ShapeText ivClose;

    @BindView(R.id.ql)
    ImageView ivSwitch;

    @BindView(R.id.aap)
    TextView tvReversePeople;

    @BindView(R.id.aaq)
    TextView tvReverseTips;

    @BindView(com.lihang.R.id.message)
    TextView message;

    @BindView(R.id.v_)
    ShapeText negative;

    @BindView(R.id.wl)
    ShapeText positive;

    @BindView(R.id.cl)
    ImageView base;

    @BindView(R.id.o3)
    ImageView ivAnimGuang;

    @BindView(R.id.f3)
    CusImageView civImg;

    @BindView(R.id.a91)
    TextView tvFsMsg1;

    @BindView(R.id.a92)
    TextView tvFsMsg2;


    private int dialogType;
    private String dollName;
    private String dollImage;

    private int resultCode;
    private String positiveText;
    private String negativeText;


    /**
     * "6" switches a button dialog to the two-line message layout with its own labels and icon.
     * "7" shows the doll as a fragment with a shortened name.
     */
    private String catchType;


    private String messageText;

    private boolean successFs;
    public boolean isSuccessChip;

    public int roomFirstCatchShareAwardNumber;

    private boolean clickSwitch;


    /**
     * 1 shows ivSwitch on button dialogs. refreshContent resets it to 0 whenever the close button
     * ends up GONE, so getCloseCode reports 0 in that case.
     */
    private int closeCode = 0;//关闭方式
    public TimeCount mTimer;

    private ObjectAnimator animator;
    private Context context;
    /**
     * Seconds left on the countdown, updated on every tick and set to 0 when it finishes.
     */
    private long buttonLeftTime;
    /**
     * Set only by TimeCount.onFinish. It makes onDismissed log code 22 and the timeout label.
     */
    private boolean timedOut;
    private boolean comeBackLater;//区分日志中的"点击下次再来"与"点击关闭"
    private boolean outResult;
    private boolean silverIsEnough = false;

    /**
     * Countdown length in seconds. Any value of 0 or less falls back to 10 in onViewCreated.
     */
    private int leftTime;
    /**
     * True only for button dialogs with resultCode 8110. In that case no countdown runs, and the
     * positive button dismisses the dialog instead of continuing.
     */
    private boolean giveUp;

    private String logLabel;

    private enum ClickState{NONE, TRUE, FALSE};
    /**
     * NONE until a click or a timeout. FALSE means the dialog closes without continuing, so
     * onDismissed fires the left callback and logs. TRUE means the continue choice was already
     * reported to the right callback.
     */
    private ClickState clickState = ClickState.NONE;

    private int reserveCount;



    /**
     * Stops the countdown so onTick no longer writes to the positive button. It is also called
     * from onDestroy.
     */
    public void close() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging uses the application context held by App rather than the fragment's own context.
        context = App.mContext;
        setStyle(STYLE_NO_TITLE, R.style.gt);

        // Every dismissal path, including clicks, the timeout and the system, ends in onDismissed.
        setOnDismissListening(dialog -> onDismissed(dialog));
    }

    /**
     * Must run after the views are bound, since it writes to them directly. It first resets the
     * labels, so the switch below only needs to set what differs by type.
     */
    private void refreshContent(){

        this.positiveText = "";
        this.negativeText = "";
        logLabel = "";
        messageText = dollName;

        int icon = R.drawable.rd;
        // 为 true 时隐藏关闭按钮
        boolean showClose = false;
        boolean showBtn = false;

        // DIALOG_FAIL and any unlisted type keep showBtn false. They get the default icon, no
        // button text and a hidden glow, and logLabel stays empty, so the log reads just the
        // suffix.
        switch (dialogType) {
            case DIALOG_SUCCESS:
                showClose = false;
                showBtn = true;
                this.positiveText = "继续游戏";
                this.negativeText = "炫耀战绩";
                logLabel = "抓取成功";
                break;
            case DIALOG_BAOJIA:
                icon = R.drawable.qy;
                showClose = true;
                showBtn = true;
                this.positiveText = "继续游戏";
                this.negativeText = "下次再战";
                logLabel = "保夹赠送";
                break;
            case DIALOG_ONE_CATCH:
                icon = R.drawable.wk;
                showClose = false;
                showBtn = true;
                this.positiveText = "继续游戏";
                this.negativeText = "炫耀战绩";
                logLabel = "一抓即中";
                break;
            case DIALOG_MIX:
                showBtn = true;
                this.positiveText = "继续游戏";
                this.negativeText = "立即选款";
                logLabel = "选款商品抓取成功";
                break;
            // The trial dialog sets no logLabel, so its log entries carry only the suffix.
            case DIALOG_TIYAN:
                icon = R.drawable.t7;
                showClose = true;
                showBtn = true;
                this.positiveText = "再战一局";
                this.negativeText = "休息一下";
                break;
            case DIALOG_BAODI:
                icon = R.drawable.qz;
                showClose = true;
                showBtn = true;
                this.positiveText = "继续游戏";
                this.negativeText = "下次再战";
                logLabel = "保底赠送";
                break;
        }

        if (showClose) {
            hideView(ivClose);
        }

        // Both flags are computed whatever the type. successFs and isSuccessChip become true only
        // when the type also shows buttons. For example, catchType "6" on DIALOG_FAIL gives
        // successFs false.
        boolean isFsCode = TextUtils.equals(catchType, "6");
        boolean isChipCode = TextUtils.equals(catchType, "7");
        successFs = showBtn && isFsCode;
        isSuccessChip = showBtn && isChipCode;

        if (showBtn) {
            showView(ivAnimGuang);

            if (closeCode == 1) {
                showView(ivSwitch);
            }else {
                hideView(ivSwitch);
            }

            // The catchType "6" labels and icon replace the per-type ones, and they win over the
            // outResult labels.
            if (isFsCode) {
                hideView(ivClose);
                invisiableView(message);
                showView(tvFsMsg1, tvFsMsg2);
                positiveText = "再来一局";
                negativeText = "下机抽赏";
                icon = R.drawable.r8;

            }else if(outResult){
                positiveText = "继续游戏";
                negativeText = "下次再战";
            }

            // Applied after the branch above, so it overrides the positive label in every case.
            // For example, catchType "6" with 8110 shows "休息一会儿" next to "下机抽赏".
            if (resultCode == 8110) {
                message.setMaxLines(2);
                messageText = dollName + "\n已经抓中多个零食啦，休息一会儿吧！";
                positiveText = "休息一会儿";
            }

        }else{
            hideView(ivAnimGuang);
        }

        // outResult hides the close button even on dialogs without buttons.
        if (outResult) {
            hideView(ivClose);
        }

        if (dialogType == DIALOG_TIYAN) {
            hideView(tvReversePeople,tvReverseTips);
        }

        // Placed after every hideView(ivClose) call so that it sees the final visibility.
        if (ivClose.getVisibility() == View.GONE) {
            closeCode = 0;
        }

        // The chip handling runs even when showBtn is false. dollName must be non-null here,
        // because length() is called on it.
        if (isChipCode) {
            hideView(ivSwitch);
            // A 15-character name becomes its first 11 characters plus "...". The field itself is
            // shortened, so a second refresh keeps the short name.
            if (dollName.length() > 11) {
                dollName = dollName.substring(0, 11) + "...";
            }
            messageText = dollName + " 碎片";
            if (TextUtils.isEmpty(dollImage)) {
                civImg.setImageResource(R.drawable.nu);
            }else
                ImageUtil.loadInto(this, dollImage, civImg);
        }else {
            ImageUtil.loadInto(this, dollImage, civImg);
        }

        base.setImageResource(icon);

        // The prefix is added last, so it wraps whichever label was chosen, for example "用金币继续游戏".
        if (silverIsEnough) {
            this.positiveText = "用金币" + this.positiveText;
        }
        positive.setText(positiveText);
        negative.setText(negativeText);
        message.setText(messageText);

        // The suffix is added once per refresh, for example "抓取成功" becomes "抓取成功弹框". The click
        // logs reuse the result.
        logLabel += "弹框";

        giveUp = showBtn && resultCode == 8110;
        LogService.writeLog(context, "弹出:" + logLabel);
    }

    /**
     * Only a FALSE clickState fires the left callback and the log. After a continue click (TRUE),
     * a later timeout still dismisses the dialog, but onFinish leaves TRUE in place, so nothing is
     * reported twice.
     */
    private void onDismissed(DialogInterface dialog) {
        if (clickState == ClickState.FALSE) {
            if (listener != null) {
                listener.onClickLeftBtn(dialogType, getDialog());
            } else if(listener2 != null){
                listener2.onClickLeftBtn(dialogType, this);
            }

            String label = "点击关闭";

            if (comeBackLater) {
                label = "点击下次再来";
                comeBackLater = false;
            }

            // Code 21 is sent for a user close and code 22 for a timeout. The timeout label
            // replaces the "come back later" label.
            int code = 21;
            if (timedOut) {
                label = "超时自动放弃";
                code = 22;
            }

            APPUtils.sendGameLog(code);
            LogService.writeLog(context, logLabel+"："+label);
        }

        // Cancelling the timer keeps onTick from updating the button after the dialog has gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    @Override
    @OnClick({R.id.og, R.id.ql, R.id.v_, R.id.wl})
    public void onClick(View v) {
        // Set before the switch so that every dismiss below counts as a close. Only the continue
        // branch changes it to TRUE.
        clickState = ClickState.FALSE;
        switch (v.getId()) {
            case R.id.og:
                //关闭, logged as "点击关闭"
                comeBackLater = false;
                dismissAllowingStateLoss();
                break;

            // Without giveUp, the dialog stays open after the right callback, and the countdown
            // keeps running.
            case R.id.wl:
                if (giveUp) {
                    comeBackLater = true;
                    dismissAllowingStateLoss();
                }else {
                    clickState = ClickState.TRUE;
                    // Reports 0 here, not dialogType; listener takes precedence over listener2.
                    if (listener != null) {
                        listener.onCLickRightBtn(0, getDialog());
                    } else if (listener2 != null) {
                        listener2.onClickRightBtn(0, this);
                    }
                }

                String logInfo = "点击继续游戏";
                if (giveUp) {
                    logInfo = "点击休息一会儿";
                }

                LogService.writeLog(context, logLabel+"："+logInfo);
                break;

            // isClickSwitch lets the caller tell this close apart. The dismissal still goes
            // through onDismissed with FALSE, so the left callback fires as well.
            case R.id.ql:
                clickSwitch = true;
                LogUtil.dx(logLabel + "："+"点击申请发货");
                dismissAllowingStateLoss();
                break;
            // Types other than success, one-catch and mix, or any outResult dialog, use this
            // button as "come back later" and close.
            case R.id.v_:
                if (dialogType != DIALOG_SUCCESS && dialogType != DIALOG_ONE_CATCH && dialogType != DIALOG_MIX
                        || outResult) {
                    if(clickState == ClickState.FALSE) comeBackLater = true;
                    dismissAllowingStateLoss();
                    break;
                }

                // Here the dialog stays open and clickState stays FALSE, so a later dismissal
                // still fires the left callback. All three branches write the same log label.
                if (successFs) {
                    if (listener2 != null) {
                        listener2.onClickLeftBtn(dialogType, this);
                    }
                }else if (dialogType == DIALOG_MIX) {
                    if (listener2 != null) {
                        listener2.onClickRightBtn(dialogType, this);
                    }
                }else {
                    if (listener != null) {
                        listener.onCLickRightBtn(DIALOG_SUCCESS_NEXT, getDialog());
                    } else if (listener2 != null) {
                        listener2.onClickRightBtn(DIALOG_SUCCESS_NEXT, this);
                    }
                }

                LogService.writeLog(context, logLabel+"："+"炫耀战绩");
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dc, container, false);
        // Binding creates the view binding, which fills the annotated fields and attaches the
        // click listeners.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and any animator in case the fragment is destroyed without a
        // dismissal.
        close();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreate because it needs the bound views. It also computes
        // giveUp, which the next branch reads.
        refreshContent();


        // A giveUp dialog posts the result code and starts no timer, so buttonLeftTime stays 0.
        if (giveUp) {
            EventTypes.GiveUpKeep keep = new EventTypes.GiveUpKeep();
            keep.code = resultCode;
            EventBus.getDefault().post(keep);
        }else {
            // For example, leftTime 0 gives 10, so the timer gets 10000 ms with 1000 ms ticks.
            int leftTime = this.leftTime>0? this.leftTime: 10;
            mTimer = new TimeCount(leftTime * 1000, 1000);
            mTimer.start();
        }
    }


    /**
     * The arguments Bundle stays empty. The type and the listener are stored only in fields of
     * this instance.
     */
    public static SuccessFailNewDialog newInstance(int dialogType, ITwoBtnClickListener listener) {

        Bundle args = new Bundle();
        SuccessFailNewDialog fragment = new SuccessFailNewDialog();
        fragment.setArguments(args);
        fragment.dialogType = dialogType;
        fragment.listener = listener;
        return fragment;
    }

    public static SuccessFailNewDialog newInstance(int dialogType, ITwoBtnClick2Listener listener) {
        Bundle args = new Bundle();
        SuccessFailNewDialog fragment = new SuccessFailNewDialog();
        fragment.listener2 = listener;
        fragment.dialogType = dialogType;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whole seconds left, as written by the last onTick.
     */
    public long getButtonLeftTime() {
        return buttonLeftTime;
    }

    public String getCatchType() {
        return catchType;
    }

    public int getCloseCode() {
        return closeCode;
    }

    public int getDialogType() {
        return dialogType;
    }

    public String getDollImage() {
        return dollImage;
    }

    public boolean isClickSwitch() {
        return clickSwitch;
    }

    public boolean isSuccessFs() {
        return successFs;
    }

    public void setCatchType(String catchType) {
        this.catchType = catchType;
    }

    public void setCloseCode(int closeCode) {
        this.closeCode = closeCode;
    }

    public void setDollImage(String dollImage) {
        this.dollImage = dollImage;
    }

    public void setDollName(String dollName) {
        this.dollName = dollName;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public void setOutResult(boolean outResult) {
        this.outResult = outResult;
    }

    /**
     * Only stores the count. setReserveCountAndFlush also updates the views.
     */
    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    /**
     * refreshReverseCount returns early while tvReverseTips is null, so a call made before the
     * views are bound or after they are unbound changes only the field.
     */
    public void setReserveCountAndFlush(int reserveCount) {
        this.reserveCount = reserveCount;
        refreshReverseCount();
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRoomFirstCatchShareAwardNumber(int roomFirstCatchShareAwardNumber) {
        this.roomFirstCatchShareAwardNumber = roomFirstCatchShareAwardNumber;
    }

    /**
     * Read only in refreshContent, so it has to be set before the view is created.
     */
    public void setSilverIsEnough(boolean silverNoEnough) {
        this.silverIsEnough = silverNoEnough;
    }

    /**
     * An inner class, so each tick writes the enclosing dialog's positive button and
     * buttonLeftTime.
     */
    public class TimeCount extends CountDownTimer {

        public TimeCount(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division rounds down. A tick at 9996 ms shows "继续游戏 (9s)".
            long leftTime = (millisUntilFinished / 1000);
            buttonLeftTime = leftTime;
            positive.setText(String.format("%s (%ds)", positiveText, leftTime));
        }

        @Override
        public void onFinish() {
            timedOut = true;
            buttonLeftTime = 0L;
            // A choice made before the timeout is kept. Only an untouched dialog is turned into a
            // timed-out close.
            if (clickState == ClickState.NONE) clickState = ClickState.FALSE;
            dismissAllowingStateLoss();
        }
    }

    /**
     * Adds the code to the shared MyContext.bajiRecord list and posts SendBajiLog.
     */
    private void addBajiRecord(int code){
        MyContext.bajiRecord.add(code);
        EventBus.getDefault().post(new EventTypes.SendBajiLog());
    }

    // 刷新预约人数提示
    private void refreshReverseCount(){
        // The trial dialog already hid these views in refreshContent.
        if(dialogType == DIALOG_TIYAN) return;
        if (tvReverseTips == null) return;
        if (giveUp) {
            hideView(tvReversePeople, tvReverseTips);
        }else {
            // For example, 3 shows "3". A count of 0 or less hides both views, and nothing in this
            // method shows them again.
            if (reserveCount>0) {
                tvReversePeople.setText(""+reserveCount);
            }else {
                hideView(tvReversePeople, tvReverseTips);
            }
        }
    }

}
