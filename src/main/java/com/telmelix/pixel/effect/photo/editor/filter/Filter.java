/*
 * Contract for an effect: it takes a bitmap and returns the filtered bitmap.
 */
package com.telmelix.pixel.effect.photo.editor.filter;

import android.graphics.Bitmap;

public interface Filter {
    public Bitmap apply(Bitmap bitmap);
}
