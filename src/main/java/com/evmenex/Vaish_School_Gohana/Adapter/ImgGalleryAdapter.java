/*
 * Shows a list of gallery thumbnails and forwards taps to the gallery slideshow screen. Each
 * holder inflates gallery_thumbnail and keeps its single image view. Binding loads the entry's
 * imgName with Picasso behind an animated placeholder. It also attaches a listener that passes the
 * tapped position to img_click on ImgGallerySlidesActivity.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmenex.Vaish_School_Gohana.ImgGallerySlidesActivity;
import com.evmenex.Vaish_School_Gohana.Model.ImgGallery;
import com.evmenex.Vaish_School_Gohana.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImgGalleryAdapter extends RecyclerView.Adapter<ImgGalleryAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<ImgGallery> _listImgGallery;

    public ImgGalleryAdapter(Context con, ArrayList<ImgGallery> listImgGallery) {
        this._listImgGallery = listImgGallery;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGallery;

        public MyViewHolder(View view) {
            super(view);
            ivGallery = (ImageView) view.findViewById(R.id.ivGallery);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String imgName=_listImgGallery.get(position).imgName;

        // Both the image load and the click listener are set up only when the thumbnail view was
        // found in the layout.
        if(holder.ivGallery != null)
        {
            // imgName is used directly as the Picasso source; a null or empty name skips the load
            // and leaves the view as it was.
            if(imgName != null && !imgName.equals("")) {
                Picasso.with(mContext).load(imgName)
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.ivGallery, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }

            holder.ivGallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only an ImgGallerySlidesActivity host receives the tap; the position lets it
                    // open the matching image.
                    if(mContext instanceof  ImgGallerySlidesActivity) {
                        ((ImgGallerySlidesActivity) mContext).img_click(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter built before data arrives shows nothing.
        return (_listImgGallery != null) ? _listImgGallery.size() : 0;
    }
}
