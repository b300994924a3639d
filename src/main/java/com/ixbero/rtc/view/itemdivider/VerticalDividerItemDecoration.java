package com.ixbero.rtc.view.itemdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的竖直分隔线：每项右侧（可选首项左侧）留出size宽度并画上颜色
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    public final int size;
    public final Paint paint = new Paint();
    public final boolean showFirstDivider;
    public final boolean showLastDivider;

    VerticalDividerItemDecoration(Builder builder) {
        size = builder.size;
        paint.setColor(builder.color);
        showFirstDivider = builder.showFirstDivider;
        showLastDivider = builder.showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child that is leaving the adapter gives NO_POSITION (-1). That is below count - 1, so
        // it still gets the right-hand gap.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The left gap goes only on item 0, and only with showFirstDivider. The right gap goes on
        // every item but the last, or on the last too with showLastDivider. With 3 items and size
        // 4, the right offsets are 4, 4, 0.
        outRect.set(position == 0 && showFirstDivider ? size : 0, 0,
                position < count - 1 || showLastDivider ? size : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the strip to the right of each attached child is painted. The first item's left gap
        // is left unpainted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }

    public static class Builder {
        public final Context context;
        public int size;
        public int color;
        public boolean showFirstDivider;
        public boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder sizeResId(int sizeResId) {
            // The dimension is resolved to whole pixels here, so size is in px, not dp.
            this.size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder showFirstDivider() {
            this.showFirstDivider = true;
            return this;
        }

        public Builder showLastDivider() {
            this.showLastDivider = true;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
