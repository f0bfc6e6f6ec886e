/*
 * Takes the photo the home screen left in BitmapHolder and shows it in a CropView, scaled to fit
 * and centred, with a crop frame held in photo pixels. Touches move or resize that frame. Done
 * cuts the framed pixels into a new bitmap, stores it in PixelPho_Images.baseBitmap, starts the
 * editor and finishes this screen. Every draw and every touch converts between photo and view
 * coordinates using the same fit scale and centring offset, so the frame keeps its place on the
 * photo whatever the view's size.
 */
package com.telmelix.pixel.effect.photo.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_EditorActivity;

import PixelPho_utils.BitmapHolder;
import PixelPho_utils.PixelPho_Images;

/**
 * Shows the picked photo with a crop frame; Done cuts the framed part out for the editor.
 */
public class PixelPho_CropActivity extends AppCompatActivity {

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pixel_pho_activity_crop);
        // setBitmap reads the bitmap's size at once, so BitmapHolder.bitmap must be set before
        // this screen starts, or this call throws.
        cropView = findViewById(R.id.crop_view);
        cropView.setBitmap(BitmapHolder.bitmap);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is read when Done is clicked. The editor gets its photo through the
                // shared static field, not through the intent.
                PixelPho_Images.baseBitmap = cropView.getCroppedBitmap();
                startActivity(new Intent(PixelPho_CropActivity.this, PixelPho_EditorActivity.class));
                // Finishing takes this screen off the back stack, so leaving the editor does not
                // come back to the crop frame.
                finish();
            }
        });
    }

    /**
     * The photo fitted into the view, with a frame in photo pixels that starts on its centred
     * half: a drag inside the frame moves it, a drag from its lower right corner resizes it.
     */
    public static class CropView extends View {

        /**
         * Half-width, in view pixels, of the square around the frame's lower-right corner that
         * starts a resize. The drawn handle covers only the inner quarter of that square, CORNER/2
         * on a side.
         */
        private static final float CORNER = 48;
        /**
         * Null until setBitmap is called; drawing and touch handling both dereference it.
         */
        private Bitmap bitmap;
        /**
         * Held in photo pixels, not view pixels, so it can be passed straight to
         * Bitmap.createBitmap.
         */
        private final Rect frame = new Rect();
        private final Paint paint = new Paint();
        /**
         * Decided on each ACTION_DOWN and kept for every move of that gesture.
         */
        private boolean resizing;
        /**
         * The view position up to which finger movement has already been applied to the frame.
         */
        private float lastX;
        private float lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The frame starts as the centred half of the photo. For example, 100x80 gives
            // (25,20)-(75,60).
            frame.set(w / 4, h / 4, w / 4 + w / 2, h / 4 + h / 2);
            invalidate();
        }

        public Bitmap getCroppedBitmap() {
            return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
        }

        private float scale() {
            // Takes the smaller of the two ratios so the whole photo fits. For example, a 320x800
            // view and a 100x80 photo give min(3.2, 10) = 3.2.
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        private RectF toView(Rect r) {
            float s = scale();
            // Centring offsets. With the numbers above, dx = (320 - 320) / 2 = 0 and dy = (800 -
            // 256) / 2 = 272.
            float dx = (getWidth() - bitmap.getWidth() * s) / 2;
            float dy = (getHeight() - bitmap.getHeight() * s) / 2;
            return new RectF(dx + r.left * s, dy + r.top * s, dx + r.right * s, dy + r.bottom * s);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, toView(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())), null);
            // The style is reset on every draw because the same Paint is switched to FILL for the
            // handle further down.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            RectF box = toView(frame);
            canvas.drawRect(box, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(box.right - CORNER / 2, box.bottom - CORNER / 2, box.right, box.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                RectF box = toView(frame);
                // A corner hit needs both distances under CORNER, so it can start slightly outside
                // the frame. Any other touch, inside the frame or not, moves the frame.
                resizing = Math.abs(x - box.right) < CORNER && Math.abs(y - box.bottom) < CORNER;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Finger movement is turned into whole photo pixels. At scale 3.2, a 10-pixel move
                // gives round(3.125) = 3.
                int dx = Math.round((x - lastX) / scale());
                int dy = Math.round((y - lastY) / scale());
                if (resizing) {
                    // The frame's right edge stays between left + 1 and the photo width, so the
                    // frame is never empty and never goes past the photo's edge; the bottom edge
                    // is handled the same way.
                    frame.right = Math.max(frame.left + 1, Math.min(bitmap.getWidth(), frame.right + dx));
                    frame.bottom = Math.max(frame.top + 1, Math.min(bitmap.getHeight(), frame.bottom + dy));
                } else {
                    // The move is clamped so the frame stays on the photo. For example, with left
                    // at 5, dx = -8 becomes -5.
                    dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                }
                // Only the part of the move that became whole photo pixels is used up.
                x = lastX + dx * scale();
                y = lastY + dy * scale();
            }
            // On ACTION_DOWN and ACTION_UP the raw touch position is stored unchanged.
            lastX = x;
            lastY = y;
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the move events of
            // that gesture.
            return true;
        }
    }
}
