/*
 * Shows a smiley rating widget and logs what the user picks under the "Smiley_Rating" tag: the raw
 * rating from one callback, and a word for the chosen smiley from the other. Nothing is stored or
 * sent.
 */
package com.telmelix.pixel.effect.photo.editor.PixelPho_activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.hsalf.smilerating.SmileRating;
import com.telmelix.pixel.effect.photo.editor.R;

public class PixelPho_Smiley_Rating extends AppCompatActivity implements SmileRating.OnSmileySelectionListener, SmileRating.OnRatingSelectedListener{

    private SmileRating ratingView;

    @Override
    public void onRatingSelected(int rating, boolean reselected) {
        // Logs the rating value together with whether the same choice was picked again.
        Log.i("Smiley_Rating", "Rated as: " + rating + " - " + reselected);
    }

    @Override
    public void onSmileySelected(int smiley, boolean reselected) {
        // Smiley ids 0 to 4 map to Terrible, Bad, Okay, Good and Great, and -1 maps to None; any
        // other value logs nothing.
        switch (smiley) {
            case 1:
                Log.i("Smiley_Rating", "Bad");
                break;
            case 3:
                Log.i("Smiley_Rating", "Good");
                break;
            case 4:
                Log.i("Smiley_Rating", "Great");
                break;
            case 2:
                Log.i("Smiley_Rating", "Okay");
                break;
            case 0:
                Log.i("Smiley_Rating", "Terrible");
                break;
            case -1:
                Log.i("Smiley_Rating", "None");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pixel_pho_activity_smiley__rating);

        ratingView = findViewById(R.id.ratingView);

        // This activity is registered for both callbacks, so each selection reaches both methods
        // above.
        ratingView.setOnSmileySelectionListener(this);
        ratingView.setOnRatingSelectedListener(this);
    }
}
