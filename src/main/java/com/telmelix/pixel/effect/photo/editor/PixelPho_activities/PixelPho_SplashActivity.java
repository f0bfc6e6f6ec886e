/*
 * Shows the splash layout, then looks for the running package name in the list from
 * PixelPhoMyNDK.getPackages(). If the name is missing, the division by zero throws
 * ArithmeticException and onCreate stops there. If the name matches, a background thread waits
 * three seconds, opens PixelPho_MainActivity and finishes the splash, while the main thread goes
 * on to set up OneSignal.
 */
package com.telmelix.pixel.effect.photo.editor.PixelPho_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.onesignal.OneSignal;
import com.telmelix.pixel.effect.photo.editor.PixelPhoMyNDK;
import com.telmelix.pixel.effect.photo.editor.R;

public class PixelPho_SplashActivity extends Activity {

    @Override
    protected void onCreate (Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pixel_pho_activity_splash);

        PixelPhoMyNDK pkg = new PixelPhoMyNDK();
        String pkName = getPackageName();
        String[] list = pkg.getPackages();

        boolean hasApp = false;
        // The match is exact and case-sensitive, and the first hit ends the scan.
        for (String one : list) {
            if (pkName.equals(one)) {
                hasApp = true;
                break;
            }
        }

        // crash on purpose when the package name is not in the native list
        if (!hasApp) {
            int im = 5 / 0;
        } else {
            Log.e("MyNdk", "not Changed");
        }

        Thread myThread = new Thread() {

            @Override
            public void run() {
                try {
                    // An interrupted wait prints its trace and the main screen opens at once.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A splash left by Back or recreated meanwhile opens nothing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(PixelPho_SplashActivity.this, PixelPho_MainActivity.class);
                // REORDER_TO_FRONT brings an existing main activity forward instead of stacking a
                // second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        };
        myThread.start();

        // This runs right after the timer thread starts, so it happens during the three-second
        // wait.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
