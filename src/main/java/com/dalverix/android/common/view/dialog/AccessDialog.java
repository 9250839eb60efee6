/*
 * One shared builder for a two-button prompt. build resets all state and must come first, because
 * it sets the context and the default button texts. The setters chain, and show creates a dialog
 * that cannot be cancelled from the current values.
 */
package com.dalverix.android.common.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dalverix.android.common.R;

/**
 * 通用提示框：AccessDialog.getInstance().build(context).message(..).setConfirmBtnListener(..)
 * .setCancelBtnListener(..).show()；每次 build 都重新开始一个对话框
 */
public class AccessDialog {
    /**
     * A single shared instance, so the fields hold only the dialog currently being built.
     */
    private static final AccessDialog INSTANCE = new AccessDialog();

    private Context context;
    private String message;
    private String confirmText;
    private String cancelText;
    private ConfirmBtnListener confirmListener;
    private CancelBtnListener cancelListener;

    public interface ConfirmBtnListener {
        void onConfirm();
    }

    public interface CancelBtnListener {
        void onCancel();
    }

    public static AccessDialog getInstance() {
        return INSTANCE;
    }

    /**
     * Resetting message and listeners stops values left over from the previous dialog from
     * appearing on this one.
     */
    public AccessDialog build(Context context) {
        this.context = context;
        message = null;
        confirmText = context.getString(R.string.dialog_confirm);
        cancelText = context.getString(R.string.dialog_cancel);
        confirmListener = null;
        cancelListener = null;
        return this;
    }

    public AccessDialog message(String message) {
        this.message = message;
        return this;
    }

    public AccessDialog setConfirmBtnListener(ConfirmBtnListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * This overload also replaces the button text. The other keeps the default from build.
     */
    public AccessDialog setConfirmBtnListener(String text, ConfirmBtnListener listener) {
        confirmText = text;
        return setConfirmBtnListener(listener);
    }

    public AccessDialog setCancelBtnListener(String text, CancelBtnListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public void show() {
        // The listeners are copied to locals, so a later build for another dialog does not change
        // this dialog's callbacks.
        ConfirmBtnListener onConfirm = confirmListener;
        CancelBtnListener onCancel = cancelListener;
        // Because it cannot be cancelled, only the two buttons close it. Each button runs its
        // callback, if any, and then closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, (d, which) -> {
                    if (onConfirm != null) {
                        onConfirm.onConfirm();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    if (onCancel != null) {
                        onCancel.onCancel();
                    }
                })
                .create();
        dialog.show();
    }
}
