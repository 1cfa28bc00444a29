/*
 * Serves a plain adapter view with one custom_video_gallery item per VideoGallery entry, showing
 * the entry's name. Tapping an item's card starts PlayVideoByUrlActivity with that entry's url in
 * the "url" extra.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.VideoGallery;
import com.evmenex.Vaish_School_Gohana.PlayVideoByUrlActivity;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class VideoGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<VideoGallery> _listVideoGallery;

    public VideoGalleryAdapter(Context context, ArrayList<VideoGallery> listVideoGallery) {
        mContext = context;
        _listVideoGallery = listVideoGallery;
    }

    @Override
    public int getCount() {
        return (_listVideoGallery != null) ? _listVideoGallery.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates only when no view is offered for reuse; a recycled view keeps its layout and
        // just gets new text and a new listener.
        if (convertView == null) {
            // With a null root, the inflated item is not attached and gets no layout params from a
            // parent.
            convertView = layoutInflater.inflate(R.layout.custom_video_gallery, null);
        }

        CardView cvVideo = (CardView) convertView.findViewById(R.id.cvVideo);
        TextView tvVideoName = (TextView) convertView.findViewById(R.id.tvVideoName);

        tvVideoName.setText(_listVideoGallery.get(position).name);

        // A new listener replaces the old one on each call. A reused view therefore opens the
        // video for the position it now shows, not the one it was created for.
        cvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayVideoByUrlActivity.class);
                intent.putExtra("url", _listVideoGallery.get(position).url);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
