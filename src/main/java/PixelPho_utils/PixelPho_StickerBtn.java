package PixelPho_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's sticker layer: draws each sticker added to it, marks the selected one, and moves
 * the sticker under the finger when it is dragged; a touch that hits no sticker is left to the
 * views below.
 */
public class PixelPho_StickerBtn extends View {

    /**
     * bitmaps and bounds are parallel lists. Only addSticker appends, and it appends to both, so
     * entry i of one always belongs to entry i of the other.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<RectF> bounds = new ArrayList<>();
    private final Paint selectionPaint = new Paint();
    /**
     * -1 means nothing is selected. Any other value indexes both lists.
     */
    private int selected = -1;
    private float lastX;
    private float lastY;

    public PixelPho_StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3);
        selectionPaint.setColor(Color.WHITE);
    }

    /**
     * Adds a sticker a third of the photo's width wide, centred on position, or on this layer
     * when position is null; the new sticker is selected.
     */
    public void addSticker(Bitmap bitmap, PointF position, int imageWidth) {
        float width = imageWidth / 3f;
        // The height keeps the sticker's aspect ratio. For a 300-wide photo and a 200x100 sticker,
        // the box is 100 by 50.
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        // With a null position the layer must already be laid out. Otherwise getWidth() is 0 and
        // the sticker centres on the top-left corner.
        float x = position == null ? getWidth() / 2f : position.x;
        float y = position == null ? getHeight() / 2f : position.y;
        bitmaps.add(bitmap);
        bounds.add(new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2));
        selected = bitmaps.size() - 1;
        invalidate();
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, bounds.get(i), null);
        }
        if (selected >= 0) {
            canvas.drawRect(bounds.get(selected), selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press that misses every sticker also clears the selection frame.
                selected = -1;
                // The search starts at the last added sticker, which is drawn on top, so the
                // topmost sticker under the finger wins and the loop stops at the first hit.
                for (int i = bounds.size() - 1; i >= 0 && selected < 0; i--) {
                    if (bounds.get(i).contains(event.getX(), event.getY())) {
                        selected = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected >= 0) {
                    // The sticker moves by the distance since the previous event, so lastX and
                    // lastY are updated on every event, DOWN included.
                    bounds.get(selected).offset(event.getX() - lastX, event.getY() - lastY);
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        // Returning false on a miss passes the touch to the views below. Returning true on DOWN
        // keeps the rest of the gesture here.
        return selected >= 0;
    }
}
