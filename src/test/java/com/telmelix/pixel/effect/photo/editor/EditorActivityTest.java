/*
 * Robolectric tests of the editor screen, run with native graphics so that drawn pixels can be
 * read back. Each test puts a 200x150 cut-out into PixelPho_Images.baseBitmap, builds the editor,
 * and drives it with clicks, list taps and touch events. It then checks the bitmaps shown, the
 * drawn pixels of the sticker layer, toasts, dialogs and the saved file. The main looper is idled
 * after each action so that posted work, such as list binding, has run before the asserts.
 */
package com.telmelix.pixel.effect.photo.editor;

import static com.telmelix.pixel.effect.photo.editor.MainActivityTest.drag;
import static com.telmelix.pixel.effect.photo.editor.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_EditorActivity;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_SavedActivity;

import org.fossasia.phimpme.editor.filter.PhotoProcessing;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import PixelPho_utils.PixelPho_Images;
import PixelPho_utils.PixelPho_StickerBtn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    private PixelPho_EditorActivity activity;
    private Bitmap photo;

    @Before
    public void setUp() {
        // The photo as the crop screen leaves it: a cut-out of a bigger picture.
        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A single colour means any pixel of the photo can serve as the reference. Later tests
        // read (0,0) and (100,75).
        picked.eraseColor(Color.rgb(120, 160, 200));
        photo = Bitmap.createBitmap(picked, 100, 75, 200, 150);
        PixelPho_Images.baseBitmap = photo;
        // setup() runs create, start and resume, so baseBitmap has to be set before this line.
        activity = Robolectric.buildActivity(PixelPho_EditorActivity.class).setup().get();
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * The looper is idled first so the RecyclerView has bound its holders. For a position that is
     * not bound, findViewHolderForAdapterPosition returns null and the tap throws.
     */
    private void tapEntry(int listId, int position, int childId) {
        idle();
        RecyclerView list = view(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // A single-pointer event with no meta state, recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private Bitmap shown(int id) {
        // Throws ClassCastException if the view does not hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }

    /** The drawn part of the sticker layer: the stickers and the selected one's frame; null if empty. */
    private Rect stickers() {
        View layer = view(R.id.sticker_view);
        // The layer is drawn off screen into a transparent bitmap of its own size, so every pixel
        // that is not transparent belongs to a sticker or to the selection outline.
        Bitmap pixels = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(pixels));
        Rect drawn = null;
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                if (Color.alpha(pixels.getPixel(x, y)) != 0) {
                    // The first drawn pixel starts a 1x1 rectangle, and each later drawn pixel
                    // grows it.
                    drawn = drawn == null ? new Rect(x, y, x + 1, y + 1) : drawn;
                    drawn.union(x, y);
                }
            }
        }
        return drawn;
    }

    @Test
    public void styleListLaysTheTappedStyleOverThePhoto() {
        RecyclerView styles = view(R.id.recyclerStyles);
        // One list entry for each entry of frameResIds, the "none" entry included.
        assertEquals(PixelPho_Images.frameResIds.length, styles.getAdapter().getItemCount());
        tapEntry(R.id.recyclerStyles, 2, R.id.img_frame_1);
        Drawable style = ((ImageView) view(R.id.styleImag)).getDrawable();
        assertEquals(PixelPho_Images.frameResIds[2], shadowOf(style).getCreatedFromResId());
        // The style is laid over the photo at alpha 240, not fully opaque.
        assertEquals(240, style.getAlpha());
    }

    @Test
    public void firstStyleEntryClearsTheStyle() {
        tapEntry(R.id.recyclerStyles, 2, R.id.img_frame_1);
        tapEntry(R.id.recyclerStyles, 0, R.id.img_frame_1);
        // Clearing leaves a transparent bitmap the size of the photo rather than removing the
        // drawable.
        Bitmap cleared = shown(R.id.styleImag);
        assertEquals(photo.getWidth(), cleared.getWidth());
        assertEquals(photo.getHeight(), cleared.getHeight());
        assertEquals(Color.TRANSPARENT, cleared.getPixel(10, 10));
    }

    @Test
    public void colourPickerTintsTheChosenStyle() {
        tapEntry(R.id.recyclerStyles, 1, R.id.img_frame_1);
        click(R.id.icBkground);
        // Accepts the picker's default colour.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(((ImageView) view(R.id.styleImag)).getColorFilter());
        // No toast shows that the picker found a style to tint.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourPickerWithNoStyleAsksForOne() {
        click(R.id.icBkground);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.please_select_style), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiGroupGridPutsADraggableStickerOnThePhoto() {
        click(R.id.icEmoji);
        // The expected grid sizes of the five emoji groups, in list order.
        int[] counts = {30, 14, 8, 12, 7};
        GridView grid = view(R.id.gridView);
        for (int i = 0; i < counts.length; i++) {
            tapEntry(R.id.recyclerSticker, i, R.id.img_frame_1);
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(counts[i], grid.getAdapter().getCount());
        }
        // Picks the fourth cell of the last group shown.
        grid.getChildAt(3).performClick();
        idle();
        PixelPho_StickerBtn layer = view(R.id.sticker_view);
        assertEquals(View.VISIBLE, layer.getVisibility());
        Rect box = stickers();
        // The 4-pixel tolerance absorbs the selection outline drawn around the sticker.
        assertEquals(view(R.id.mainImag).getWidth() / 3f, box.width(), 4);

        // The drag is sent to the container at the sticker's centre. The layer only claims touches
        // that start on a sticker, so a move of (30,40) shows that the sticker was hit.
        drag(view(R.id.rl_tag), box.centerX(), box.centerY(), 30, 40);
        Rect moved = stickers();
        // The offset is a whole number of pixels, so both edges move exactly.
        assertEquals(box.left + 30, moved.left);
        assertEquals(box.top + 40, moved.top);
    }

    @Test
    public void textDialogAddsTheTextAsAStickerAfterOneSecond() {
        click(R.id.icText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SpinnerAdapter fonts = ((Spinner) dialog.findViewById(R.id.spinner_text_style)).getAdapter();
        assertEquals(8, fonts.getCount());
        assertEquals("font8.ttf", fonts.getItem(7));
        ((EditText) dialog.findViewById(R.id.et_view)).setText("Hello");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // Right after OK nothing is drawn yet; idle() runs only tasks that are already due.
        assertNull(stickers());
        // Advancing the looper clock by one second lets the delayed sticker be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(stickers());
        assertEquals(View.VISIBLE, view(R.id.sticker_view).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blankTextIsRefused() {
        click(R.id.icText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_view)).setText("   ");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Two seconds covers any delayed sticker, so a sticker added late would still show up
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.enter_text_toast), ShadowToast.getTextOfLatestToast());
        assertNull(stickers());
    }

    @Test
    public void captionShowsMovesVerticallyAndIsCancelled() {
        click(R.id.layout_tag);
        EditText caption = view(R.id.tag_edit_text);
        assertEquals(View.VISIBLE, caption.getVisibility());
        caption.setText("Caption");
        idle();
        float x = caption.getX();
        float y = caption.getY();
        View container = view(R.id.rl_tag);
        // The drag has both x and y parts, but only y is expected to move the caption.
        drag(container, 10, container.getHeight() - 10, 25, -60);
        assertEquals(x, caption.getX(), 0.01f);
        assertEquals(y - 60, caption.getY(), 0.01f);

        click(R.id.cancle_tag);
        assertEquals("", caption.getText().toString());
        assertEquals(View.GONE, caption.getVisibility());
    }

    @Test
    public void effectListAppliesLomoToThePhoto() {
        click(R.id.image_effect);
        RecyclerView list = view(R.id.recyclerfilter);
        // Nineteen effect entries, the "none" entry at position 0 included.
        assertEquals(19, list.getAdapter().getItemCount());
        idle();
        ImageView preview = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_filter_2);
        // Previews are built at a fifth of the photo's width: 200 / 5 = 40.
        assertEquals(photo.getWidth() / 5, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        tapEntry(R.id.recyclerfilter, 1, R.id.img_filter_2);
        Bitmap lomo = shown(R.id.mainImag);
        // The effect leaves the centre pixel unchanged and makes the corner less red.
        assertEquals(photo.getPixel(100, 75), lomo.getPixel(100, 75));
        assertTrue(Color.red(lomo.getPixel(0, 0)) < Color.red(photo.getPixel(0, 0)));
        assertEquals(activity.getString(R.string.filter_image_set_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noneEffectBringsThePhotoBack() {
        click(R.id.image_effect);
        tapEntry(R.id.recyclerfilter, 2, R.id.img_filter_2);
        tapEntry(R.id.recyclerfilter, 0, R.id.img_filter_2);
        // assertSame checks that "none" shows the original bitmap object again.
        assertSame(photo, shown(R.id.mainImag));
    }

    @Test
    public void releasingTheIntensityBarRerendersTheEffect() {
        click(R.id.image_effect);
        tapEntry(R.id.recyclerfilter, 2, R.id.img_filter_2);
        SeekBar bar = view(R.id.sb_value);
        assertEquals(50, bar.getProgress());
        // Pressing and releasing at the right end of the track moves the progress away from its
        // start of 50.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
        assertNotEquals(50, bar.getProgress());
        // The bitmap shown must equal a fresh PhotoProcessing run on the photo with the bar's new
        // progress.
        assertTrue(PhotoProcessing.processImage(photo, 201, bar.getProgress()).sameAs(shown(R.id.mainImag)));
    }

    @Test
    public void previewSavesTheCanvasWithTheCaptionBandAndOpensTheSavedScreen() throws Exception {
        click(R.id.layout_tag);
        EditText caption = view(R.id.tag_edit_text);
        caption.setText("Caption");
        idle();
        // Moves the caption down 60 pixels so its band lies over the photo.
        drag(view(R.id.rl_tag), 10, 100, 0, 60);
        // bandY is the middle row of the caption.
        int bandY = (int) caption.getY() + caption.getHeight() / 2;
        view(R.id.icPreview).performClick();
        // Saving is posted to the looper, so nothing has been started before idle().
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PixelPho_SavedActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pixel"), saved.getParentFile());
        // The extension lets the media scanner tell the file's type.
        assertTrue(saved.getName().endsWith(".png"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // Bytes 1 to 3 of a PNG file's signature spell "PNG".
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The file is a snapshot of mainFrame, so it has the same width.
        assertEquals(view(R.id.mainFrame).getWidth(), png.getWidth());
        int photoRed = Color.red(photo.getPixel(0, 0));
        // One caption height below the band, the photo's colour is unchanged.
        assertEquals(photoRed, Color.red(png.getPixel(5, bandY + caption.getHeight())));
        // The caption layer is not in the snapshot: the band drawn onto it (#99000000) leaves 2/5 of the photo.
        assertEquals(photoRed * 2 / 5, Color.red(png.getPixel(5, bandY)), 2);
    }

    @Test
    public void backLeavesTheEditor() {
        click(R.id.icBack);
        // Back only finishes the editor.
        assertTrue(activity.isFinishing());
    }
}
