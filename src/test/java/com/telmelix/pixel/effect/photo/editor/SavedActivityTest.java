/*
 * Robolectric tests for the album grid, the saved-image screen with its share, store and back
 * buttons, and the smiley rating screen. savedImage writes small PNGs with set widths and
 * modification times into the Pixel folder of external storage; the album lists that folder and
 * the saved screen loads the file named by its "path" extra. openSaved builds the saved screen on
 * one such file and calls MainActivityTest.idle before returning it. The rating test taps the
 * SmileRating stub with raw touch events and reads back the INFO lines logged under the
 * Smiley_Rating tag.
 */
package com.telmelix.pixel.effect.photo.editor;

import static com.telmelix.pixel.effect.photo.editor.MainActivityTest.clickAndGetStarted;
import static com.telmelix.pixel.effect.photo.editor.MainActivityTest.idle;
import static com.telmelix.pixel.effect.photo.editor.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.hsalf.smilerating.SmileRating;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_SavedActivity;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_Smiley_Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The album, saved and rating screens. */
@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * The file name has no extension and the bitmap is always 20 pixels high, so callers tell
     * images apart only by width or by the modification time in milliseconds.
     */
    private static File savedImage(String name, int width, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Pixel");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private PixelPho_SavedActivity openSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PixelPho_SavedActivity.class)
                .putExtra("path", savedImage("12122026_101010", 30, 1000).getPath());
        PixelPho_SavedActivity activity = Robolectric.buildActivity(PixelPho_SavedActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void albumListsSavedImagesNewestFirstAndOpensOne() throws Exception {
        // Times 1,000,000 and 2,000,000 ms mean a newest-first album must put newer at item 0 and
        // older at item 1.
        File older = savedImage("01012026_000000", 20, 1000000);
        File newer = savedImage("02012026_000000", 20, 2000000);
        PixelPho_GalleryImaegActivity album = Robolectric.buildActivity(PixelPho_GalleryImaegActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.gv_album);
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter's items are File objects, so item 0 is compared with the newer file itself.
        assertEquals(newer, grid.getAdapter().getItem(0));
        // Position 1 is the older file, so the started saved screen must carry that file's
        // absolute path as its "path" extra.
        grid.performItemClick(null, 1, 1);
        Intent saved = shadowOf(album).getNextStartedActivity();
        assertEquals(PixelPho_SavedActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), saved.getStringExtra("path"));
    }

    @Test
    public void savedScreenShowsItsImageAndTheTrendingGrid() throws Exception {
        PixelPho_SavedActivity activity = openSaved();
        // Width 30 is the one openSaved gave its PNG, which shows the screen decoded the file
        // named in the extra.
        assertEquals(30, ((ImageView) activity.findViewById(R.id.imgSaved)).getDrawable().getIntrinsicWidth());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_data)).getAdapter().getItemCount());
    }

    @Test
    public void sharesGoToTheirAppOrSayItIsMissing() throws Exception {
        PixelPho_SavedActivity activity = openSaved();
        // With checkActivities(true), Robolectric makes startActivity fail when no installed
        // activity resolves the intent, so until WhatsApp is installed each share button must
        // start nothing and toast the string at the same index of missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] buttons = {R.id.btnFb, R.id.btnInsta, R.id.btnWatsap};
        int[] missing = {R.string.fb_app_not_found, R.string.insta_app_not_found, R.string.wtsapp_app_not_found};
        for (int i = 0; i < buttons.length; i++) {
            assertNull(clickAndGetStarted(activity, buttons[i]));
            assertEquals(activity.getString(missing[i]), ShadowToast.getTextOfLatestToast());
        }

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        // Registers a com.whatsapp component that answers ACTION_SEND for any image type, so the
        // WhatsApp button now resolves.
        install(new ComponentName("com.whatsapp", "com.whatsapp.Share"), send);
        Intent share = clickAndGetStarted(activity, R.id.btnWatsap);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream must point at the file openSaved wrote, whose name ends the path with no
        // extension.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Pixel/12122026_101010"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // With the check off, the More button's generic share, which names no package, can start
        // even though nothing resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent more = clickAndGetStarted(activity, R.id.btnMore);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
    }

    @Test
    public void adIconOpensTheStorePage() throws Exception {
        PixelPho_SavedActivity activity = openSaved();
        Intent store = clickAndGetStarted(activity, R.id.icAd2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store", store.getDataString());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void firstBackShowsTheRateDialogThenBackLeaves() throws Exception {
        PixelPho_SavedActivity activity = openSaved();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A new activity is needed because the first one is already finishing; icBack finishes at
        // once, with no rate dialog in between.
        PixelPho_SavedActivity other = openSaved();
        other.findViewById(R.id.icBack).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void ratingTapLogsTheSmileyAndTheRating() {
        PixelPho_Smiley_Rating activity = Robolectric.buildActivity(PixelPho_Smiley_Rating.class).setup().get();
        SmileRating rating = activity.findViewById(R.id.ratingView);
        // The stub splits its width into five cells, so 90% lands in the last one: for width 500,
        // x is 450, the cell is 100 and the index 4, which the screen logs as "Great" with rating
        // 5.
        float x = rating.getWidth() * 0.9f;
        // Tapping the same face twice makes the stub report reselected as false, then true.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Smiley_Rating")) {
            if (item.type == Log.INFO) {
                logged.add(item.msg);
            }
        }
        // Each tap logs the smiley line before the rating line, because the stub calls the smiley
        // listener before the rating listener.
        assertEquals(List.of("Great", "Rated as: 5 - false", "Great", "Rated as: 5 - true"), logged);
    }
}
