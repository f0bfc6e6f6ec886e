package com.telmelix.pixel.effect.photo.editor.PixelPho_activities;

/**
 * A sticker group of the editor: its thumbnail and the number of stickers in its asset folder.
 */
public class FrameData {

    public static class FrameItem {
        public int resId;
        public int count;

        /**
         * This is a plain holder with public, mutable fields, so any caller can change an entry.
         */
        public FrameItem(int resId, int count) {
            this.resId = resId;
            this.count = count;
        }
    }
}
