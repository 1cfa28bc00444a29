/*
 * Shows circulars as rows that hold the message text with tappable links, its date, the student's
 * photo and an optional attached picture, and opens a zoom screen when the picture is tapped. Each
 * bind reads the Circular at that position and sets the text views. It then loads each image URL
 * with Picasso, showing an animated placeholder while loading. A missing photo gets a no-profile
 * drawable, and a missing picture leaves that view empty. Tapping the picture starts
 * ZoomImgActivity with the picture path as the "imgPath" extra.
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

import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.ZoomImgActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FullCircularAdapter extends RecyclerView.Adapter<FullCircularAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Circular> _listCircular;

    public FullCircularAdapter(Context con, ArrayList<Circular> listTmp_circular) {
        this._listCircular = listTmp_circular;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCircularMsg, tvDate;
        ImageView ivStuImg, ivCircularPic;

        public MyViewHolder(View view) {
            super(view);

            ivStuImg = (ImageView) view.findViewById(R.id.ivStuImg);
            tvCircularMsg = (TextView) view.findViewById(R.id.tvCircularMsg);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            ivCircularPic = (ImageView) view.findViewById(R.id.ivCircularPic);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_full_circular, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        String stuName = _listCircular.get(position).studentName;
        String smsDetail=_listCircular.get(position).sms_detail;
        String photo = _listCircular.get(position).photo;
        String circularPic = _listCircular.get(position).circularPic;
        String date = _listCircular.get(position).smsDate;

        if(holder.tvCircularMsg!=null)
        {
            holder.tvCircularMsg.setText(smsDetail);
            // Linkify.ALL matches web, email, phone and map patterns in the text and makes them
            // tappable. It must run after setText because it works on the text already in the
            // view.
            Linkify.addLinks(holder.tvCircularMsg, Linkify.ALL);
            holder.tvDate.setText(date);
        }

        // A null photo is turned into the empty-string case, so one check covers both.
        if(photo==null) {
            photo = "";
        }
        if(!photo.equals("")) {

            Picasso.with(mContext).load(photo)
                    .placeholder(R.drawable.progress_animation)
                    .into(holder.ivStuImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });

        }else{
            // An image is set in both branches because holders are recycled; without this, a row
            // with no photo could keep the previous row's picture.
            holder.ivStuImg.setImageResource(R.drawable.no_profile);
        }

        if(circularPic==null) {
            circularPic = "";
        }
        if(!circularPic.equals("")) {

            Picasso.with(mContext).load(circularPic)
                    .placeholder(R.drawable.progress_animation)
                    .into(holder.ivCircularPic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });

        }else{
            // Clearing the drawable likewise keeps a recycled row from showing another circular's
            // attachment.
            holder.ivCircularPic.setImageDrawable(null);
        }

        // The listener is attached even when there is no picture. The path is read from the list
        // entry at tap time, not from the local variable adjusted above.
        holder.ivCircularPic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(mContext, ZoomImgActivity.class);
                in.putExtra("imgPath", _listCircular.get(position).circularPic);
                mContext.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (_listCircular != null) ? _listCircular.size() : 0;
    }
}
