/*
 * Shows gallery images as rows of an AdapterView, each with its own delete button. getView reuses
 * or inflates a row, loads the item's imgName through Picasso with an animated placeholder, and
 * wires the button to hand the item's galleryId back to the hosting AddImgGalleryActivity, which
 * does the deletion. The adapter holds the caller's list by reference, so getCount and each click
 * read whatever that list holds at the time.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.evmenex.Vaish_School_Gohana.AddImgGalleryActivity;
import com.evmenex.Vaish_School_Gohana.Model.ImgGallery;
import com.evmenex.Vaish_School_Gohana.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImgGalleryAdminAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImgGallery> _listGallery;

    public ImgGalleryAdminAdapter(Context context, ArrayList<ImgGallery> listGallery) {
        mContext = context;
        _listGallery = listGallery;
    }

    @Override
    public int getCount() {
        return _listGallery.size();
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

        // A recycled row is reused as is, and only a missing one is inflated; attachToRoot is
        // false because the AdapterView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_img_with_del, parent, false);
        }

        Button btnDelImg = (Button) convertView.findViewById(R.id.btnDelImg);
        ImageView ivGallery = (ImageView) convertView.findViewById(R.id.ivGallery);

        String imgName = _listGallery.get(position).imgName;

        // Null or empty image names skip the Picasso request entirely.
        if (imgName != null && !imgName.equals("")) {
            Picasso.with(mContext).load(imgName).placeholder(R.drawable.progress_animation).into(ivGallery, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }

        // The listener is replaced on every getView call, so a recycled row deletes the item at
        // its current position, not the one it first showed.
        btnDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the adapter was built with an AddImgGalleryActivity as
                // its context.
                if (mContext instanceof AddImgGalleryActivity) {
                    ((AddImgGalleryActivity) mContext).delImage_byImgId(_listGallery.get(position).galleryId);
                }
            }
        });
        return convertView;
    }

}
