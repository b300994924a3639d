/*
 * A confirmation dialog fragment with a title, a message, and OK and cancel buttons. Callers set
 * the texts, the listener and the OK-only flag before showing it. On first view creation it
 * inflates the layout once, keeps the root, fills in the texts and wires both buttons to onClick.
 * onActivityCreated sets the animation and blocks outside-touch cancelling, and onResume centres
 * and sizes the window. A button press calls the listener, then dismisses.
 */
package com.galnetra.magic.liveModule.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnetra.magic.liveModule.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 功能描述：直播间关闭确认弹窗
 */
public final class LiveCloseDialog extends DialogFragment implements View.OnClickListener {
    public final String TAG = "DIALOG";
    public View mRoot;
    public OnLiveCloseClickListener mListener;
    public String mTitle;
    public String mMessage;
    public String mCancelStr;
    public String mOkStr;

    public TextView tv_title;
    public TextView tv_message;
    public View v_line;
    public TextView tv_cancel;
    public TextView tv_ok;
    public boolean isOnlyOkShow = false;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    private int dip2Px(int dp, DisplayMetrics displayMetrics) {
        return (int) (dp * displayMetrics.density + 0.5);
    }

    /**
     * Each lookup yields null when no root exists, so later methods check every view for null.
     */
    private void findViews() {
        tv_title = mRoot == null ? null : mRoot.findViewById(R.id.tv_title);
        tv_message = mRoot == null ? null : mRoot.findViewById(R.id.tv_message);
        v_line = mRoot == null ? null : mRoot.findViewById(R.id.v_line);
        tv_cancel = mRoot == null ? null : mRoot.findViewById(R.id.tv_cancel);
        tv_ok = mRoot == null ? null : mRoot.findViewById(R.id.tv_ok);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window;
        WindowManager.LayoutParams lp;
        Dialog dialog = getDialog();
        if (dialog != null
                && (window = dialog.getWindow()) != null
                && (lp = window.getAttributes()) != null) {
            // Uses the platform's standard dialog enter and exit animation.
            lp.windowAnimations = android.R.style.Animation_Dialog;
        }
        dialog = getDialog();
        if (dialog != null) {
            // Taps outside the window no longer dismiss it, so the buttons are the only way to
            // close it from inside the window.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // The id is boxed so that a null view maps to null. Ids other than the two buttons fall
        // through and do nothing.
        Integer id = v == null ? null : v.getId();
        if (id == null || id.intValue() != R.id.tv_cancel) {
            if (id != null && id.intValue() == R.id.tv_ok) {
                // The listener is optional, and it runs before dismiss so it acts while the
                // fragment is still attached.
                if (mListener != null) {
                    mListener.onLiveCloseClick();
                }
                dismiss();
            }
        } else {
            if (mListener != null) {
                mListener.onLiveCloseCancel();
            }
            dismiss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The root is built only once per instance, so showView runs only here. Text or flag
        // changes made after the first show are not applied to a kept root.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.dialog_live_close_layout, container);
            findViews();
            showView();
            setListener();
        } else if (mRoot.getParent() instanceof ViewGroup) {
            // Shown again: the kept root still sits in the previous dialog's window.
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm;
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = null;

        if (dialog != null && dialog.getWindow() != null) {
            // Centres the dialog window on screen.
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Clears the window's background drawable, leaving only what the layout itself draws.
            dialog.getWindow().setBackgroundDrawable(null);
        }

        // If no display metrics can be read, both sizes stay 0, and the width below becomes 0.
        dm = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null && activity.getWindow().getWindowManager() != null) {
            Display defaultDisplay = activity.getWindow().getWindowManager().getDefaultDisplay();
            if (defaultDisplay != null) {
                defaultDisplay.getMetrics(dm);
            }
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            lp = getDialog().getWindow().getAttributes();
        }

        if (lp != null) {
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Takes the shorter screen side, so the width is the same in both orientations. For
            // example, 1080x2340 and 2340x1080 both give 1080.
            lp.width = (screenWidth > screenHeight) ? screenHeight : screenWidth;
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Writes the changed width back, since editing the returned attributes alone does not
            // resize the window.
            getDialog().getWindow().setAttributes(lp);
        }

    }

    private void setListener() {
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(this);
        }

        if (tv_ok != null) {
            tv_ok.setOnClickListener(this);
        }

    }

    private void showView() {
        // A null or empty text leaves the layout's own default text in place.
        if (!TextUtils.isEmpty(mTitle) && tv_title != null) {
            tv_title.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage) && tv_message != null) {
            tv_message.setText(mMessage);
        }

        if (!TextUtils.isEmpty(mCancelStr) && tv_cancel != null) {
            tv_cancel.setText(mCancelStr);
        }

        if (!TextUtils.isEmpty(mOkStr) && tv_ok != null) {
            tv_ok.setText(mOkStr);
        }

        // In OK-only mode, the cancel button and its divider are removed from the layout.
        if (isOnlyOkShow) {
            if (v_line != null) {
                v_line.setVisibility(View.GONE);
            }
            if (tv_cancel != null) {
                tv_cancel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only stores the value. The shown view is updated when showView next runs on first inflation.
     */
    public final void setTitle(@NotNull String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        if (!TextUtils.equals(title, mTitle)) {
            mTitle = title;
        }

    }

    public final void setMessage(@NotNull String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        if (!TextUtils.equals(mMessage, message)) {
            mMessage = message;
        }

    }

    /**
     * Stores the cancel label; an equal value leaves the field untouched.
     */
    public final void setCancel(@NotNull String cancel) {
        Intrinsics.checkParameterIsNotNull(cancel, "cancel");
        if (!TextUtils.equals(cancel, mCancelStr)) {
            mCancelStr = cancel;
        }

    }

    public final void setOk(@NotNull String ok) {
        Intrinsics.checkParameterIsNotNull(ok, "ok");
        if (!TextUtils.equals(ok, mOkStr)) {
            mOkStr = ok;
        }

    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public final void setOnLiveCloseClickListener(@NotNull LiveCloseDialog.OnLiveCloseClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        mListener = listener;
    }

    /**
     * Must be called before the view is first created, because showView reads this flag only then.
     */
    public final void setOnOkShow(boolean isOnlyOkShow) {
        this.isOnlyOkShow = isOnlyOkShow;
    }

    public final void show(@NotNull FragmentManager supportFragmentManager) {
        Intrinsics.checkParameterIsNotNull(supportFragmentManager, "supportFragmentManager");
        // Adds the fragment under the fixed tag "DIALOG".
        show(supportFragmentManager, TAG);
    }

    /**
     * The OK button triggers onLiveCloseClick and the cancel button triggers onLiveCloseCancel.
     * Each is followed by dismiss.
     */
    public interface OnLiveCloseClickListener {

        void onLiveCloseClick();

        void onLiveCloseCancel();
    }
}
