/*
 * Shows homework entries in a RecyclerView, one row per entry. Each row has the creation date as
 * its heading, the homework text with tappable links, and an optional picture. The constructor
 * stores the list and context, onCreateViewHolder inflates a custom_homework row whose views
 * MyViewHolder caches, and onBindViewHolder fills them by position. Tapping a picture opens
 * ZoomImgActivity with the picture path.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.ZoomImgActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Homework> _listHomework;
    private String _callFrom;

    public HomeworkAdapter(Context con, ArrayList<Homework> listTmp_homework, String callForm) {
        this._listHomework = listTmp_homework;
        this.mContext = con;
        this._callFrom = callForm;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon, ivPic;
        TextView tvHeading,tvDetail;

        public MyViewHolder(View view) {
            super(view);

            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvHeading = (TextView) view.findViewById(R.id.tvHeading);
            tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            ivPic = (ImageView) view.findViewById(R.id.ivPic);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_homework, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        String crtDT=_listHomework.get(position).strCrtDT;
        String homework=_listHomework.get(position).homework;
        String picPath=_listHomework.get(position).picPath;

        // Binding is skipped entirely when the row layout has no tvHeading view.
        if(holder.tvHeading!=null)
        {
            holder.tvHeading.setText(crtDT);
            holder.tvDetail.setText(homework);
            // Web addresses, email addresses and phone numbers in the homework text become
            // tappable links.
            Linkify.addLinks(holder.tvDetail, Linkify.ALL);

            // load the picture only when there is one
            if(picPath == null) {
                // Mapping null to "" lets a single equalsIgnoreCase test cover both a missing path
                // and an empty one.
                picPath = "";
            }

            if(!picPath.equalsIgnoreCase(""))
            {
                // The progress_animation placeholder shows while the image loads. The callbacks
                // are empty, so a failed load brings no further action.
                Picasso.with(mContext).load(picPath)
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.ivPic, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });

                // The click listener is an anonymous class, so it needs a final copy of the
                // reassigned picPath.
                final String finalPicPath = picPath;
                holder.ivPic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent in = new Intent(mContext, ZoomImgActivity.class);
                        in.putExtra("imgPath", finalPicPath);
                        mContext.startActivity(in);
                    }
                });
            }
            else
            {
                // A recycled row may still hold an earlier row's pending load, image and click
                // listener. All three are cleared so that this row shows no stale picture and
                // ignores taps.
                Picasso.with(mContext).cancelRequest(holder.ivPic);
                holder.ivPic.setImageDrawable(null);
                holder.ivPic.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (_listHomework != null) ? _listHomework.size() : 0;
    }
}
