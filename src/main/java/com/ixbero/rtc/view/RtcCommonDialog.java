/*
 * Builds and shows a configurable confirm or text-input dialog as a DialogFragment. A caller gets
 * a Builder from newBuilder, whose setters write straight into the public fields of one dialog
 * instance. build returns that same instance, and show hands it to the activity's support
 * FragmentManager. The fields are read only when the framework calls onCreateView, which applies
 * texts, sizes, colors, margins, divider sizes and style to the inflated layout, and onStart,
 * which positions and sizes the window. Button taps go through onClick to the optional
 * OnDialogClickListener and then dismiss the dialog, while cancel and dismiss events are forwarded
 * to the stored DialogInterface listeners.
 */
package com.ixbero.rtc.view;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.ColorRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbero.rtc.R;

/**
 * 自定义弹框
 */
public class RtcCommonDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Style values read in onCreateView: STYLE_CONFIRM hides the input field, STYLE_INPUT hides
     * the content text and styles the field, and any other value takes neither branch.
     */
    public static final int STYLE_CONFIRM = 1;
    public static final int STYLE_INPUT = 2;

    /**
     * Default text sizes, passed to TextView.setTextSize(int), which treats them as sp.
     */
    public static final int SIZE_TITLE_TXT = 16;
    public static final int SIZE_CONTENT_TXT = 14;

    public static final int SIZE_CANCEL_TXT = 16;
    public static final int SIZE_CONFIRM_TXT = 16;

    /**
     * Default colors as hex strings, parsed by Color.parseColor into the int color fields below
     * when each instance is constructed.
     */
    public static final String COLOR_TITLE_TXT = "#333333";
    public static final String COLOR_CONTENT_TXT = "#333333";

    public static final String COLOR_CANCEL_TXT = "#4766F9";
    public static final String COLOR_CONFIRM_TXT = "#4766F9";

    /**
     * Set by the Builder constructor and used by show(); a dialog created without the Builder
     * leaves both null.
     */
    public FragmentManager mFragmentManager;
    /**
     * Optional listeners. The cancel and dismiss ones are called from the overrides below after
     * the superclass handles the event, while the show and key ones are attached to the Dialog in
     * onCreateView.
     */
    public DialogInterface.OnCancelListener mOnCancelListener;
    public DialogInterface.OnDismissListener mOnDismissListener;
    public DialogInterface.OnKeyListener mOnKeyListener;
    public DialogInterface.OnShowListener mOnShowListener;
    public String mTag;

    /**
     * Built on first view creation and then reused, so container corner, background color and
     * input stroke weight only take effect if set before the first onCreateView.
     */
    public GradientDrawable mContainerBackgroundDrawable;
    public GradientDrawable mInputDrawable;
    /**
     * An empty or null title or content hides that view, while an empty or null button text keeps
     * whatever text the layout gives the button.
     */
    public String mTitle;
    public String mContent;
    public String mTxtCancel;
    public String mTxtConfirm;

    /**
     * View references filled in onCreateView and returned by the getters at the end; they are null
     * until the view has been created.
     */
    public View mVContainer;
    public View mVLineHorizontal;
    public View mVLineVertical;
    public EditText mEtInput;
    public TextView mTvTitle;
    public TextView mTvContent;
    public TextView mTvCancel;
    public TextView mTvConfirm;
    public LinearLayout mllBtnContainer;

    /**
     * Margin defaults here are used as raw pixels, whereas the Builder margin setters convert
     * their dp arguments with dpToPx before storing them.
     */
    public int mStyle = STYLE_CONFIRM;
    public int mTitleTxtSize = SIZE_TITLE_TXT;
    public int mTitleTxtColor = Color.parseColor(COLOR_TITLE_TXT);
    public int mTitleTopMargin = 34;
    public int mTitleBottomMargin = 20;
    public int mTitleLeftMargin = 50;
    public int mTitleRightMargin = 50;

    public int mContentTxtSize = SIZE_CONTENT_TXT;
    public int mContentTxtColor = Color.parseColor(COLOR_CONTENT_TXT);
    public int mContentTopMargin = 0;
    public int mContentBottomMargin = 30;
    public int mContentLeftMargin = 50;
    public int mContentRightMargin = 50;

    public int mCancelTxtSize = SIZE_CANCEL_TXT;
    public int mCancelTxtColor = Color.parseColor(COLOR_CANCEL_TXT);
    public int mConfirmTxtSize = SIZE_CONFIRM_TXT;
    public int mConfirmTxtColor = Color.parseColor(COLOR_CONFIRM_TXT);

    /**
     * Divider thickness, divider color and button-row height in pixels; zero means keep the
     * layout's own value.
     */
    public int mLineHorizontalWeight = 0;
    public int mLineHorizontalColor = 0;
    public int mLineVerticalWeight = 0;
    public int mLineVerticalColor = 0;
    public int mBtnContainerHeight = 0;

    /**
     * Window gravity and width, applied in onStart; the 250 dp default is converted with the
     * system display density at construction.
     */
    public int mGravity = Gravity.CENTER;
    public int mDialogWidth = dpToPx(250.0F);
    /**
     * Corner radius in pixels for the container background drawable.
     */
    public int mContainerCorner = 40;
    public int mContainerBackgroundColor = Color.WHITE;

    /**
     * Input field styling, used only when mStyle is STYLE_INPUT; the stroke weight is in pixels.
     */
    public int mInputStrokeWeight = 1;
    public String mInputHint = "请输入";
    public int mInputTopMargin = 0;
    public int mInputBottomMargin = 30;
    public int mInputLeftMargin = 50;
    public int mInputRightMargin = 50;

    /**
     * When true, onCreateView hides the cancel button and vertical divider, leaving only the
     * confirm button.
     */
    public boolean mSingleBtn = false;
    /**
     * Applied in onCreateView through setCancelable and Dialog.setCanceledOnTouchOutside.
     */
    public boolean mCancelable = true;
    public boolean mCanceledOnTouchOutside = true;

    /**
     * Receives button taps from onClick; when it is null, taps only dismiss.
     */
    public OnDialogClickListener onDialogClickListener;

    /**
     * Runs the DialogFragment's own cancel handling first, then forwards to the caller's listener
     * if one was set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.mOnCancelListener != null) {
            this.mOnCancelListener.onCancel(dialog);
        }
    }

    /**
     * Handles both buttons by view id. Cancel calls onCancelClick. Confirm calls onConfirmClick
     * and then onContentInput with the field's current text, in that order, before dismissing. The
     * text is sent in confirm style too, even though the field is hidden then.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {//取消
            if (onDialogClickListener != null) {
                onDialogClickListener.onCancelClick();
            }
            // Dismiss runs whether or not a listener exists, so onDismiss fires after every button
            // tap.
            dismiss();
        } else if (id == R.id.tv_confirm) {//确定
            if (onDialogClickListener != null) {
                onDialogClickListener.onConfirmClick();
                // The typed text is passed unchanged, so typing abc yields onContentInput("abc"),
                // and an empty field yields the empty string.
                onDialogClickListener.onContentInput(TextUtils.isEmpty(mEtInput.getText().toString()) ? "" : mEtInput.getText().toString());
            }
            dismiss();
        }
    }

    /**
     * Inflates the layout and applies every configuration field to it. Because the fields are only
     * read here, Builder changes made after the view exists don't show until the view is
     * recreated. The order matters: title and content visibility are set first, and the
     * single-button and style steps may hide views afterwards, so STYLE_INPUT hides the content
     * even when mContent is set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up below, and the title, content, input, divider
        // and button-container views must sit in LinearLayouts, since their layout params are cast
        // to LinearLayout.LayoutParams.
        View commonDialogView = inflater.inflate(R.layout.rtc_layout_dialog_common, container);
        mVContainer = commonDialogView.findViewById(R.id.ll_container);
        mVLineHorizontal = commonDialogView.findViewById(R.id.v_line_horizontal);
        mVLineVertical = commonDialogView.findViewById(R.id.v_line_vertical);
        mEtInput = commonDialogView.findViewById(R.id.et_input);
        mTvTitle = commonDialogView.findViewById(R.id.tv_title);
        mTvContent = commonDialogView.findViewById(R.id.tv_content);
        mTvCancel = commonDialogView.findViewById(R.id.tv_cancel);
        mTvConfirm = commonDialogView.findViewById(R.id.tv_confirm);
        mllBtnContainer = commonDialogView.findViewById(R.id.ll_btn_container);

        //container背景色
        if (null == mContainerBackgroundDrawable) {
            // A stroke width of zero makes the container background a plain filled rounded
            // rectangle.
            mContainerBackgroundDrawable = getShapeDrawable(mContainerCorner, mContainerBackgroundColor, 0, Color.WHITE);
        }
        mVContainer.setBackground(mContainerBackgroundDrawable);

        //标题初始化
        LinearLayout.LayoutParams layoutParams01 = (LinearLayout.LayoutParams) (mTvTitle.getLayoutParams());
        layoutParams01.topMargin = mTitleTopMargin;
        layoutParams01.leftMargin = mTitleLeftMargin;
        layoutParams01.rightMargin = mTitleRightMargin;
        layoutParams01.bottomMargin = mTitleBottomMargin;
        mTvTitle.setLayoutParams(layoutParams01);
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
            // Size and color are applied only when the title is shown.
            mTvTitle.setTextSize(mTitleTxtSize);
            mTvTitle.setTextColor(mTitleTxtColor);
        }
        //通知初始化
        LinearLayout.LayoutParams layoutParams02 = (LinearLayout.LayoutParams) (mTvContent.getLayoutParams());
        layoutParams02.topMargin = mContentTopMargin;
        layoutParams02.leftMargin = mContentLeftMargin;
        layoutParams02.rightMargin = mContentRightMargin;
        layoutParams02.bottomMargin = mContentBottomMargin;
        mTvContent.setLayoutParams(layoutParams02);
        if (TextUtils.isEmpty(mContent)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mContent);
            mTvContent.setTextSize(mContentTxtSize);
            mTvContent.setTextColor(mContentTxtColor);
        }
        //取消按钮初始化
        if (!TextUtils.isEmpty(mTxtCancel)) {
            mTvCancel.setText(mTxtCancel);
        }
        // Size, color and click listener are set whether or not custom button text was given.
        mTvCancel.setTextSize(mCancelTxtSize);
        mTvCancel.setTextColor(mCancelTxtColor);
        mTvCancel.setOnClickListener(this);
        //确定按钮初始化
        if (!TextUtils.isEmpty(mTxtConfirm)) {
            mTvConfirm.setText(mTxtConfirm);
        }
        mTvConfirm.setTextSize(mConfirmTxtSize);
        mTvConfirm.setTextColor(mConfirmTxtColor);
        mTvConfirm.setOnClickListener(this);
        //水平分割线初始化
        if (mLineHorizontalWeight != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVLineHorizontal.getLayoutParams();
            // Height in pixels; for example, setHorizontalLineHeight(1) on a density-3 screen
            // stores 3.5 cast to 3.
            layoutParams.height = mLineHorizontalWeight;
            mVLineHorizontal.setLayoutParams(layoutParams);
        }
        if (mLineHorizontalColor != 0) {
            mVLineHorizontal.setBackgroundColor(mLineHorizontalColor);
        }
        //垂直分割线初始化
        if (mLineVerticalWeight != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVLineVertical.getLayoutParams();
            // The vertical divider's thickness is its width, not its height.
            layoutParams.width = mLineVerticalWeight;
            mVLineVertical.setLayoutParams(layoutParams);
        }
        if (mLineVerticalColor != 0) {
            mVLineVertical.setBackgroundColor(mLineVerticalColor);
        }
        //按钮容器初始化
        if (mBtnContainerHeight != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mllBtnContainer.getLayoutParams();
            layoutParams.height = mBtnContainerHeight;
            mllBtnContainer.setLayoutParams(layoutParams);
        }
        //如果是单个按钮
        if (mSingleBtn) {
            // Runs after the button setup, so the cancel button keeps its click listener but is
            // removed from the layout.
            mVLineVertical.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
        }

        //style风格初始化
        if (mStyle == STYLE_CONFIRM) { //UI的风格为确认样式
            mEtInput.setVisibility(View.GONE);
        } else if (mStyle == STYLE_INPUT) { //UI的风格为输入框样式
            mTvContent.setVisibility(View.GONE);
            mEtInput.setHint(mInputHint);
            if (null == mInputDrawable) {
                // A square-cornered white field with a light gray outline of mInputStrokeWeight
                // pixels, built once per instance.
                mInputDrawable = getShapeDrawable(0, Color.WHITE, mInputStrokeWeight, Color.LTGRAY);
            }
            mEtInput.setBackground(mInputDrawable);
            // Margins are written into the field's existing LayoutParams object.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEtInput.getLayoutParams();
            layoutParams.topMargin = mInputTopMargin;
            layoutParams.leftMargin = mInputLeftMargin;
            layoutParams.rightMargin = mInputRightMargin;
            layoutParams.bottomMargin = mInputBottomMargin;
        }

        //其他属性
        setCancelable(mCancelable);
        // Cancelable is applied through the fragment, but the remaining settings need the Dialog
        // itself, so they are skipped when getDialog returns null.
        Dialog dialog = this.getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setOnShowListener(mOnShowListener);
            dialog.setOnKeyListener(mOnKeyListener);
        }
        return commonDialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mOnDismissListener != null) {
            this.mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Reapplies gravity and width each time the fragment starts. The transparent window background
     * lets the container's rounded corners show instead of the default window frame.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.getDecorView().getLayoutParams();
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.gravity = this.mGravity;
                // Width in pixels; the window's height is left as it is.
                attrs.width = mDialogWidth;
                window.setAttributes(attrs);
            }
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Uses the FragmentManager and tag stored by the Builder.
        show(mFragmentManager, mTag);
    }

    /**
     * Creates one dialog up front and mutates it directly, so every setter acts on the same
     * instance that build returns, and repeated build calls return that one object. The setters
     * that take resource ids resolve against the stored activity.
     */
    public static class Builder {

        public AppCompatActivity activity;
        public RtcCommonDialog dialog;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
            dialog = new RtcCommonDialog();
            // The tag is the activity's simple class name, so every dialog shown from one activity
            // class uses the same tag.
            dialog.mTag = activity.getClass().getSimpleName();
            dialog.mFragmentManager = activity.getSupportFragmentManager();
        }

        public RtcCommonDialog build() {
            return dialog;
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            dialog.mContainerBackgroundColor = color;
            return this;
        }

        public Builder setBackgroundColorResource(@ColorRes int resource) {
            dialog.mContainerBackgroundColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setButtonHeight(int height) {
            // Height in dp, converted now; for example, 48 dp at density 2 becomes 96.5 cast to 96
            // pixels.
            dialog.mBtnContainerHeight = dpToPx(height);
            return this;
        }

        public Builder setButtonHeightResource(@DimenRes int dimenResId) {
            // getDimension returns pixels as a float, and the cast truncates toward zero, whereas
            // dpToPx rounds.
            dialog.mBtnContainerHeight = (int) activity.getResources().getDimension(dimenResId);
            return this;
        }

        public Builder setCancel(String txtCancel) {
            dialog.mTxtCancel = txtCancel;
            return this;
        }

        public Builder setCancel(@StringRes int cancelId) {
            dialog.mTxtCancel = activity.getString(cancelId);
            return this;
        }

        public Builder setCancelTxtColor(@ColorInt int color) {
            dialog.mCancelTxtColor = color;
            return this;
        }

        public Builder setCancelTxtColorResource(@ColorRes int resource) {
            dialog.mCancelTxtColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setCancelTxtSize(int sp) {
            dialog.mCancelTxtSize = sp;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            dialog.mCanceledOnTouchOutside = canceled;
            return this;
        }

        public Builder setConfirm(String txtConfirm) {
            dialog.mTxtConfirm = txtConfirm;
            return this;
        }

        public Builder setConfirm(@StringRes int confirmId) {
            dialog.mTxtConfirm = activity.getString(confirmId);
            return this;
        }

        public Builder setConfirmTxtColor(@ColorInt int color) {
            dialog.mConfirmTxtColor = color;
            return this;
        }

        public Builder setConfirmTxtColorResource(@ColorRes int resource) {
            dialog.mConfirmTxtColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setConfirmTxtSize(int sp) {
            dialog.mConfirmTxtSize = sp;
            return this;
        }

        public Builder setContent(String content) {
            dialog.mContent = content;
            return this;
        }

        public Builder setContent(@StringRes int contentId) {
            dialog.mContent = activity.getString(contentId);
            return this;
        }

        public Builder setContentMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
            // Arguments come in left, top, right, bottom order, and each is converted from dp to
            // pixels.
            dialog.mContentTopMargin = dpToPx(topDp);
            dialog.mContentLeftMargin = dpToPx(leftDp);
            dialog.mContentRightMargin = dpToPx(rightDp);
            dialog.mContentBottomMargin = dpToPx(bottomDp);
            return this;
        }

        public Builder setContentTxtColor(@ColorInt int color) {
            dialog.mContentTxtColor = color;
            return this;
        }

        public Builder setContentTxtColorResource(@ColorRes int resource) {
            dialog.mContentTxtColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setContentTxtSize(int sp) {
            dialog.mContentTxtSize = sp;
            return this;
        }

        public Builder setEditTextHint(String hint) {
            dialog.mInputHint = hint;
            return this;
        }

        public Builder setEditTextHint(@StringRes int inputHintId) {
            dialog.mInputHint = activity.getString(inputHintId);
            return this;
        }

        public Builder setEditTextMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
            dialog.mInputTopMargin = dpToPx(topDp);
            dialog.mInputLeftMargin = dpToPx(leftDp);
            dialog.mInputRightMargin = dpToPx(rightDp);
            dialog.mInputBottomMargin = dpToPx(bottomDp);
            return this;
        }

        public Builder setEditTextStrokeWidth(float dpWeight) {
            // Reaches the outline only if set before the input drawable is first built.
            dialog.mInputStrokeWeight = dpToPx(dpWeight);
            return this;
        }

        public Builder setEditTextStrokeWidthResource(@DimenRes int dimenResId) {
            dialog.mInputStrokeWeight = (int) activity.getResources().getDimension(dimenResId);
            return this;
        }

        public Builder setGravity(int gravity) {
            // A Gravity constant, copied into the window attributes in onStart.
            dialog.mGravity = gravity;
            return this;
        }

        public Builder setHorizontalLineColor(@ColorInt int color) {
            dialog.mLineHorizontalColor = color;
            return this;
        }

        public Builder setHorizontalLineColorResource(@ColorRes int resource) {
            dialog.mLineHorizontalColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setHorizontalLineHeight(float dpWeight) {
            dialog.mLineHorizontalWeight = dpToPx(dpWeight);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            dialog.mOnCancelListener = cancelListener;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
            dialog.onDialogClickListener = onDialogClickListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            dialog.mOnDismissListener = dismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            dialog.mOnKeyListener = keyListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener showListener) {
            dialog.mOnShowListener = showListener;
            return this;
        }

        public Builder setRadius(float dpRadius) {
            // Converted once here; it reaches the background only if set before that drawable is
            // first built.
            dialog.mContainerCorner = dpToPx(dpRadius);
            return this;
        }

        public Builder setRadiusResource(@DimenRes int dimenResId) {
            dialog.mContainerCorner = (int) activity.getResources().getDimension(dimenResId);
            return this;
        }

        public Builder setSingleBtn(boolean singleBtn) {
            dialog.mSingleBtn = singleBtn;
            return this;
        }

        public Builder setStyle(int style) {
            // Expects STYLE_CONFIRM or STYLE_INPUT.
            dialog.mStyle = style;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.mTitle = title;
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            dialog.mTitle = activity.getString(titleId);
            return this;
        }

        public Builder setTitleMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
            dialog.mTitleTopMargin = dpToPx(topDp);
            dialog.mTitleLeftMargin = dpToPx(leftDp);
            dialog.mTitleRightMargin = dpToPx(rightDp);
            dialog.mTitleBottomMargin = dpToPx(bottomDp);
            return this;
        }

        public Builder setTitleTxtColor(@ColorInt int color) {
            dialog.mTitleTxtColor = color;
            return this;
        }

        public Builder setTitleTxtColorResource(@ColorRes int resource) {
            dialog.mTitleTxtColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setTitleTxtSize(int sp) {
            dialog.mTitleTxtSize = sp;
            return this;
        }

        public Builder setVerticalLineColor(@ColorInt int color) {
            dialog.mLineVerticalColor = color;
            return this;
        }

        public Builder setVerticalLineColorResource(@ColorRes int resource) {
            dialog.mLineVerticalColor = ContextCompat.getColor(activity, resource);
            return this;
        }

        public Builder setVerticalLineWidth(float dpWeight) {
            dialog.mLineVerticalWeight = dpToPx(dpWeight);
            return this;
        }

        public Builder setWidth(float widthDp) {
            // For example, setWidth(300) at density 2.75 gives 825 + 0.5 = 825.5, which the cast
            // makes 825 pixels.
            dialog.mDialogWidth = dpToPx(widthDp);
            return this;
        }

        public Builder setWidthResource(@DimenRes int dimenResId) {
            dialog.mDialogWidth = (int) activity.getResources().getDimension(dimenResId);
            return this;
        }


    }

    /**
     * Builds a rectangle drawable from a corner radius in pixels, a fill color int, an outline
     * width in pixels and an outline color int; a width of zero draws no visible outline.
     */
    private GradientDrawable getShapeDrawable(int corner, int bgColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(corner);
        drawable.setColor(bgColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Callbacks from onClick; on confirm, onConfirmClick comes before onContentInput.
     */
    public interface OnDialogClickListener {
        //取消
        void onCancelClick();

        //确定
        void onConfirmClick();

        //输入框的输入内容返回
        void onContentInput(String input);
    }

    /**
     * Entry point equivalent to new Builder(activity).
     */
    public static Builder newBuilder(AppCompatActivity activity) {
        return new Builder(activity);
    }

    /**
     * The getters expose the views for further styling and return null before onCreateView has
     * run.
     */
    public LinearLayout getButtonContainer() {
        return mllBtnContainer;
    }

    public TextView getCancelTextView() {
        return mTvCancel;
    }

    public TextView getConfirmTextView() {
        return mTvConfirm;
    }

    public View getContainer() {
        return mVContainer;
    }

    public TextView getContentTextView() {
        return mTvContent;
    }

    public View getLineHorizontal() {
        return mVLineHorizontal;
    }

    public View getLineVertical() {
        return mVLineVertical;
    }

    public TextView getTitleTextView() {
        return mTvTitle;
    }

    /**
     * Converts dp with the system display density, adding 0.5 before the int cast so positive
     * values round to the nearest pixel; for example, 250 dp at density 2.75 gives 687.5 + 0.5 =
     * 688. Because it is static and uses Resources.getSystem, it needs no Context, which lets the
     * field initializers above call it.
     */
    public static int dpToPx(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
