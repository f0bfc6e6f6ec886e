/*
 * Darkens the corners of a bitmap. Pixels farther from the centre than half the shorter side lose
 * a per-channel amount that depends on how far past that circle they lie. apply sets the radius
 * and falloff fields that falloffAt reads, then returns a new bitmap and leaves the input's pixels
 * unchanged.
 */
package com.telmelix.pixel.effect.photo.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class VignetteFilter extends AbstractFilter {

    private int radius;
    private double falloff;

    /*
     * Darkening amount for a pixel at distance x from the image centre.
     */
    private double falloffAt( double x) {
        // With radius 50 and falloff 10, x = 55 gives 1 - 0.25 = 0.75, and x = 100 gives 1 - 25 =
        // -24, which apply turns into 24.
        return -Math.pow(((x - radius) / falloff), 2.0) + 1.0f;
    }

    private int clampColor(double color){
        if (color > 255) {
            return 255;
        } else if(color < 0){
            return 0;
        } else {
            return (int) color;
        }
    }

    public Bitmap apply(Bitmap prototypeBitmap) {
        int prototypeWidth = prototypeBitmap.getWidth(), prototypeHeight = prototypeBitmap.getHeight();
        // This uses integer division, so a 200 by 100 image gives radius 50 and centre (100, 50).
        radius = Math.min(prototypeWidth, prototypeHeight) / 2;
        double cX = prototypeWidth / 2;
        double cY = prototypeHeight / 2;

        falloff = 10.0;
        int[] pixels = new int[prototypeWidth * prototypeHeight];
        prototypeBitmap.getPixels(pixels, 0, prototypeWidth, 0, 0, prototypeWidth, prototypeHeight);
        for (int y = 0; y < prototypeHeight; y++) {
            for (int x = 0; x < prototypeWidth; x++) {
                double dist = Math.sqrt(Math.pow((cX - x), 2.0) + Math.pow((cY - y), 2.0));
                int i = (y * prototypeWidth) + x;
                // Pixels inside the circle keep their colour and alpha, while the changed ones get
                // full opacity from Color.rgb.
                if (dist > radius) {
                    int r = (pixels[i] >> 16) & 0xFF;
                    int g = (pixels[i] >> 8) & 0xFF;
                    int b = pixels[i] & 0xFF;
                    double falloffAt = Math.abs(falloffAt(dist));
                    // For red 200 at distance 100, the result is 200 - 24 = 176; clampColor keeps
                    // results between 0 and 255 and drops fractions.
                    r = clampColor(r - falloffAt);
                    g = clampColor(g - falloffAt);
                    b = clampColor(b - falloffAt);
                    int color = Color.rgb(r, g, b);
                    pixels[i] = color;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(prototypeWidth, prototypeHeight, prototypeBitmap.getConfig());
        bitmap.setPixels(pixels, 0, prototypeWidth, 0, 0, prototypeWidth, prototypeHeight);
        return bitmap;
    }

    public VignetteFilter() {
        super();
    }
}
