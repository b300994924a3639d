/*
 * Lets a user drag this frame inside a RelativeLayout parent and, on release, slides it
 * horizontally to the nearer side edge. onSizeChanged records the view and parent sizes once, and
 * onTouchEvent uses them to clamp drags. On release, onTouchEvent either reports a tap through
 * MoveViewClick or starts the side snap. The snap posts a runnable that re-lays out the view about
 * every 16 ms, and isAnchoring swallows touches until it ends. All movement goes through
 * layoutParams, which positions the view by left and top margins.
 */
package com.ixbero.rtc.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 可移动的view
 */
public class FingerMoveViewContainer extends FrameLayout {
    /**
     * Overwritten by layoutParams before each use, so the value read in the constructor is not
     * relied on.
     */
    public RelativeLayout.LayoutParams mLayoutParams;
    public boolean alreadySize;

    /**
     * Sizes of this view and its parent, captured once in onSizeChanged; the parent values stay 0
     * if there was no parent then.
     */
    public int mWidth;
    public int mHeight;
    public int mParentWidth;
    public int mParentHeight;

    /**
     * Touch point relative to this view at ACTION_DOWN, kept fixed for the whole drag.
     */
    public int lastX;
    public int lastY;
    public int xInView;
    public int yInView;

    public float xInScreen;
    public float yInScreen;
    public float xDownInScreen;
    public float yDownInScreen;

    public static final String TAG = "FingerMoveViewContainer";
    /**
     * True while the side-snap animation runs; touches are consumed and ignored meanwhile.
     */
    public boolean isAnchoring = false;
    public MoveViewClick moveViewClick;

    public interface MoveViewClick {
        void onClick(View view);
    }

    public FingerMoveViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public FingerMoveViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerMoveViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later resizes of this view or its parent are not picked up, so the drag bounds keep the
        // first sizes.
        if (!alreadySize) {
            mWidth = getWidth();
            mHeight = getHeight();

            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                mParentWidth = parent.getWidth();
                mParentHeight = parent.getHeight();
            }

            alreadySize = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //防止未执行完动画就执行动画
        if (isAnchoring) {
            return true;
        }
        xInView = (int) event.getX();
        yInView = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = xInView;
                lastY = yInView;
                //用于区分点击与移动的临界数据
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // lastX is not updated while moving: the view follows the finger, so the touch's
                // offset from the grab point is the step to apply, e.g. grabbed at 40 and now at
                // 55 gives a 15 px shift.
                int xMove = xInView - lastX;
                int yMove = yInView - lastY;
                int left = getLeft() + xMove;
                int top = getTop() + yMove;
                int right = getRight() + xMove;
                int bottom = getBottom() + yMove;
                if (left <= 0) {
                    left = 0;
                    right = mWidth;
                }
                if (top <= 0) {
                    top = 0;
                    bottom = mHeight;
                }
                // Clamp to the parent's right edge; with parent width 1080 and view width 300,
                // left can be at most 780.
                if (left >= mParentWidth - mWidth) {
                    right = mParentWidth;
                    left = mParentWidth - mWidth;
                }
                if (top >= mParentHeight - mHeight) {
                    bottom = mParentHeight;
                    top = mParentHeight - mHeight;
                }
                layoutParams(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                // A release within touch slop of the down point counts as a tap, which returns
                // false so the event is not reported as handled.
                if (Math.abs(xDownInScreen - xInScreen) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(yDownInScreen - yInScreen) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    //让View移动至父类左端或右端
                    anchorToSide();
                } else {
                    if (moveViewClick != null) {
                        moveViewClick.onClick(this);
                    }
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public MoveViewClick getMoveViewClick() {
        return moveViewClick;
    }

    public void setMoveViewClick(MoveViewClick moveViewClick) {
        this.moveViewClick = moveViewClick;
    }

    private void anchorToSide() {
        int start = getLeft();
        int end = getRight();
        isAnchoring = true;
        //得到view移动的距离值
        int xDistance;
        //判断靠左还是靠右
        int center = (mParentWidth / 2);
        int viewCenter = getLeft() + (mWidth / 2);
        //设置一个预留空间
        int offset = dp2px(15);
        // Example: parent 1080, width 300, left 200 and density 3 give offset 45 and centre 350 ≤
        // 540, so xDistance = 45 − 200 = −155 and time = 600 × −155/300 = −310, posted as 310 ms.
        if (viewCenter <= center) {
            //靠左
            xDistance = offset - start;
        } else {
            xDistance = (mParentWidth - end) - offset;
        }
        Log.e(TAG, "xDistance  " + xDistance);
        // Duration scales at 600 ms per view width of travel; its sign follows xDistance, hence
        // Math.abs below.
        int time = (int) (600 * ((float) xDistance / mWidth));
        // 动画执行
        post(new AnchorAnimRunnable(Math.abs(time), xDistance, System.currentTimeMillis()));
    }

    private class AnchorAnimRunnable implements Runnable {
        public int xDistance;
        public int animTime;
        public long currentStartTime;
        public Interpolator interpolator;
        public int startX;
        public int startY;

        public AnchorAnimRunnable(int animTime, int xDistance, long startTime) {
            this.animTime = animTime;
            currentStartTime = startTime;
            interpolator = new AccelerateDecelerateInterpolator();
            this.xDistance = xDistance;
            //获取初始位置坐标
            startX = getLeft();
            startY = getTop();
        }

        @Override
        public void run() {
            // A zero duration ends on the first run, before the division by animTime.
            if (System.currentTimeMillis() >= currentStartTime + animTime) {
                isAnchoring = false;
                return;
            }
            //计算运动所用时间的百分比
            float delta = interpolator.getInterpolation((float) (System.currentTimeMillis() - currentStartTime) / (float) animTime);
            //计算当前View应该移动的距离
            int xMoveDistance = (int) (xDistance * delta);
            Log.e(TAG, "delta:  " + delta + "  xMoveDistance  " + xMoveDistance);
            //执行移动
            layoutParams(startX + xMoveDistance, startY, startX + xMoveDistance + mWidth, startY + mHeight);
            //实现连续移动效果
            postDelayed(this, 16);
        }
    }

    /**
     * 更新FrameLayout的布局参数来实现移动。先把 rightMargin 设为 0，再设置 leftMargin 和 topMargin；right 和 bottom 未使用
     */
    private void layoutParams(int left, int top, int right, int bottom) {
        // The cast requires the parent to be a RelativeLayout.
        mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Dropping right alignment and the right margin lets leftMargin alone set the horizontal
        // position.
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mLayoutParams.rightMargin = 0;
        mLayoutParams.leftMargin = left;
        mLayoutParams.topMargin = top;
        // Width is pinned to the captured size so margin changes cannot stretch the view.
        mLayoutParams.width = mWidth;
        setLayoutParams(mLayoutParams);
    }

    public int dp2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest, e.g. 15 dp at density 2.75 gives 41.25 +
        // 0.5 → 41.
        return (int) (dpValue * scale + 0.5f);
    }
}
