/*
 * Lists every entry of the Pixel folder on external storage, newest last-modified first, in a grid
 * whose cells each load one file with Glide. Tapping a cell starts the saved-image screen with
 * that file's absolute path in the "path" extra. The list is filled only in onCreate, and the
 * adapter and the click listener both index into it by position.
 */
package com.telmelix.pixel.effect.photo.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telmelix.pixel.effect.photo.editor.PixelPho_activities.PixelPho_SavedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * My album: the images saved under <external storage>/Pixel, newest first; a tap opens one.
 */
public class PixelPho_GalleryImaegActivity extends AppCompatActivity {

    /**
     * Position n in the grid is images.get(n), for both the adapter and the click listener.
     */
    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pixel_pho_activity_gallery);
        // listFiles returns null when the folder is missing or is not a directory, and the grid
        // then stays empty. Entries are not filtered by type.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Pixel").listFiles();
        if (files != null) {
            images.addAll(Arrays.asList(files));
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, which puts the newest first. Long.compare avoids the
                // overflow that subtracting two timestamps could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        GridView grid = findViewById(R.id.gv_album);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // The sticker item layout is reused for these cells. It is inflated only when
                    // the grid passes no recycled view.
                    view = getLayoutInflater().inflate(R.layout.pixel_pho_sticker_item, parent, false);
                }
                // Glide loads the image asynchronously, so a recycled cell is given a new load for
                // its new position.
                Glide.with(PixelPho_GalleryImaegActivity.this).load(images.get(position))
                        .into((ImageView) view.findViewById(R.id.imgSticker));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PixelPho_GalleryImaegActivity.this, PixelPho_SavedActivity.class);
                intent.putExtra("path", images.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
    }
}
