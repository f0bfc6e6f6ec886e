package PixelPho_utils;

import android.graphics.Bitmap;

/**
 * The photo picked on the home screen, handed on to the crop screen.
 */
public class BitmapHolder {

    /**
     * Must be set before the crop screen starts, because its onCreate reads this field without a
     * null check.
     */
    public static Bitmap bitmap;
}
