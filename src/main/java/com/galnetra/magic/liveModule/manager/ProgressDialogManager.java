package com.galnetra.magic.liveModule.manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The one progress dialog shown while a request runs: showing it again replaces it, dismiss closes it.
 */
public final class ProgressDialogManager {
    private static final ProgressDialogManager INSTANCE = new ProgressDialogManager();
    private ProgressDialogFragment mDialog;

    @NotNull
    public static ProgressDialogManager getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog(@NotNull FragmentManager fragmentManager, @Nullable String tip) {
        // Only one dialog can exist at a time, so any earlier dialog is closed before the new one
        // is shown.
        dismiss();
        mDialog = new ProgressDialogFragment();
        mDialog.mTip = tip;
        mDialog.show(fragmentManager, "progress");
    }

    public void dismiss() {
        if (mDialog != null) {
            // Allowing state loss lets the dialog close even after the host has saved its state,
            // where plain dismiss would throw.
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
    }

    /**
     * The class is public and static because the fragment manager recreates it through its
     * no-argument constructor.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        String mTip;

        @NotNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(mTip);
            // Touching outside the dialog does not close it, but the back key still can.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
