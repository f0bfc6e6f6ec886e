/* Stand-in for the SmileRating view library: a row of five smiley faces the user taps to rate. */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int[] COLORS = {
        0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF9CCC65, 0xFF43A047
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int selected = -1;
    private OnSmileySelectionListener smileyListener;
    private OnRatingSelectedListener ratingListener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileyListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = width > 0 ? width / 5
                : (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / 5f;
        float cy = getHeight() / 2f;
        float r = Math.min(cell, getHeight()) * 0.4f;
        if (r <= 0) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            float cx = cell * i + cell / 2f;
            int alpha = (selected == -1 || selected == i) ? 255 : 110;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.DKGRAY);
            paint.setAlpha(alpha);
            canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.1f, paint);
            canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.1f, paint);
            // Mouth: quadratic curve, control point below (smile) or above (frown).
            float mouthY = cy + r * 0.35f;
            float bend = (i - 2) * r * 0.18f;
            path.reset();
            path.moveTo(cx - r * 0.45f, mouthY);
            path.quadTo(cx, mouthY + bend, cx + r * 0.45f, mouthY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.1f);
            canvas.drawPath(path, paint);
            if (i == selected) {
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(r * 0.08f);
                canvas.drawCircle(cx, cy, r * 1.1f, paint);
            }
        }
    }

    /**
     * Unlike the library, which lets the user slide between faces with animation, this stub picks
     * a face only on ACTION_UP, from the fifth of the width the touch lands in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float cell = getWidth() / 5f;
                int index = cell > 0 ? (int) (event.getX() / cell) : 0;
                index = Math.max(0, Math.min(4, index));
                boolean reselected = index == selected;
                selected = index;
                invalidate();
                if (smileyListener != null) {
                    smileyListener.onSmileySelected(index, reselected);
                }
                if (ratingListener != null) {
                    ratingListener.onRatingSelected(index + 1, reselected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
