/*
 * max and progress are plain fields, and each setter invalidates after storing. onDraw recomputes
 * the ring bounds from the current size and padding on every pass, so no layout callback is
 * needed.
 */
package com.aldenor.ogplay.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldenor.ogplay.R;

/**
 * Circular progress ring shown around the play control of a tone row: a faint full circle with
 * an arc over it that grows clockwise from the top in the proportion progress / max. With max 0
 * no arc is drawn.
 */
public class CircularSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max;
    private int progress;

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both rings use a 3 dp stroke, which is 6 px at a density of 2.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the arc gets round caps, because the track is a closed oval.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is drawn centred on its path, so insetting by half the width keeps it inside
        // the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        // The ring is a square of the smaller inner side, centred in the view. For a 100 by 60
        // view with no padding, size is 60, left is 20 and top is 0. With a 6 px stroke the bounds
        // become 23, 3, 77, 57.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcBounds, trackPaint);
        if (max > 0) {
            // Progress above max is clamped to a full circle. For example, 30 of 120 sweeps 90°,
            // and the start angle -90 puts the start at the top.
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(arcBounds, -90, sweep, false, progressPaint);
        }
    }
}
