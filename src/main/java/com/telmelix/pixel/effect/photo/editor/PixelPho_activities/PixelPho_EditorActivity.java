/*
 * Runs the photo editor screen. It shows the chosen photo and lets the user layer a tinted style
 * overlay, stickers from asset packs, text turned into stickers, a draggable caption bar, and
 * whole-image filters that come either from a Java filter object or from the native
 * PhotoProcessing library. Each toolbar tap goes through onClick, which switches which bottom
 * panel is visible: the style list, the filter list with its intensity bar, the sticker packs, or
 * the sticker grid. The inner adapters then write into the shared image views and the static
 * sticker view. Every filter path starts from PixelPho_Images.baseBitmap at the entry chosen by
 * filterIndex. onCreate must build the effect tables before initViews. Saving first shows an
 * interstitial ad and then captures the frame to a PNG.
 */
package com.telmelix.pixel.effect.photo.editor.PixelPho_activities;

import PixelPho_utils.PixelPho_FrameBtn;
import PixelPho_utils.PixelPho_Images;
import PixelPho_utils.PixelPho_StickerBtn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.FrameData.FrameItem;
import com.telmelix.pixel.effect.photo.editor.R;
import com.telmelix.pixel.effect.photo.editor.filter.VignetteFilter;
import com.telmelix.pixel.effect.photo.editor.fragment.LoadingDialogFragment;
import com.telmelix.pixel.effect.photo.editor.item.EffectItem;
import com.telmelix.pixel.effect.photo.editor.config.Config;
import com.telmelix.pixel.effect.photo.editor.config.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fossasia.phimpme.editor.filter.PhotoProcessing;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PixelPho_EditorActivity extends AppCompatActivity implements GLSurfaceView.Renderer, View.OnClickListener {

    /**
     * Holds the text view made by the most recent OK in the text dialog; it is added to
     * canvasFrame and then captured as a sticker bitmap.
     */
    TextView textView;
    public RecyclerView styleList;
    public RecyclerView filterList;
    public RecyclerView cartoonFilterList;
    public RecyclerView stickerList;
    public PixelPho_EditorActivity.FilterAdapter filterAdapter;
    /**
     * Static, so these hold the overlay views of the most recently created editor; the dialogs and
     * adapters in this class reach the sticker layer through them.
     */
    public static PixelPho_StickerBtn stickerView;
    public static PixelPho_FrameBtn frameView;
    private ImageView previewIcon;
    /**
     * Last colour picked in the background colour dialog. It is applied as a colour filter on the
     * style overlay and reused as the picker's starting colour.
     */
    int styleColor;
    /**
     * Index into fontFiles, set by the font spinner and read when the text sticker is built.
     */
    int fontIndex;
    /**
     * Index into filters of the last tapped filter; releasing the intensity bar re-applies this
     * entry.
     */
    int filterIndex;
    /**
     * Alpha given to style drawables, on the 0 to 255 scale of Drawable.setAlpha, so 240 leaves
     * them about 94 percent opaque.
     */
    float styleAlpha = 240;
    /**
     * Colour of new text stickers and the text colour picker's starting value; it starts black and
     * keeps the last choice across dialogs.
     */
    int textColor = Color.BLACK;
    /**
     * Asset names of the fonts. The spinner position is used directly as an index here, so the
     * order of this array is the order shown to the user.
     */
    String[] fontFiles = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf"};
    RelativeLayout styleLayout;
    SeekBar intensityBar;
    /**
     * While true, releasing the intensity bar does nothing; opening the effect panel clears it.
     */
    boolean filterLocked = false;
    /**
     * Built in initViews: index 0 is "None", index 1 is the Java vignette "Lomo", and the rest are
     * copied from photoFilters.
     */
    List<EffectItem> filters;
    Preferences filterProcessor;
    Config effectProcessor;
    boolean effectSelected = false;
    EffectItem[] cartoonFilters;
    EffectItem[] photoFilters;
    /**
     * Loading overlay shown while an interstitial loads. Each showLoadingFragment call replaces
     * it, and the ad listener dismisses whichever one is current.
     */
    LoadingDialogFragment loadingFragment;
    /**
     * Assigned at the end of onCreate; showLoadingFragment needs it, so the ad-then-save flow
     * cannot start before onCreate finishes.
     */
    FragmentManager fragmentManager;
    /**
     * Container of the caption bar; its touch listener sends each touch either to the caption drag
     * or to the sticker view.
     */
    ViewGroup tagContainer;
    private ImageView styleIcon;
    private ImageView backgroundIcon;
    private ImageView emojiIcon;
    private ImageView textIcon;
    private ImageView backIcon;
    private ImageView effectIcon;
    /**
     * Shows the photo. Its measured width and height are the reference size for the overlays,
     * stickers and caption.
     */
    private ImageView mainImage;
    /**
     * Overlay over the photo for the chosen style, tinted by the background colour picker.
     */
    private ImageView styleImage;
    private ImageView cancelTagIcon;
    private ImageView frameImage;
    private PixelPho_EditorActivity.StyleAdapter styleAdapter;
    private PixelPho_EditorActivity.FrameAdapter frameAdapter;
    private PixelPho_EditorActivity.StickerAdapter stickerGridAdapter;
    /**
     * View that saveCollage captures; text views for text stickers are also added to it.
     */
    private FrameLayout canvasFrame;
    /**
     * Grid of one pack's stickers, opened from the pack list and hidden after a pick or when
     * another panel opens.
     */
    private GridView stickerGrid;
    private AdView adView;
    private LinearLayout tagLayout;

    // native image processing used by PhotoProcessing
    static {
        // Loaded once when the class initialises, so the native library is present before any
        // PhotoProcessing.processImage call in the filter previews or the intensity bar.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Decodes an asset file into a bitmap, for example "1/0.png" from the sticker grid. Returns
     * null when the asset cannot be opened, and also when BitmapFactory cannot decode it, so
     * callers get null rather than an exception.
     */
    private Bitmap loadAsset(Context context, String assetName) {
        AssetManager am = context.getAssets();
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(am.open(assetName));
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Shrinks a bitmap by a whole factor through a scaling matrix and returns a new bitmap. A
     * sampleSize of 5 gives a scale of 0.2, so a 1000 by 800 bitmap becomes 200 by 160. Filter
     * previews use this so each thumbnail is processed at a fifth of the width and height.
     */
    private Bitmap scaleBitmap(Bitmap inputBitmap, int sampleSize) {
        float scale = 1.0f / sampleSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), matrix, false);
    }

    /**
     * Looks up the views, wires the style, filter and sticker-pack lists, loads the starting photo
     * and installs the click, touch and seek bar listeners. It reads photoFilters, so onCreate
     * must fill that array first; otherwise the copy loop would throw a NullPointerException.
     */
    private void initViews() {
        styleLayout = findViewById(R.id.r_style);
        styleIcon = findViewById(R.id.icStyle);
        backgroundIcon = findViewById(R.id.icBkground);
        emojiIcon = findViewById(R.id.icEmoji);
        textIcon = findViewById(R.id.icText);
        backIcon = findViewById(R.id.icBack);
        effectIcon = findViewById(R.id.image_effect);
        frameImage = findViewById(R.id.frame_image);
        stickerView = findViewById(R.id.sticker_view);
        frameView = findViewById(R.id.frame_view);
        mainImage = findViewById(R.id.mainImag);
        styleImage = findViewById(R.id.styleImag);
        styleList = findViewById(R.id.recyclerStyles);
        stickerList = findViewById(R.id.recyclerSticker);
        cartoonFilterList = findViewById(R.id.recyclercartoonfilter);
        filterList = findViewById(R.id.recyclerfilter);
        cancelTagIcon = findViewById(R.id.cancle_tag);
        stickerGrid = findViewById(R.id.gridView);
        canvasFrame = findViewById(R.id.mainFrame);
        tagLayout = findViewById(R.id.layout_tag);
        tagContainer = findViewById(R.id.rl_tag);
        tagEditText = tagContainer.findViewById(R.id.tag_edit_text);
        previewIcon = findViewById(R.id.icPreview);

        styleAdapter = new PixelPho_EditorActivity.StyleAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        styleList.setLayoutManager(layoutManager);
        styleList.setAdapter(styleAdapter);

        //init filters
        filters = new ArrayList<>();
        // This order sets the indices that the adapter and the intensity bar use: 0 is None, 1 is
        // Lomo, and the 17 photoFilters sit at 2 to 18, for 19 entries in all.
        filters.add(new EffectItem(null, "None"));
        filters.add(new EffectItem(new VignetteFilter(), "Lomo"));
        for (int i = 0; i < photoFilters.length; i++) {
            filters.add(photoFilters[i]);
        }
        filterAdapter = new FilterAdapter(filters);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(filterAdapter);


        filterProcessor = new Preferences();
        effectProcessor = new Config();


        // Each sticker pack pairs a preview drawable with the number of stickers it holds. The
        // count becomes the sticker grid size, and the pack's list position plus one names its
        // asset folder, so the first pack shows assets 1/0.png to 1/29.png.
        ArrayList<FrameItem> frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.iga1, 30));
        frameItems.add(new FrameItem(R.drawable.iga2, 14));
        frameItems.add(new FrameItem(R.drawable.iga3, 8));
        frameItems.add(new FrameItem(R.drawable.iga4, 12));
        frameItems.add(new FrameItem(R.drawable.iga5, 7));
        frameAdapter = new PixelPho_EditorActivity.FrameAdapter(frameItems);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The pack list lives in stickerList, which the emoji icon makes visible.
        stickerList.setLayoutManager(layoutManager);
        stickerList.setAdapter(frameAdapter);

        // A file path passed as the "image" extra takes priority and is decoded as ARGB_8888;
        // without it the shared PixelPho_Images.baseBitmap is shown. decodeFile returns null for
        // an unreadable path, which leaves the view empty. Filters, previews and the blank style
        // layer still work from baseBitmap in both cases.
        if (getIntent().getStringExtra("image") != null) {
            String passedPath = getIntent().getStringExtra("image");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(passedPath, options);
            mainImage.setImageBitmap(bitmap);
        } else
            mainImage.setImageBitmap(PixelPho_Images.baseBitmap);

        // Every one of these views shares the activity's onClick, which switches on the view id.
        mainImage.setOnClickListener(this);
        styleIcon.setOnClickListener(this);
        backgroundIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        textIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        effectIcon.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        cancelTagIcon.setOnClickListener(this);
        previewIcon.setOnClickListener(this);
        tagContainer.setOnClickListener(this);
        tagEditText.setOnClickListener(this);
        // Touches on the caption container go to onTagTouch, which decides between dragging the
        // caption and forwarding the event to the sticker view.
        tagContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return PixelPho_EditorActivity.this.onTagTouch(v, event);
            }
        });

        //filter intensity bar
        intensityBar = findViewById(R.id.sb_value);
        // Starting position of the bar; tapping a filter thumbnail later moves it to 50.
        intensityBar.setProgress(125);
        intensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Filter work runs only when the finger lifts, not on every progress step, so dragging
            // the bar does not reprocess the full image at each step. setProgress calls made from
            // code do not reach this method.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only entries whose hasFilter is false are re-run through PhotoProcessing with
                // the bar value as intensity, always from baseBitmap, so each release replaces the
                // earlier result rather than stacking on it. Entries with a Java filter object
                // ignore the bar.
                if (!filterLocked && !filters.get(filterIndex).hasFilter)
                    mainImage.setImageBitmap(PhotoProcessing.processImage(PixelPho_Images.baseBitmap, filters.get(filterIndex).code, seekBar.getProgress()));
            }
        });
    }


    @Override
    public void onSurfaceCreated(GL10 gl, final EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /**
     * Saves collage bitmap into sdcard
     */
    private void saveCollage() {
        // Captures canvasFrame as drawn, paints the caption onto the capture if it is visible,
        // writes a PNG into a Pixel folder on external storage and opens PixelPho_SavedActivity
        // with the file path. The sticker selection and the caption's cancel icon are cleared
        // first so they are not captured.
        stickerView.clearSelection();
        cancelTagIcon.setVisibility(View.GONE);
        // getDrawingCache only builds a bitmap while the drawing cache is enabled; the success
        // path and the catch block both turn it off again.
        canvasFrame.setDrawingCacheEnabled(true);

        Bitmap resultBitmap = canvasFrame.getDrawingCache();
        // The caption is painted by hand onto the captured bitmap. Its vertical position is taken
        // relative to mainImage's top in window coordinates, so the band sits at the caption's
        // offset from the photo's top edge.
        if (tagEditText.getVisibility() == View.VISIBLE) {
            Canvas canvas1 = new Canvas(resultBitmap);
            int[] imageLocation = new int[2];
            int[] tagLocation = new int[2];
            mainImage.getLocationInWindow(imageLocation);
            int canvasY = imageLocation[1];
            tagEditText.getLocationInWindow(tagLocation);
            int tagY = tagLocation[1];
            Paint paint = new Paint();
            // transparent background
            paint.setColor(Color.parseColor("#99000000"));
            // Dark translucent band from x 0 to the caption's width. Its top is the caption's
            // window Y minus the photo's window Y: a caption at 600 over a photo at 130 gives a
            // band from 470 to 470 plus the caption height.
            canvas1.drawRect(new Rect(0,
                            tagY - canvasY,
                            tagEditText.getWidth(),
                            tagY - canvasY + tagEditText.getHeight()
                    ),
                    paint);
            // The text is measured with the caption's own text size so it can be centred.
            Paint textPaint = new Paint();
            textPaint.setTextSize(tagEditText.getTextSize());
            textPaint.setColor(Color.WHITE);
            Rect bounds = new Rect();
            textPaint.getTextBounds(tagEditText.getText().toString(), 0, tagEditText.getText().length(), bounds);
            // Centres the text horizontally on the photo: a 1080-wide photo and 400-wide text give
            // x 340. The baseline sits one text height below the band's top, so a top of 470 and a
            // text height of 50 put it at y 520.
            int x = (mainImage.getWidth() - bounds.width()) / 2;
            Log.e("ddsf", (tagEditText.getHeight() - bounds.height()) / 2 + "f");
            int y = tagY - canvasY + bounds.height();
            canvas1.drawText(tagEditText.getText().toString(), x, y, textPaint);
        }

        try {
            // If the folder cannot be created, opening the output stream below throws, and the
            // catch block shows the save-failed toast.
            File folder = new File(Environment.getExternalStorageDirectory() + "/Pixel");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // One name per second, e.g. "05032020_143015.png". Two saves in the same second
            // write to the same file.
            DateFormat df = new SimpleDateFormat("ddMMyyyy_HHmmss");
            Date date = new Date();

            String filename = df.format(date) + ".png";
            File f = new File(folder.getAbsolutePath() + "/" + filename);
            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();
            FileOutputStream fos = new FileOutputStream(f);
            // The bitmap is rescaled to its own width and height before PNG compression; PNG is
            // lossless, so the quality value of 100 has no effect.
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, width, height, false);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            canvasFrame.setDrawingCacheEnabled(false);
            // The saved screen receives the absolute file path in the "path" extra.
            Intent intent = new Intent(this, PixelPho_SavedActivity.class);
            intent.putExtra("path", folder.getAbsolutePath() + "/" + filename);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            canvasFrame.setDrawingCacheEnabled(false);
            Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
        }
    }

    EditText tagEditText;

    /**
     * Show dialog to select font and color for text
     */
    private void showTextDialog() {
        // Opens a dialog where the user types text and picks one of fontFiles and a colour; OK
        // turns the text into a bitmap sticker. textColor is an activity field, so the last chosen
        // colour is the starting colour the next time the dialog opens.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.pixel_pho_text_custom_dialog);
        // Not cancelable, so the back key and outside taps do not close it; only Cancel or a
        // successful OK dismisses it.
        dialog.setCancelable(false);
        final EditText tvSample = dialog.findViewById(R.id.et_view);
        dialog.setTitle("Text Appearance");
        dialog.show();

        final Spinner spinner = dialog.findViewById(R.id.spinner_text_style);
        final ImageButton btnColor = dialog.findViewById(R.id.ibtn_color_text);

        // The spinner positions match the fontFiles indices, so the selected position can be
        // stored directly as fontIndex.
        spinner.setAdapter(new FontSpinnerAdapter(PixelPho_EditorActivity.this, R.layout.pixel_pho_spinner_row, fontFiles));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Updates the sample field so the user sees the chosen font before pressing OK.
                fontIndex = position;
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
                tvSample.setTypeface(myTypeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The colour picker starts from textColor; its OK stores the new colour and shows it on
        // the sample text and on the button.
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(PixelPho_EditorActivity.this, textColor,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {

                                textColor = color;
                                tvSample.setTextColor(color);
                                btnColor.setBackgroundColor(color);
                            }

                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }
                        });
                colorPickerDialog.show();
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView = new TextView(PixelPho_EditorActivity.this);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setLayoutParams(params);

                textView.setTextColor(textColor);
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
                textView.setTypeface(myTypeface);
                textView.setTextSize(60);
                // The trimmed input is padded with a space on each side, so the trim check below
                // is true only when the typed text was empty or all whitespace. In that case a
                // toast appears and the dialog stays open.
                String inputString = tvSample.getText().toString().trim();
                textView.setText(" " + inputString + " ");
                if (textView.getText().toString().trim().length() == 0) {
                    Toast.makeText(PixelPho_EditorActivity.this, getString(R.string.enter_text_toast), Toast.LENGTH_SHORT).show();
                } else {

                    // The view is added invisible so canvasFrame measures and lays it out without
                    // showing it; its drawing cache needs a laid-out size.
                    textView.setVisibility(View.INVISIBLE);
                    textView.setDrawingCacheEnabled(false);
                    canvasFrame.addView(textView);
                    // A second OK within the second replaces the field, so the timer keeps its own.
                    final TextView addedView = textView;
                    // Waits one second to give the frame time to lay out the new view. It then
                    // captures the view's drawing cache as the sticker image, sized against
                    // mainImage's width, and closes the dialog.
                    new CountDownTimer(1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {

                            addedView.setDrawingCacheEnabled(true);
                            addedView.buildDrawingCache();
                            stickerView.setVisibility(View.VISIBLE);
                            stickerView.addSticker(addedView.getDrawingCache(), null, mainImage.getWidth());
                            dialog.dismiss();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Tints the current style overlay. The picked colour becomes a colour filter on styleImage,
     * and the drawable is set back with styleAlpha so it stays translucent. With no style chosen,
     * getDrawable returns null and the alpha call throws; the catch block then shows a toast
     * asking the user to pick a style first.
     */
    private void showStyleColorDialog() {

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(PixelPho_EditorActivity.this, styleColor, false,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        try {
                            styleColor = color;
                            styleImage.setColorFilter(styleColor);
                            Drawable drawable = styleImage.getDrawable();
                            drawable.setAlpha((int) styleAlpha);
                            styleImage.setImageDrawable(drawable);
                        } catch (Exception e) {
                            Toast.makeText(PixelPho_EditorActivity.this, R.string.please_select_style, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        ambilWarnaDialog.show();
    }

    /**
     * Shows a loading overlay, requests an interstitial ad, and runs action once the ad is closed
     * or fails to load; a null action just ends the flow. When the ad loads it is shown, and
     * closing it runs the action.
     */
    void showInterstitialThen(final Runnable action) {
        showLoadingFragment();
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The overlay is dismissed only after show is called, so it covers the screen
                // until the ad appears.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    loadingFragment.dismissLoading();
                }
            }

            // On a load failure the overlay goes away and the action runs at once, so saving still
            // happens without an ad.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadingFragment.dismissLoading();
                if (action != null)
                    action.run();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (action != null)
                    action.run();
            }
        });
    }

    // this is for separate the touch event on sticker and on text
    boolean tagEditing = false;

    /**
     * Handles every touch on the caption container and always consumes it. While tagEditing is
     * true, a vertical drag moves the caption field and its cancel icon together; otherwise the
     * event goes to stickerView so stickers can be moved over the same area. onClick clears
     * tagEditing on every click and sets it again only for the caption layout and the caption
     * container.
     */
    public boolean onTagTouch(View v, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        if (tagEditing) {

            // ACTION_MASK removes the pointer index bits, so second-finger events match the
            // POINTER cases and are ignored.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Stores where the finger went down and where the caption was in touchDownPos, as
                // the base for later moves.
                case MotionEvent.ACTION_DOWN:
                    y = event.getY();
                    touchDownPos[0] = y;
                    touchDownPos[1] = tagEditText.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                // The cancel icon shows only once the finger lifts; moves hide it.
                case MotionEvent.ACTION_UP:
                    cancelTagIcon.setVisibility(View.VISIBLE);
                    break;
                // The caption follows the finger by its offset since the down event. A down at y
                // 200 with the caption at 470, then a move to y 260, gives a delta of 60, a
                // caption Y of 530 and a cancel icon Y of 533.
                case MotionEvent.ACTION_MOVE:
                    Log.e("ddf", "==========");
                    touchDelta[0] = event.getY() - touchDownPos[0];
                    Log.e("a", "yDelta       " + touchDelta[0]);
                    Log.e("v", "event.getY() " + event.getY());
                    Log.e("f", "y            " + touchDownPos[0]);
                    Log.e("d", "btn.getY()   " + tagEditText.getY());
                    tagEditText.setY(touchDownPos[1] + touchDelta[0]);
                    cancelTagIcon.setY(touchDownPos[1] + touchDelta[0] + 3);
                    cancelTagIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            stickerView.dispatchTouchEvent(event);
        }
        tagContainer.invalidate();
        return true;
    }

    /**
     * Adds a new LoadingDialogFragment over the whole content view and puts the transaction on the
     * back stack; onBackPressed checks that back stack count.
     */
    public void showLoadingFragment() {
        loadingFragment = new LoadingDialogFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, loadingFragment)
                .addToBackStack(null).commit();
    }

    /**
     * With any back stack entry, such as the loading overlay, back finishes the activity outright
     * instead of popping the entry; with none, the default behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Click handler for the toolbar icons, the caption views and the photo. It first leaves
     * caption editing and hides the cancel icon, so any tap ends drag mode; the cases below then
     * set which bottom panel is visible. Ids with no case, such as the photo itself, only get this
     * reset.
     */
    @Override
    public void onClick(View v) {

        tagEditing = false;
        cancelTagIcon.setVisibility(View.GONE);
        switch (v.getId()) {
            // Clears and hides the caption; saveCollage checks its visibility and so skips
            // painting it.
            case R.id.cancle_tag:
                tagEditText.setText("");
                tagEditText.setVisibility(View.GONE);
                cancelTagIcon.setVisibility(View.GONE);
                break;
            // Each panel case shows its own list and hides the others, so only one of these lists
            // is open at a time.
            case R.id.icStyle:
                styleList.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                cartoonFilterList.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.GONE);
                intensityBar.setVisibility(View.GONE);
                break;
            case R.id.icBkground:
                stickerGrid.setVisibility(View.GONE);
                showStyleColorDialog();
                break;
            case R.id.icEmoji:
                styleList.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                cartoonFilterList.setVisibility(View.GONE);
                intensityBar.setVisibility(View.GONE);
                break;
            case R.id.icText:
                stickerGrid.setVisibility(View.GONE);
                cartoonFilterList.setVisibility(View.GONE);
                intensityBar.setVisibility(View.GONE);
                showTextDialog();
                break;
            case R.id.icBack:
                onBackPressed();
                break;
            // Opens the filter list with its intensity bar and unlocks the bar, so releasing it
            // re-applies the current filter.
            case R.id.image_effect:
                styleList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);
                intensityBar.setVisibility(View.VISIBLE);
                filterLocked = false;
                effectSelected = true;
                cartoonFilterList.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.GONE);
                break;
            // Shows the caption field and enters caption editing, so the next touches on the
            // container drag the caption instead of stickers.
            case R.id.layout_tag:
                tagEditing = true;
                tagEditText.setVisibility(View.VISIBLE);
                cartoonFilterList.setVisibility(View.GONE);
                styleList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.GONE);
                intensityBar.setVisibility(View.GONE);
                tagEditText.setVisibility(View.VISIBLE);
                break;
            // Re-enters caption editing after the reset above, so a tap on the container keeps
            // drag mode on.
            case R.id.rl_tag:
                cancelTagIcon.setVisibility(View.GONE);
                tagEditing = true;
                break;

            // A tap on the caption field shows its cancel icon again after the reset above hid it.
            case R.id.tag_edit_text:
                cancelTagIcon.setVisibility(View.VISIBLE);
                break;
            // Saving waits for the interstitial; saveCollage runs after the ad is closed or fails
            // to load.
            case R.id.icPreview:
                showInterstitialThen(new Runnable() {
                    @Override
                    public void run() {
                        saveCollage();
                    }
                });
                break;

        }
    }

    /**
     * touchDownPos holds the finger Y and the caption Y at the last down event; touchDelta holds
     * the finger's Y offset since then. Both arrays are reused across touches.
     */
    final float[] touchDownPos = new float[2];
    final float[] touchDelta = new float[1];

    /**
     * Loads the banner ad, builds the effect tables, wires the views, and registers one-shot
     * layout listeners that fit the overlays to the photo once it has been measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pixel_pho_activity_editor);
        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Effect codes are passed to PhotoProcessing.processImage. These arrays must exist before initViews,
        // which copies photoFilters into the filter list.
        cartoonFilters = new EffectItem[]{
                new EffectItem("pencil sketch", 221),
                new EffectItem("palacia", 203),
                new EffectItem("grain", 209),
                new EffectItem("hist equai", 210),
                new EffectItem("threshold", 211),
                new EffectItem("cartoonify", 219),
                new EffectItem("edigify", 220),
        };
        // Seventeen entries. initViews copies them after None and Lomo, so the entry at index k
        // here becomes filter index k plus 2.
        photoFilters = new EffectItem[]{
                new EffectItem("sajuno", 201),
                new EffectItem("manglow", 202),
                new EffectItem("palacia", 203),
                new EffectItem("anax", 204),
                new EffectItem("sepia", 205),
                new EffectItem("cyano", 206),
                new EffectItem("b/w", 207),
                new EffectItem("ansel", 208),
                new EffectItem("hist equai", 210),
                new EffectItem("green boost", 213),
                new EffectItem("boost red", 214),
                new EffectItem("blue boost", 215),
                new EffectItem("colour enhance", 216),
                new EffectItem("cyanisation", 217),
                new EffectItem("fade", 218),
                new EffectItem("violet tone", 222),
                new EffectItem("yellow enhance", 223),
        };
        initViews();

        // Runs after the first layout, when mainImage has real sizes. The style and frame images,
        // the sticker view and the frame view are set to the photo's width and height so the
        // overlays line up with it, and the caption is made as wide as the photo.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ConstraintLayout.LayoutParams overlayParams = new ConstraintLayout.LayoutParams
                        (mainImage.getWidth(), mainImage.getHeight());
                styleImage.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight()));
                frameImage.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight()));
                stickerView.setLayoutParams(overlayParams);
                frameView.setLayoutParams(overlayParams);
                ConstraintLayout.LayoutParams tagParams = new ConstraintLayout.LayoutParams
                        (mainImage.getWidth(), tagEditText.getHeight());
                tagEditText.setLayoutParams(tagParams);
                // Centres the tag over the image. For example, image Y 100, image height 800 and
                // tag height 60 give 100 + (400 - 30) = 470.
                tagEditText.setY(mainImage.getY() + (mainImage.getHeight() / 2 - tagEditText.getHeight() / 2));
                // The listener removes itself so this sizing happens only once; later layout
                // passes would otherwise reset a caption the user has dragged.
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // deprecated name.
                ViewTreeObserver obs = mainImage.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });


        // A separate one-shot listener on the caption re-centres it over the photo once the
        // caption's own height is known.
        tagEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tagEditText.setY(mainImage.getY() + (mainImage.getHeight() / 2 - tagEditText.getHeight() / 2));
                ViewTreeObserver obs = tagEditText.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });

        fragmentManager = getSupportFragmentManager();
    }


    /**
     * Style adapter to display list of available styles
     */
    private class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleHolder> {

        @Override
        public StyleAdapter.StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(StyleAdapter.StyleHolder holder, int position) {

            bindHolder(holder, position);
        }

        /**
         * One item for each entry in PixelPho_Images.frameResIds; position 0 acts as no style.
         */
        @Override
        public int getItemCount() {
            return PixelPho_Images.frameResIds.length;
        }

        /**
         * Loads the thumbnail with Glide and sets a click that records
         * PixelPho_Images.selectedIndex and changes styleImage.
         */
        public void bindHolder(StyleAdapter.StyleHolder holder, final int position) {
            Glide.with(PixelPho_EditorActivity.this).load(PixelPho_Images.frameResIds[position]).into(holder.frameImage);

            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        PixelPho_Images.selectedIndex = position;
                        // Position 0 clears the overlay with a new ARGB_8888 bitmap the size of
                        // baseBitmap, whose pixels start fully transparent.
                        Bitmap bitmap = Bitmap.createBitmap(PixelPho_Images.baseBitmap.getWidth(), PixelPho_Images.baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        styleImage.setImageBitmap(bitmap);
                    } else {
                        // Other positions load the style drawable and give it styleAlpha so the
                        // photo shows through.
                        PixelPho_Images.selectedIndex = position;
                        styleImage.setImageResource(PixelPho_Images.frameResIds[position]);
                        Drawable drawable = styleImage.getDrawable();
                        drawable.setAlpha((int) styleAlpha);
                        styleImage.setImageDrawable(drawable);
                    }

                }
            });

        }

        /**
         * Inflated with a null parent, so the layout parameters on the item's root element are not
         * applied.
         */
        public StyleAdapter.StyleHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pixel_pho_frame_recycler_item, null);
            return new PixelPho_EditorActivity.StyleAdapter.StyleHolder(v);
        }


        public class StyleHolder extends RecyclerView.ViewHolder {

            public ImageView frameImage;

            public StyleHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.img_frame_1);
            }
        }
    }


    /**
     * Frame adapter to display all emoji frames
     */
    private class FrameAdapter extends RecyclerView.Adapter<PixelPho_EditorActivity.FrameAdapter.FrameHolder> {
        /**
         * Sticker packs in list order; this order sets the asset folder numbers.
         */
        ArrayList<FrameItem> frames;

        public FrameAdapter(ArrayList<FrameItem> frames) {
            this.frames = frames;
        }

        @Override
        public PixelPho_EditorActivity.FrameAdapter.FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PixelPho_EditorActivity.FrameAdapter.FrameHolder holder, int position) {

            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Tapping a pack opens the sticker grid with a new StickerAdapter for that pack's count,
         * using position plus one as the asset folder, so pack 0 reads from folder 1.
         */
        public void bindHolder(FrameHolder holder, final int position) {
            final FrameItem item = frames.get(position);
            Glide.with(PixelPho_EditorActivity.this).load(item.resId).into(holder.frameImage);

            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    stickerGrid.setVisibility(View.VISIBLE);
                    stickerGridAdapter = new PixelPho_EditorActivity.StickerAdapter(PixelPho_EditorActivity.this, frames.get(position).count, position + 1);
                    stickerGrid.setAdapter(stickerGridAdapter);
                }
            });

        }

        public FrameHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pixel_pho_frame_recycler_item, null);
            return new PixelPho_EditorActivity.FrameAdapter.FrameHolder(v);
        }

        public class FrameHolder extends RecyclerView.ViewHolder {

            public ImageView frameImage;

            public FrameHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.img_frame_1);
            }
        }
    }

    /**
     * Sticker adapter to display all sticker of particular frame
     */
    private class StickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * Number of stickers in the pack, which is also the grid's item count.
         */
        int count;
        /**
         * Asset folder number of the pack.
         */
        int folder;
        /**
         * Position of the last tapped sticker.
         */
        int selected;

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Cells are built from their position alone, not from getItem or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public StickerAdapter(Context context, int count, int folder) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.count = count;
            this.folder = folder;
        }

        /**
         * Reuses a recycled cell through the holder stored in its tag, and inflates new cells
         * against the grid without attaching them. The image path is folder/position.png under
         * assets: position 3 of folder 2 is 2/3.png.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            PixelPho_EditorActivity.StickerAdapter.StickerHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.pixel_pho_sticker_item, parent,
                        false);
                holder = new PixelPho_EditorActivity.StickerAdapter.StickerHolder();
                holder.imageView = view
                        .findViewById(R.id.imgSticker);
                view.setTag(holder);
            } else {
                holder = (PixelPho_EditorActivity.StickerAdapter.StickerHolder) view.getTag();
            }


            Glide.with(PixelPho_EditorActivity.this).load("file:///android_asset/" + folder + "/" + position + ".png").into(holder.imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A tap closes the grid and adds the full sticker bitmap to stickerView, sized
                    // against mainImage's width; loadAsset returns null if the file is missing.
                    stickerGrid.setVisibility(View.GONE);
                    selected = position;
                    stickerView.setVisibility(View.VISIBLE);
                    stickerView.addSticker(loadAsset(PixelPho_EditorActivity.this, folder + "/" + position + ".png"), null, mainImage.getWidth());
                    int[] pos = new int[2];
                    mainImage.getLocationInWindow(pos);
                    int xPosImage = pos[0];
                    int yPosImage = pos[1];
                    Log.e("dd", xPosImage + "");
                    Log.e("dd", yPosImage + "");
                    Log.e("dd", (xPosImage + mainImage.getWidth()) + "");


                }
            });

            return view;
        }

        private class StickerHolder {
            ImageView imageView;
        }
    }

    /**
     * Spinner adapter for fontFiles. It draws each row as the same sample label in that row's
     * font, both in the closed spinner and in its drop-down.
     */
    private class FontSpinnerAdapter extends ArrayAdapter<String> {

        public FontSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            return getFontView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getFontView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, then loads the typeface
         * from assets by position, so position must stay within fontFiles.
         */
        public View getFontView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.pixel_pho_spinner_row, parent, false);
            TextView label = row.findViewById(R.id.textView1);
            label.setText("Square Emoji");
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            label.setTypeface(myTypeface);

            return row;
        }
    }

    /**
     * Filter adapter to display previews of the available filters
     */

    public class FilterAdapter extends RecyclerView.Adapter<PixelPho_EditorActivity.FilterAdapter.FilterHolder> {

        /**
         * The same list object as the activity's filters field, so indices here equal filterIndex.
         */
        List<EffectItem> filters;

        public FilterAdapter(List<EffectItem> filters) {
            this.filters = filters;
        }

        @Override
        public PixelPho_EditorActivity.FilterAdapter.FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PixelPho_EditorActivity.FilterAdapter.FilterHolder holder, int position) {

            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        /**
         * Fills a row with the filter's label and a thumbnail, then sets a click that applies the
         * filter to the main photo.
         */
        public void bindHolder(final PixelPho_EditorActivity.FilterAdapter.FilterHolder holder, final int position) {

            holder.label.setText(filters.get(position).label);
            // Position 0 is None and shows a fixed drawable instead of a processed preview.
            if (position == 0)
                holder.thumb.setImageDrawable(getResources().getDrawable(R.drawable.none));
            else {
                // The preview is rebuilt on every bind from baseBitmap shrunk by 5 in each
                // dimension. A Java filter object is applied directly; otherwise PhotoProcessing
                // runs with the entry's code at intensity 50.
                if (filters.get(position).hasFilter) {
                    Bitmap bitmap = filters.get(position).filter.apply(scaleBitmap(PixelPho_Images.baseBitmap, 5));
                    holder.thumb.setImageBitmap(bitmap);
                } else {
                    holder.thumb.setImageBitmap(PhotoProcessing.processImage(scaleBitmap(PixelPho_Images.baseBitmap, 5), filters.get(position).code, 50));
                }
            }
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records filterIndex for the intensity bar and moves the bar to 50, the
                    // intensity used here. setProgress from code does not run the stop-tracking
                    // handler, so the image is processed only once.
                    filterIndex = position;
                    intensityBar.setProgress(50);
                    // None restores the unfiltered baseBitmap. Other entries process the full-size
                    // baseBitmap, never the result currently shown, so filters replace one another
                    // rather than stack.
                    if (position == 0)
                        mainImage.setImageBitmap(PixelPho_Images.baseBitmap);
                    else {
                        Toast.makeText(PixelPho_EditorActivity.this, getString(R.string.filter_image_set_toast), Toast.LENGTH_SHORT).show();
                        if (filters.get(position).hasFilter) {
                            Bitmap bitmap = filters.get(position).filter.apply(PixelPho_Images.baseBitmap);
                            mainImage.setImageBitmap(bitmap);
                        } else
                            mainImage.setImageBitmap(PhotoProcessing.processImage(PixelPho_Images.baseBitmap, filters.get(position).code, 50));
                    }
                }
            });

        }

        public PixelPho_EditorActivity.FilterAdapter.FilterHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pixel_pho_row_filter_view, null);
            return new PixelPho_EditorActivity.FilterAdapter.FilterHolder(v);
        }

        public class FilterHolder extends RecyclerView.ViewHolder {

            public ImageView thumb;
            public TextView label;

            public FilterHolder(View itemView) {
                super(itemView);

                thumb = itemView.findViewById(R.id.img_filter_2);
                label = itemView.findViewById(R.id.text_filter_2);
            }
        }
    }

}
