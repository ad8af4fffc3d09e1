package com.syvetor.store.wooozvg.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section being scrolled drawn at its top. The adapter
 * marks header rows through PinnedSectionListAdapter; the next header pushes the pinned one up as
 * it arrives. The pinned copy is only drawn: taps there reach the row underneath.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * viewType is a value of the adapter's getItemViewType.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedViewType = -1;
    private int mPinnedPosition = -1;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        mPinnedView = null;
        mPinnedViewType = -1;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        ListAdapter listAdapter = getAdapter();
        if (!(listAdapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) listAdapter;

        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No section yet, or its header is itself fully in view at the top.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }

        View pinned = bindPinnedView(adapter, section);
        int top = getPaddingTop();
        int height = pinned.getMeasuredHeight();

        // The next header in view pushes the pinned one up once they overlap.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + height) {
                    top = nextTop - height;
                }
                break;
            }
        }

        int saveCount = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        pinned.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * Builds the header view of the section at position, reusing the last one, and lays it out to
     * the list's inner width. It is rebound only when the section or the data changes.
     */
    private View bindPinnedView(PinnedSectionListAdapter adapter, int position) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (position != mPinnedPosition || mPinnedView == null || mPinnedView.getWidth() != width) {
            int viewType = adapter.getItemViewType(position);
            mPinnedView = adapter.getView(position, viewType == mPinnedViewType ? mPinnedView : null, this);
            mPinnedViewType = viewType;
            mPinnedPosition = position;

            int heightSpec;
            ViewGroup.LayoutParams params = mPinnedView.getLayoutParams();
            if (params != null && params.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
        }
        return mPinnedView;
    }
}
