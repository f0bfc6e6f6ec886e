/*
 * Serves as the home screen. It asks for storage permission on newer devices, wires the icon
 * buttons, fills a three-column grid from the "images" node of the Firebase Realtime Database, and
 * loads the ad consent form. Most button clicks wrap their action in a Runnable and pass it to
 * showInterstitialThen, which shows a loading overlay, loads an interstitial ad, and runs the
 * action once the ad is closed or fails to load. Gallery and camera results come back through
 * onActivityResult, which puts the decoded bitmap into the static
 * PixelPho_utils.BitmapHolder.bitmap slot before starting the crop or editor screen.
 */
package com.telmelix.pixel.effect.photo.editor.PixelPho_activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telmelix.pixel.effect.photo.editor.PixelPho_CropActivity;
import com.telmelix.pixel.effect.photo.editor.PixelPho_GalleryImaegActivity;
import com.telmelix.pixel.effect.photo.editor.R;
import com.telmelix.pixel.effect.photo.editor.RateDialog;
import com.telmelix.pixel.effect.photo.editor.adapter.AlbumAdapter;
import com.telmelix.pixel.effect.photo.editor.fragment.LoadingDialogFragment;
import com.telmelix.pixel.effect.photo.editor.model.PromoApp;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PixelPho_MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that route answers back to onRequestPermissionsResult and onActivityResult;
     * each value only has to differ from the others within this activity.
     */
    private static final int PERMISSION_REQ_CODE = 101;
    private static final int CAMERA_REQUEST = 188;
    private static final int GALLERY_REQUEST = 177;
    ImageView galleryIcon;
    ImageView shareIcon;
    ImageView rateIcon;
    ImageView adIcon;
    ImageView privacyIcon;
    LinearLayout otherAppsLayout;
    LinearLayout albumLayout;
    /**
     * Set from getImageUri when a camera result arrives.
     */
    private Uri imageUri;
    /**
     * Directory and file name that getImageUri joins to locate the camera output file.
     */
    File imageDir;
    String imageName;
    private AlbumAdapter imageAdapter;
    /**
     * Used by showLoadingFragment to add the overlay.
     */
    FragmentManager fragmentManager;
    LoadingDialogFragment loadingFragment;
    /**
     * Kept in a field so that the load callback can call show on the same instance that initViews
     * built.
     */
    ConsentForm consentForm;
    private FirebaseDatabase database;
    private DatabaseReference databaseRef;

    private RecyclerView imageList;


    /**
     * Asks for read and write storage together. The answer arrives in onRequestPermissionsResult
     * under PERMISSION_REQ_CODE, which looks only at the first result, the read permission.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_CODE);
    }


    /**
     * Only the write permission is checked, so a device that grants read alone still counts as
     * lacking permission.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks up the views, starts the database listener, registers this activity as the click
     * handler for each icon and the two layouts, and then starts the ad consent flow.
     */
    private void initViews() {

        galleryIcon = findViewById(R.id.icGallery);
        shareIcon = findViewById(R.id.icShare);
        rateIcon = findViewById(R.id.icRate);
        adIcon = findViewById(R.id.icAd2);
        privacyIcon = findViewById(R.id.privacy_policy);
        otherAppsLayout = findViewById(R.id.otherapp);
        albumLayout = findViewById(R.id.my_album);
        imageList = findViewById(R.id.rv_data);
        database = FirebaseDatabase.getInstance();
        // This "data" reference is only a first value: loadFirebaseImages, called next, reassigns
        // databaseRef to the "images" node.
        databaseRef = database.getReference("data");

        // Runs before the click listeners are set; the grid fills later, whenever the first
        // snapshot arrives.
        loadFirebaseImages();
        galleryIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        rateIcon.setOnClickListener(this);
        adIcon.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        privacyIcon.setOnClickListener(this);
        otherAppsLayout.setOnClickListener(this);

        /*Ads Config*/
        URL privacyUrl = null;
        // Asks the consent SDK to refresh the status for the publisher id held in resources. Both
        // callbacks are empty, so the result does not change what happens below, and the form is
        // loaded either way.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.publisheradmobid)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {

            }
        });

        try {
            // If the privacy link resource is not a valid URL, the exception is printed and
            // privacyUrl stays null when it is passed to the builder.
            privacyUrl = new URL(getString(R.string.privacylink));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers personalized, non-personalized and ad-free choices and shows itself as
        // soon as it has loaded. The close callback receives the user's choice but does nothing
        // with it.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String reason) {
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // Loading is asynchronous; show is called only from onConsentFormLoaded, after load has
        // finished.
        consentForm.load();

    }


    /**
     * Builds a Uri for imageDir/imageName. Below API 24 it returns a plain file Uri. From API 24
     * on it returns a content Uri from FileProvider, whose authority string must match the
     * provider declared for the app, because file Uris may not be handed to other apps there.
     */
    private Uri getImageUri() {
        File imageFile = new File(imageDir, imageName);
        // SDK < API24
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(imageFile);

        } else {
            return FileProvider.getUriForFile(this, "com.telmelix.pixel.effect.photo.editor.provider", imageFile);

        }
    }


    /**
     * Registers a lasting listener on the "images" node. Each change rebuilds the whole list,
     * shuffles it, and installs a new three-column adapter on the RecyclerView.
     */
    private void loadFirebaseImages(){

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference("images");
        // The list is created outside the listener and refilled on each data change.
        final List<PromoApp> albumData = new ArrayList<>();
        // addValueEventListener fires once with the current data and again after every later
        // change to the node.
        databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing or empty node gives a null value, and then the grid is left as it
                    // was.
                    if (dataSnapshot.getValue() != null) {
                        albumData.clear();
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            PromoApp item = new PromoApp();
                            // Each child needs id, logo, name and url. A missing field makes
                            // getValue return null, toString then throws, and the catch drops the
                            // rest of that update. The id must read as an integer: a stored 7
                            // gives "7" and then 7, while "7a" throws NumberFormatException.
                            item.setId(Integer.valueOf(snap.child("id").getValue().toString()));
                            item.setLogo(snap.child("logo").getValue().toString());
                            item.setName(snap.child("name").getValue().toString());
                            item.setUrl(snap.child("url").getValue().toString());
                            albumData.add(item);
                        }

                        // Shuffling gives a new order on every data change, so an item's grid
                        // position is not stable from one update to the next.
                        Collections.shuffle(albumData);
                        imageList.setHasFixedSize(true);
                        final int cols = 3;
                        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),
                                cols);
                        imageList.setLayoutManager(layoutManager);
                        // A new adapter is made on each change instead of notifying the old one;
                        // every one of them wraps the same albumData list.
                        imageAdapter = new AlbumAdapter(PixelPho_MainActivity.this, albumData);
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
     * Shows the loading overlay, then loads a fresh interstitial. The runnable runs after the ad
     * is closed, or right after the overlay is dismissed if loading fails; a null runnable just
     * shows the ad. The overlay is dismissed only in onAdLoaded, when the ad is shown, or in
     * onAdFailedToLoad.
     */
    void showInterstitialThen(final Runnable runnable) {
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
                if (runnable != null) runnable.run();
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (runnable != null) runnable.run();

            }


        });
    }


    /**
     * Adds a new LoadingDialogFragment over the whole content view with a back-stack entry, so the
     * back key also removes it. The instance is kept in loadingFragment for the ad callbacks to
     * dismiss, and a second call replaces that reference with the newer overlay.
     */
    public void showLoadingFragment() {
        loadingFragment = new LoadingDialogFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, loadingFragment).addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            imageUri = getImageUri();
            if (imageUri == null) {
                Log.e("Error", "Error wile fetching image from gallery");
                return;
            }
            try {
                // getBitmap decodes the full image through the content resolver; any failure,
                // including a missing file, is caught and only printed.
                PixelPho_utils.BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        Uri.parse(String.valueOf(imageUri)));
                Intent intent = new Intent(this, PixelPho_EditorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (imageUri != null) {
                    File fdelete = new File(imageUri.toString());
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == GALLERY_REQUEST) {
            // A cancelled pick or a missing result intent leaves the screen as it is.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // Resolves the picked Uri to a file path through the DATA column. A null
                    // cursor or an empty result throws, and the catch below tells the user.
                    Cursor c = getContentResolver()
                            .query(selectedImage, filePath, null, null, null);
                    String picturePath;
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                    // Remove previous bitmap from memory
                    PixelPho_utils.BitmapHolder.bitmap = null;
                    // decodeFile decodes at full size and returns null instead of throwing when
                    // the file cannot be decoded.
                    PixelPho_utils.BitmapHolder.bitmap = BitmapFactory.decodeFile(picturePath);
                    Intent intent = new Intent(this, PixelPho_CropActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The second flag is added rather than set, so both flags are on the intent
                    // when it starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.image_open_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        Runnable runnable = null;
        switch (v.getId()) {

            case R.id.my_album:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PixelPho_MainActivity.this, PixelPho_GalleryImaegActivity.class);
                        startActivity(intent);
                    }
                };
                break;

            case R.id.otherapp:
                // Tries the store app's market scheme first, and falls back to the web search URL
                // when no activity can handle that scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + this.getResources().getString(R.string.publisher_name))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(
                                    "https://play.google.com/store/search?q=pub:" + this.getResources().getString(R.string.publisher_name))));
                }
                return;


            case R.id.privacy_policy:
                // Opens the same privacy link resource that the consent form uses.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacylink))));
                return;

            case R.id.icGallery:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The pick result comes back to onActivityResult under GALLERY_REQUEST.
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, GALLERY_REQUEST);
                    }
                };

                break;
            case R.id.icShare:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The shared link is built from this app's own package name at run time.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);
                    }
                };
                break;

            case R.id.icRate:
                RateDialog dialog = new RateDialog(PixelPho_MainActivity.this);
                dialog.show();
                // Setting the layout after show stretches the dialog to the full screen width with
                // wrap-content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                return;

            case R.id.icAd2:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store")));
                    }
                };
                break;

            default:
                return;
        }

        // Reached only through a break, and every case that breaks has set runnable first.
        showInterstitialThen(runnable);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pixel_pho_activity_main);

        // Below API 23, permissions are granted at install time, so only newer devices that lack
        // write access ask at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            requestStoragePermission();

        } else {
            initViews();
        }
        // Must be set before any click can reach showLoadingFragment.
        fragmentManager=getSupportFragmentManager();
        initViews();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case PERMISSION_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                break;

            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

}
