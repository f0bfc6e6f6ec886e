/*
 * Shows a list of PromoApp entries, each as a name and a logo that Glide loads, and tapping a logo
 * opens that entry's URL with ACTION_VIEW. onCreateViewHolder always builds an AlbumViewHolder, so
 * onBindViewHolder can cast to it before handing it to bindItem.
 */
package com.telmelix.pixel.effect.photo.editor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telmelix.pixel.effect.photo.editor.R;
import com.telmelix.pixel.effect.photo.editor.model.PromoApp;

import java.util.ArrayList;
import java.util.List;

/*
* firebase adapter link website
* */

public class AlbumAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's own list, so the adapter shows that list's
     * later changes once it is notified.
     */
    List<PromoApp> items = new ArrayList<>();

    /**
     * Each bind overwrites this, so it holds the URL of the most recently bound row, not of the
     * last list item.
     */
    String lastUrl;



    public AlbumAdapter(Context context, List<PromoApp> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((AlbumViewHolder) viewHolder, position);
    }

    public void bindItem(AlbumViewHolder viewHolder, int position) {
        final PromoApp promoApp = items.get(position);

        viewHolder.nameText.setText(promoApp.getName());


        // The album placeholder shows while loading, and the launcher icon shows if the load
        // fails.
        RequestOptions option = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_album_images)
                .error(R.mipmap.ic_launcher);

        Glide
                .with(context)
                .load(promoApp.getLogo())
                .apply(option)
                .into(viewHolder.logoView);

        lastUrl = promoApp.getUrl();

        // A recycled holder gets a new listener on each bind, so a tap always uses the row's
        // current promoApp.
        viewHolder.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entries with a null id are shown but do nothing when tapped.
                if(promoApp.getId() != null) {

                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoApp.getUrl())));
                }

            }
        });


    }

    public AlbumViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pixel_pho_adapter_firebase, viewGroup, false);

        return new AlbumViewHolder(view);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView logoView;


        public AlbumViewHolder(View v) {
            super(v);

            // The views are looked up once here so that binding does not search the view tree
            // again.
            nameText = v.findViewById(R.id.f_text);
            logoView = v.findViewById(R.id.f_image);
        }

    }

}
