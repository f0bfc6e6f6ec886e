/*
 * Robolectric tests of the splash, home, crop and album entry points. They cover the home screen's
 * grid, fed from a JSON file named by a system property; the consent form; a gallery pick carried
 * through the crop screen into the editor; and the share, rate, more-apps, privacy, ad and album
 * buttons. The static helpers idle, clickAndGetStarted, layout and drag are shared with
 * EditorActivityTest. Tests that swap the database file change the system property, and
 * restoreDatabase sets it back after each test so later tests read the sample again.
 */
package com.telmelix.pixel.effect.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_EditorActivity;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_MainActivity;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_SplashActivity;
import com.telmelix.pixel.effect.photo.editor.adapter.AlbumAdapter;
import com.telmelix.pixel.effect.photo.editor.model.PromoApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Collections;

import PixelPho_utils.BitmapHolder;
import PixelPho_utils.PixelPho_Images;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read once when the class loads, so it holds the sample database that every test starts from.
     */
    private static final String SAMPLE = System.getProperty("firebase.database");
    /**
     * Prefix of the store page link expected for this package.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private PixelPho_MainActivity activity;

    @After
    public void restoreDatabase() {
        // Runs after every test, including tests that pointed the property at a temporary file.
        System.setProperty("firebase.database", SAMPLE);
    }

    private PixelPho_MainActivity open() {
        // Storage access is granted before the screen is built.
        // storagePermissionIsAskedAndItsAnswerHandled skips this grant so it can see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(PixelPho_MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void layout(View view) {
        // A fixed 320x800 layout makes the RecyclerView create and bind its rows; without one,
        // findViewHolderForAdapterPosition finds nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 800);
    }

    private void writeDatabase(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        // open() must be called after this, since the property is read when the home screen opens.
        System.setProperty("firebase.database", file.getPath());
    }

    @Test
    public void splashRefusesAndDoesNotOpenHome() {
        // Building the splash is expected to throw, and no next screen may have been started.
        assertThrows(Throwable.class, () -> Robolectric.buildActivity(PixelPho_SplashActivity.class).setup());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeScreenOpensWithItsGridFilled() {
        open();
        RecyclerView grid = activity.findViewById(R.id.rv_data);
        // The grid has three columns and, from the sample data, three entries.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void gridTapOpensTheEntryUrl() throws Exception {
        // A database with one entry that has all four fields.
        writeDatabase("{\"images\":{\"a\":{\"id\":7,\"logo\":\"https://example.com/7.png\","
                + "\"name\":\"Seven\",\"url\":\"https://example.com/seven\"}}}");
        open();
        RecyclerView grid = activity.findViewById(R.id.rv_data);
        layout(grid);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Seven", ((TextView) cell.findViewById(R.id.f_text)).getText().toString());
        // The tap goes to the image, not to the cell, and opens the entry's url with ACTION_VIEW.
        cell.findViewById(R.id.f_image).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/seven", opened.getDataString());
    }

    @Test
    public void gridEntryWithoutIdIgnoresTheTap() {
        open();
        // An entry built in code with no id set, put straight into a new adapter.
        PromoApp entry = new PromoApp();
        entry.setName("No id");
        entry.setUrl("https://example.com/none");
        RecyclerView grid = activity.findViewById(R.id.rv_data);
        grid.setAdapter(new AlbumAdapter(activity, Collections.singletonList(entry)));
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.f_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gridEntryMissingAFieldLeavesTheGridUnset() throws Exception {
        // The entry has no logo, which leaves the grid without an adapter.
        writeDatabase("{\"images\":{\"a\":{\"id\":1,\"name\":\"No logo\",\"url\":\"https://example.com\"}}}");
        open();
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_data)).getAdapter());
    }

    @Test
    public void consentFormLoadsThenShows() {
        open();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The form lists three items.
        assertEquals(3, form.getListView().getAdapter().getCount());
    }

    /** Serves the DATA column of a picked image, as the host's media store would. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static so the test can set it before the provider is queried.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query returns one row holding path in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPhotoIsCroppedIntoTheEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 100; x++) {
                // Red holds x and green holds y, so a crop taken at the wrong offset fails sameAs.
                // For example, pixel (35,10) is 0xFF230A00.
                photo.setPixel(x, y, 0xFF000000 | x << 16 | y << 8);
            }
        }
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PickedImages.path = file.getPath();
        // Registers the provider under the "picked" authority used in the result URI below.
        Robolectric.setupContentProvider(PickedImages.class, "picked");
        open();

        Intent pick = clickAndGetStarted(activity, R.id.icGallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Starting the pick pushes no fragment.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked/images/1")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(PixelPho_CropActivity.class.getName(), crop.getComponent().getClassName());
        // PNG is lossless, so the decoded photo must equal the original.
        assertTrue(BitmapHolder.bitmap.sameAs(photo));

        PixelPho_CropActivity cropActivity = Robolectric.buildActivity(PixelPho_CropActivity.class, crop).setup().get();
        PixelPho_CropActivity.CropView cropView = cropActivity.findViewById(R.id.crop_view);
        // These repeat CropView's scale and centring so the drags can be aimed in photo pixels.
        float scale = Math.min(cropView.getWidth() / 100f, cropView.getHeight() / 80f);
        float left = (cropView.getWidth() - 100 * scale) / 2;
        float top = (cropView.getHeight() - 80 * scale) / 2;
        // The frame starts at (25,20)-(75,60). A drag from the photo's centre by (10,-10) moves it
        // to (35,10)-(85,50).
        drag(cropView, left + 50 * scale, top + 40 * scale, 10 * scale, -10 * scale);
        // The drag starts on the corner at (85,50) and resizes by (5,10), giving (35,10)-(90,60),
        // which is 55x50.
        drag(cropView, left + 85 * scale, top + 50 * scale, 5 * scale, 10 * scale);

        Intent editor = clickAndGetStarted(cropActivity, R.id.btn_done);
        assertEquals(PixelPho_EditorActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap framed = Bitmap.createBitmap(photo, 35, 10, 55, 50);
        PixelPho_EditorActivity editorActivity = Robolectric.buildActivity(PixelPho_EditorActivity.class, editor).setup().get();
        ImageView shown = editorActivity.findViewById(R.id.mainImag);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(framed));
        assertTrue(PixelPho_Images.baseBitmap.sameAs(framed));
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move, so the whole delta reaches the view in one event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void shareSendsTheStoreLinkOfTheApp() {
        open();
        Intent share = clickAndGetStarted(activity, R.id.icShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogOpensTheStorePageOrCloses() {
        open();
        activity.findViewById(R.id.icRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Rate also closes the dialog.
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.icRate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        // Later starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsSearchesTheMarketOrTheWebPage() throws Exception {
        open();
        String publisher = activity.getString(R.string.publisher_name);
        assertEquals("market://search?q=pub:" + publisher,
                clickAndGetStarted(activity, R.id.otherapp).getDataString());

        // No store app answers: only a browser is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // The only app installed answers https links with ACTION_VIEW.
        install(new ComponentName("test.browser", "test.browser.Main"), web);
        assertEquals("https://play.google.com/store/search?q=pub:" + publisher,
                clickAndGetStarted(activity, R.id.otherapp).getDataString());
    }

    /** Installs an app whose activity answers the filter. */
    static void install(ComponentName app, IntentFilter filter) throws Exception {
        // An implicit startActivity resolves only to filters with the default category, so it is
        // added here.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).addActivityIfNotPresent(app);
        shadowOf(packages).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void privacyIconOpensThePrivacyLink() {
        open();
        assertEquals(activity.getString(R.string.privacylink),
                clickAndGetStarted(activity, R.id.privacy_policy).getDataString());
    }

    @Test
    public void adIconOpensTheStorePageBehindTheInterstitial() {
        open();
        Intent store = clickAndGetStarted(activity, R.id.icAd2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store", store.getDataString());
        // The ad screen pushes no fragment either.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void myAlbumOpensTheAlbumScreen() {
        open();
        assertEquals(PixelPho_GalleryImaegActivity.class.getName(),
                clickAndGetStarted(activity, R.id.my_album).getComponent().getClassName());
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerHandled() {
        // Built without the grant, so the screen must ask for the permission with request code
        // 101.
        activity = Robolectric.buildActivity(PixelPho_MainActivity.class).setup().get();
        idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows a toast.
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        RecyclerView grid = activity.findViewById(R.id.rv_data);
        RecyclerView.Adapter before = grid.getAdapter();
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // After a grant the grid is given a new adapter.
        assertNotSame(before, grid.getAdapter());
    }
}
