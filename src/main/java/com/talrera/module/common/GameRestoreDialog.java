/*
 * Builds a two-button AlertDialog. The negative button only closes it, and the positive one turns
 * the stored GameRestoreMode into a WaWaListInfo and opens the live room with it.
 */
package com.talrera.module.common;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ExposedDialogFragment;

import com.talrera.bean.other.GameRestoreMode;
import com.talrera.bean.other.WaWaListInfo;
import com.talrera.module.wwj.WaWaLiveRoomActivity;

/** Offers to go back to the room of a game that is still running (or holding the machine) on the server. */
public class GameRestoreDialog extends ExposedDialogFragment {
    /**
     * Set only by newInstance; when it is null the positive button just closes the dialog.
     */
    private GameRestoreMode mode;

    public static GameRestoreDialog newInstance(GameRestoreMode mode) {
        GameRestoreDialog dialog = new GameRestoreDialog();
        dialog.mode = mode;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("您还有一局游戏没有结束")
                .setMessage("是否回到房间继续？")
                .setNegativeButton("稍后", null)
                .setPositiveButton("回到房间", (d, which) -> {
                    if (mode == null) return;
                    WaWaListInfo info = new WaWaListInfo();
                    info.setRoomId(mode.roomId);
                    // dollId arrives as text and must hold an integer for parseInt to succeed.
                    info.setDollId(Integer.parseInt(mode.dollId));
                    WaWaLiveRoomActivity.start(requireActivity(), info);
                })
                .create();
    }
}
