package com.telmelix.pixel.effect.photo.editor;

/**
 * The app's native code: it holds the list of package names the splash accepts.
 */
public class PixelPhoMyNDK {

    static {
        // Loads once, together with the class. If the native library is missing, this throws
        // UnsatisfiedLinkError.
        System.loadLibrary("PixelPhoMyNDK");
    }

    public native String[] getPackages();
}
