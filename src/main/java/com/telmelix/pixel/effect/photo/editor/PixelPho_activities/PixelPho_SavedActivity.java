/*
 * Shows a just-saved image whose path arrives as the "path" intent extra, loads a banner ad, and
 * fills a three-column grid from the "Trending" node of the Firebase Realtime Database. The share
 * buttons build ACTION_SEND intents carrying the image and a store link, and run them through
 * showInterstitialThen, so that an interstitial ad comes first. The back key shows a rating dialog
 * on its first press in the process and leaves on later presses. The database listener added in
 * initViews is removed again in onDestroy.
 */
package com.telmelix.pixel.effect.photo.editor.PixelPho_activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telmelix.pixel.effect.photo.editor.R;
import com.telmelix.pixel.effect.photo.editor.RateDialog;
import com.telmelix.pixel.effect.photo.editor.adapter.AlbumAdapter;
import com.telmelix.pixel.effect.photo.editor.fragment.LoadingDialogFragment;
import com.telmelix.pixel.effect.photo.editor.model.PromoApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PixelPho_SavedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the count outlives this activity instance and lasts as long as the process. After
     * the first rating dialog, the count is at least 1, and every later back press, on this visit
     * or a later one, goes straight back.
     */
    private static long backPressCount;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView whatsappButton;
    ImageView moreButton;
    ImageView adButton;
    ImageView backButton;
    ImageView savedImage;
    String imagePath;
    File imageFile;
    Uri imageUri;
    FragmentManager fragmentManager;
    LoadingDialogFragment loadingFragment;
    /**
     * Store link sent as text along with every shared image.
     */
    String shareUrl="https://play.google.com/store/apps/details?id=com.telmelix.pixel.effect.photo.editor";
    private DatabaseReference databaseRef;
    /**
     * Kept so that onDestroy can remove exactly this listener from databaseRef.
     */
    private ValueEventListener trendingListener;

    private FirebaseDatabase database;
    private List<PromoApp> imageItems = new ArrayList<>();
    private AlbumAdapter imageAdapter;
    boolean flag = false;

    private RecyclerView imageList;


    /**
     * Needs imagePath set first: new File(imagePath) throws if the "path" extra was missing.
     */
    private void initViews() {
        backButton = findViewById(R.id.icBack);
        savedImage = findViewById(R.id.imgSaved);
        facebookButton = findViewById(R.id.btnFb);
        instagramButton = findViewById(R.id.btnInsta);
        whatsappButton = findViewById(R.id.btnWatsap);
        moreButton = findViewById(R.id.btnMore);
        adButton = findViewById(R.id.icAd2);
        imageList = findViewById(R.id.rv_data);
        imageFile = new File(imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = Uri.parse(imageFile.toString());
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        savedImage.setImageURI(imageUri);
        backButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        adButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        loadTrendingImages();

     }

    /**
     * Does the same rebuild as the main screen's image loader, but on the "Trending" node. It
     * stores the returned listener so that onDestroy can detach it.
     */
    private void loadTrendingImages() {
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference("Trending");
        // Created outside the listener and refilled on each data change.
        final List<PromoApp> albumData = new ArrayList<>();
        trendingListener = databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A null value, meaning the node is missing or empty, leaves the grid
                    // unchanged.
                    if (dataSnapshot.getValue() != null) {
                        albumData.clear();
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            PromoApp item = new PromoApp();
                            // Each child needs id, logo, name and url. A missing one throws on
                            // toString, and the catch drops the rest of that update, which leaves
                            // the list partly filled.
                            item.setId(Integer.valueOf(snap.child("id").getValue().toString()));
                            item.setLogo(snap.child("logo").getValue().toString());
                            item.setName(snap.child("name").getValue().toString());
                            item.setUrl(snap.child("url").getValue().toString());
                            albumData.add(item);
                        }

                        // Shuffled on every change, so the grid order differs between updates.
                        Collections.shuffle(albumData);
                        imageList.setHasFixedSize(true);
                        final int cols = 3;
                        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), cols );
                        imageList.setLayoutManager(layoutManager);
                        imageAdapter = new AlbumAdapter(PixelPho_SavedActivity.this, albumData);
                        imageList.setAdapter(imageAdapter);
                        Log.d("firebaseImages", "firebaseImages");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Shows the loading overlay, loads a fresh interstitial, and runs the runnable after the ad is
     * closed, or right after a failed load. fragmentManager must be set before this runs; onCreate
     * assigns it before any click can be handled.
     */
    void showInterstitialThen(final Runnable runnable){
        showLoadingFragment();
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    loadingFragment.dismissLoading();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadingFragment.dismissLoading();
                if(runnable!=null)runnable.run();
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(runnable!=null)runnable.run();

            }


    });
}

    /**
     * Adds the overlay over the content view with a back-stack entry. The new instance replaces
     * loadingFragment, so the ad callbacks dismiss the latest one.
     */
    public void showLoadingFragment(){
        loadingFragment=new LoadingDialogFragment();
        FragmentTransaction transaction= fragmentManager.beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content,loadingFragment).addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        backPressCount++;
        if (backPressCount == 1) {
            RateDialog dialog = new RateDialog(PixelPho_SavedActivity.this);
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else if (backPressCount > 1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        Runnable runnable=null;

        switch (v.getId()){
            case R.id.icBack:
                // Calls the superclass version directly, which skips both the rating dialog and
                // the counter in onBackPressed.
                super.onBackPressed();
                return;

            case R.id.icAd2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store")));

                return;



            // Each share intent carries the image as a file Uri in EXTRA_STREAM and the store link
            // as text, and is pinned to one package with setPackage. If that app is not installed,
            // startActivity throws ActivityNotFoundException, and the catch shows the matching
            // toast.
            case R.id.btnFb:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                            File sharedFile = new File(imagePath);
                            Uri sharedUri = Uri.fromFile(sharedFile);
                            facebookIntent.setType("image/*");
                            facebookIntent.putExtra(Intent.EXTRA_TEXT,shareUrl);
                            facebookIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            facebookIntent.setPackage("com.facebook.katana");
                            startActivity(facebookIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PixelPho_SavedActivity.this, getString(R.string.fb_app_not_found),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                };

                break;

            case R.id.btnInsta:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent instaIntent = new Intent(Intent.ACTION_SEND);
                            File sharedFile = new File(imagePath);
                            Uri sharedUri = Uri.fromFile(sharedFile);
                            instaIntent.setType("image/*");
                            instaIntent.putExtra(Intent.EXTRA_TEXT,shareUrl);
                            instaIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            instaIntent.setPackage("com.instagram.android");
                            startActivity(instaIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PixelPho_SavedActivity.this, getString(R.string.insta_app_not_found),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                };

                break;

            case R.id.btnWatsap:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                            File sharedFile = new File(imagePath);
                            Uri sharedUri = Uri.fromFile(sharedFile);
                            whatsappIntent.setType("image/*");
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            whatsappIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            whatsappIntent.setPackage("com.whatsapp");
                            startActivity(whatsappIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PixelPho_SavedActivity.this, getString(R.string.wtsapp_app_not_found),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                };
                break;

            case R.id.btnMore:
                // No package is set here, so any app that accepts the intent can take it.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File sharedFile = new File(imagePath);
                            Uri sharedUri = Uri.fromFile(sharedFile);
                            shareIntent.setType("image/ ");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.telmelix.pixel.effect.photo.editor");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PixelPho_SavedActivity.this, getString(R.string.insta_app_not_found),
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                };

                break;

            default:
                return;
        }

        showInterstitialThen(runnable);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // imagePath must be read before initViews, which builds the File and the Uri from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pixel_pho_activity_saved);
        imagePath = getIntent().getStringExtra("path");
        initViews();
        // The banner ad is requested once each time the activity is created.
        AdView adView= findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        fragmentManager=getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Trending listener so that later database changes no longer reach the views
        // of a destroyed activity.
        databaseRef.removeEventListener(trendingListener);
    }
}
