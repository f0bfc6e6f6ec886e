/*
 * A dialog with no title and two buttons that both call onClick. Rate first tries the store app's
 * link for this package and, if no app answers, opens the store's web page; either button then
 * closes the dialog.
 */
package com.telmelix.pixel.effect.photo.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks for a rating: Rate opens the app's store page, Later closes the dialog.
 */
public class RateDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        // The activity is kept so the store intent is started from it rather than from the dialog.
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pixel_pho_rate_dialog);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rate) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        }
        // Reached for both buttons, after any store intent has been started.
        dismiss();
    }
}
