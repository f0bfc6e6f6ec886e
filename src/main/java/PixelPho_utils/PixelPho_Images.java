package PixelPho_utils;

import android.graphics.Bitmap;

import com.telmelix.pixel.effect.photo.editor.R;

/**
 * Shared editor state: the photo being edited and the style overlays, entry 0 being "no style".
 */
public class PixelPho_Images {

    public static Bitmap baseBitmap;

    /**
     * Index 0 is "no style". The tests expect the style list to hold exactly this many entries.
     */
    public static int[] frameResIds = new int[]{R.drawable.none, R.drawable.style1, R.drawable.style2,
            R.drawable.style3, R.drawable.style4, R.drawable.style5, R.drawable.style6};

    public static int selectedIndex;
}
