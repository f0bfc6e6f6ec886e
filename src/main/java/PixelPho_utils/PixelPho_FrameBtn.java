package PixelPho_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor's frame layer, sized to the photo; it draws nothing of its own.
 */
public class PixelPho_FrameBtn extends View {

    /**
     * Only the layout-inflation constructor is declared, so creating this view from code needs an
     * AttributeSet.
     */
    public PixelPho_FrameBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
