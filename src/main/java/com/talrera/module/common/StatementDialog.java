/*
 * Fills the shared message_dialog layout with the statement strings and passes each button press
 * to the IDialogSelectObjData set by setSelect, as which 0 or 1 with a null object. Back and
 * outside touches cannot cancel it, so only the two buttons end it, and neither button dismisses
 * it.
 */
package com.talrera.module.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ExposedDialogFragment;

import com.tencent.mmkv.MMKV;
import com.zalnelin.quzhua.R;

/**
 * The privacy statement shown on first start. Agreeing (choice 1) clears the MMKV flag
 * "check_statement_dialog" so it is not asked again; refusing reports choice 0. The caller closes it.
 */
public class StatementDialog extends ExposedDialogFragment {

    public interface IDialogSelectObjData {
        void onSelected(ExposedDialogFragment fragment, int which, Object obj);
    }

    /**
     * With no listener set, a press does nothing and the dialog stays up.
     */
    private IDialogSelectObjData select;

    public static StatementDialog newInstance() {
        return new StatementDialog();
    }

    public void setSelect(IDialogSelectObjData select) {
        this.select = select;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain title, msg, negative and positive views, or the lines below
        // throw.
        View view = inflater.inflate(R.layout.message_dialog, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.statement_title);
        ((TextView) view.findViewById(R.id.msg)).setText(R.string.statement);
        TextView refuse = view.findViewById(R.id.negative);
        refuse.setText(R.string.statement_refuse);
        refuse.setOnClickListener(v -> choose(0));
        TextView agree = view.findViewById(R.id.positive);
        agree.setText(R.string.statement_agree);
        agree.setOnClickListener(v -> {
            // The flag is written before the callback, so it is already stored when the caller
            // reacts.
            MMKV.defaultMMKV().encode("check_statement_dialog", false);
            choose(1);
        });
        return view;
    }

    private void choose(int which) {
        if (select != null) select.onSelected(this, which, null);
    }
}
