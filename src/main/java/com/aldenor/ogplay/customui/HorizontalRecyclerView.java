package com.aldenor.ogplay.customui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose horizontal scrollbar height is readable from outside, so a screen can place
 * a view relative to the scrollbar (see VoteDetailActivity).
 */
public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Same value as View's protected method, made public.
     */
    @Override
    public int getHorizontalScrollbarHeight() {
        return super.getHorizontalScrollbarHeight();
    }
}
