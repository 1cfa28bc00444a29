/*
 * Binds a list of Circular records into RecyclerView rows that show the message text, the sender
 * and an optional picture, each with a delete button. onCreateViewHolder inflates the row layout
 * and MyViewHolder looks up its views once. onBindViewHolder then fills those views for each
 * position from the list given to the constructor. Tapping the picture opens ZoomImgActivity with
 * the picture path. The delete button passes the row position back to a hosting
 * DashboardDirActivity, and the button is hidden when the stored role is "staff".
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.DashboardDirActivity;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.ZoomImgActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminCircularAdapter extends RecyclerView.Adapter<AdminCircularAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Circular> _listCircular;

    public AdminCircularAdapter(Context con, ArrayList<Circular> listTmp_circular) {
        this._listCircular = listTmp_circular;
        this.mContext = con;
    }

    /**
     * Caches one row's views so that binding does not search the layout again each time the row is
     * reused.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llAttNorMarked, llHomeworkNotSent, llCircular;
        TextView tvHomeworkNotSent,tvAttNotMarkedClass,tvCircularLable,tvCircular,tvSenderName;
        ImageView ivPic;
        Button btnDelCircular;

        public MyViewHolder(View view) {
            super(view);

            ivPic = (ImageView) view.findViewById(R.id.ivPic);
            tvCircular = (TextView) view.findViewById(R.id.tvCircularMsg);
            tvSenderName = (TextView) view.findViewById(R.id.tvSenderName);
            btnDelCircular = (Button) view.findViewById(R.id.btnDelCircular);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_admin_circular_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        String smsDetail=_listCircular.get(position).sms_detail;
        String sender = _listCircular.get(position).sender;
        String circularPic = _listCircular.get(position).circularPic;

        // All text and picture setup is skipped when the inflated layout has no tvCircular view.
        if(holder.tvCircular!=null)
        {
            holder.tvCircular.setText(smsDetail);
            // Linkify.ALL turns web addresses, email addresses and phone numbers found in the
            // message into tappable links.
            Linkify.addLinks(holder.tvCircular, Linkify.ALL);

            // A null sender is treated as empty, so the row shows a blank sender line instead of
            // "Sender - null". For example, sender "Principal" gives "Sender - Principal".
            if(sender == null){
                sender = "";
            }
            if(!sender.equalsIgnoreCase("")){
                holder.tvSenderName.setText("Sender - " + sender);
            }else{
                holder.tvSenderName.setText("");
            }

            if(circularPic == null) {
                circularPic = "";
            }
            // Only a non-empty path starts a Picasso load, and the progress animation shows until
            // the image arrives. Both callbacks are empty, so success and failure bring no extra
            // action.
            if(!circularPic.equalsIgnoreCase("")) {

                Picasso.with(mContext).load(circularPic)
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.ivPic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });

                // The anonymous listener needs a final copy of the path because circularPic is
                // reassigned above.
                final String finalPicPath = circularPic;
                holder.ivPic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent in = new Intent(mContext, ZoomImgActivity.class);
                        in.putExtra("imgPath", finalPicPath);
                        mContext.startActivity(in);
                    }
                });
            } else {
                // Rows are recycled, so a row with no picture cancels any pending load and clears
                // the image and click listener left from an earlier row. Without this, a late load
                // or an old tap target could appear in this row.
                Picasso.with(mContext).cancelRequest(holder.ivPic);
                holder.ivPic.setImageDrawable(null);
                holder.ivPic.setOnClickListener(null);
            }
        }


        // The position captured at bind time is passed on. The call is made only when the context
        // is a DashboardDirActivity; in any other context the tap does nothing.
        holder.btnDelCircular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mContext instanceof  DashboardDirActivity)
                {
                    ((DashboardDirActivity) mContext).deleteCircular_byMultiplaram(position);
                }
            }
        });

        // hide delete button to all staff
        if(MySharedPref.getRole(mContext).equalsIgnoreCase("staff")) {
            // The role comparison ignores case, so "Staff" also hides the button.
            holder.btnDelCircular.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (_listCircular != null) ? _listCircular.size() : 0;
    }
}
