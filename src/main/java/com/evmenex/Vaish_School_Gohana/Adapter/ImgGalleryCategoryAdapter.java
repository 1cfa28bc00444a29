/*
 * Lists gallery categories by name, one card per entry in the list the caller passes in. Tapping a
 * card sends that category's id and name to ImgGalleryActivity.imgCat_click, which takes over from
 * there. Rows are recycled through convertView, and the card's click listener is set again on each
 * bind so it matches the row's current position.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.ImgGalleryActivity;
import com.evmenex.Vaish_School_Gohana.Model.GalleryCat;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class ImgGalleryCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GalleryCat> _listGalleryCat;

    public ImgGalleryCategoryAdapter(Context context, ArrayList<GalleryCat> listGalleryCat) {
        mContext = context;
        _listGalleryCat = listGalleryCat;
    }

    @Override
    public int getCount() {
        return _listGalleryCat.size();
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

        if (convertView == null) {
            // Inflation happens only when there is no recycled view to fill.
            convertView = layoutInflater.inflate(R.layout.custom_img_gallery_cat, null);
        }

        CardView cvImgCat = (CardView) convertView.findViewById(R.id.cvImgCat);
        TextView tvImgCat = (TextView) convertView.findViewById(R.id.tvImgCatName);

        // Only the name text is changed per row; the rest of the layout is reused as inflated.
        tvImgCat.setText(_listGalleryCat.get(position).galleryCatName);

        cvImgCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when the context is any activity other than
                // ImgGalleryActivity.
                if (mContext instanceof ImgGalleryActivity) {
                    ((ImgGalleryActivity) mContext).imgCat_click(_listGalleryCat.get(position).galleryCatId, _listGalleryCat.get(position).galleryCatName);
                }
            }
        });

        return convertView;
    }
}
