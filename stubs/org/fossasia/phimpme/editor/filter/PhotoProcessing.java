/* Stand-in for phimpme's native PhotoProcessing filters: the effects are plain Java colour transforms. */
package org.fossasia.phimpme.editor.filter;

import android.graphics.Bitmap;

/**
 * Applies a colour effect chosen by a numeric code to every pixel of a bitmap and returns a new
 * ARGB_8888 bitmap that keeps each pixel's alpha. For each pixel, transform computes the
 * full-strength effect colour, and blend mixes it with the original by the intensity clamped to
 * 0..100, so 50 moves each channel halfway, before clamping to 0..255. Code 210 first builds a
 * luminance equalisation table from the whole image, and an unknown code leaves every pixel as it
 * was.
 */
public class PhotoProcessing {

    public static Bitmap processImage(Bitmap bitmap, int effectNumber, int intensity) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float t = Math.max(0, Math.min(100, intensity)) / 100f;
        int[] lut = effectNumber == 210 ? equalisationTable(px) : null;
        float[] out = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            if (!transform(effectNumber, r, g, b, lut, out)) {
                break;
            }
            px[i] = (c & 0xFF000000)
                    | (blend(r, out[0], t) << 16) | (blend(g, out[1], t) << 8) | blend(b, out[2], t);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** Writes the full-strength effect into out; returns false for an unknown effect code. */
    private static boolean transform(int effect, float r, float g, float b, int[] lut, float[] out) {
        float l = lum(r, g, b);
        switch (effect) {
            case 201: // sajuno: warm and bright
                return set(out, r * 1.08f + 20, g * 1.05f + 18, b + 8);
            case 202: // manglow: soft magenta glow
                return set(out, r * 1.1f + 20, g + 5, b * 1.1f + 20);
            case 203: // palacia: faded pastel, slightly yellow
                return set(out, r * 0.6f + 88, g * 0.6f + 86, b * 0.6f + 70);
            case 204: // anax: high contrast, cool
                return set(out, contrast(r, 1.3f), contrast(g, 1.3f), contrast(b, 1.3f) + 25);
            case 205: // sepia
                return set(out, 0.393f * r + 0.769f * g + 0.189f * b,
                        0.349f * r + 0.686f * g + 0.168f * b,
                        0.272f * r + 0.534f * g + 0.131f * b);
            case 206: { // cyano: dark Prussian blue to pale cyan by luminance
                float k = l / 255f;
                return set(out, 200 * k, 40 + 195 * k, 90 + 165 * k);
            }
            case 207: // black and white
                return set(out, l, l, l);
            case 208: { // ansel: high-contrast black and white
                float v = contrast(l, 1.6f);
                return set(out, v, v, v);
            }
            case 210: { // histogram equalisation of luminance
                int old = Math.round(l);
                float lumNew = lut[Math.min(255, old)];
                if (l < 1f) {
                    return set(out, lumNew, lumNew, lumNew);
                }
                float s = lumNew / l;
                return set(out, r * s, g * s, b * s);
            }
            case 213: // green boost
                return set(out, r, g * 1.3f, b);
            case 214: // red boost
                return set(out, r * 1.3f, g, b);
            case 215: // blue boost
                return set(out, r, g, b * 1.3f);
            case 216: // colour enhance: more saturation
                return set(out, l + (r - l) * 1.5f, l + (g - l) * 1.5f, l + (b - l) * 1.5f);
            case 217: // cyanisation
                return set(out, r * 0.8f, g * 1.1f + 10, b * 1.2f + 15);
            case 218: // fade: low contrast, lifted blacks
                return set(out, r * 0.75f + 44, g * 0.75f + 44, b * 0.75f + 44);
            case 222: // violet tone
                return set(out, r * 1.1f + 10, g * 0.85f, b * 1.2f + 15);
            case 223: // yellow enhance
                return set(out, r * 1.1f + 10, g * 1.1f + 10, b * 0.8f);
            default:
                return false;
        }
    }

    /** Maps each luminance level through the image's cumulative histogram. */
    private static int[] equalisationTable(int[] px) {
        int[] hist = new int[256];
        for (int c : px) {
            hist[Math.min(255, Math.round(lum((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF)))]++;
        }
        int[] lut = new int[256];
        int cdfMin = 0;
        for (int v = 0; v < 256 && cdfMin == 0; v++) {
            cdfMin = hist[v];
        }
        long total = px.length - cdfMin;
        long cdf = 0;
        for (int v = 0; v < 256; v++) {
            cdf += hist[v];
            lut[v] = total <= 0 ? v : (int) Math.max(0, Math.round((cdf - cdfMin) * 255.0 / total));
        }
        return lut;
    }

    private static boolean set(float[] out, float r, float g, float b) {
        out[0] = r;
        out[1] = g;
        out[2] = b;
        return true;
    }

    private static float lum(float r, float g, float b) {
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    private static float contrast(float v, float k) {
        return (v - 128) * k + 128;
    }

    private static int blend(int original, float effect, float t) {
        return clamp(Math.round(original + (clamp(Math.round(effect)) - original) * t));
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
