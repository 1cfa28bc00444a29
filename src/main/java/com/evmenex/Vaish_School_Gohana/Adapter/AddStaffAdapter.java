/*
 * Shows each Staff entry as a card with its name, contact number and designation, and reports card
 * taps back to the hosting screen. RecyclerView inflates custom_add_staff for each holder, and
 * onBindViewHolder copies the three fields of the entry at that position into the holder's views.
 * The card's click listener then calls row_click on AddStaffActivity with the same position. The
 * list given to the constructor is stored as is, so changes to it show once the adapter is
 * notified.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.AddStaffActivity;
import com.evmenex.Vaish_School_Gohana.Model.Staff;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class AddStaffAdapter extends RecyclerView.Adapter<AddStaffAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Staff> _listStaff;

    /**
     * Keeps the given list reference; the context is used only to route card taps back to the
     * host.
     */
    public AddStaffAdapter(Context con, ArrayList<Staff> listTmp_staff) {
        this._listStaff = listTmp_staff;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvMobNo,tvDesignation;
        CardView cvStaff;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvMobNo = (TextView) view.findViewById(R.id.tvMobile);
            tvDesignation = (TextView) view.findViewById(R.id.tvDesig);
            cvStaff = (CardView) view.findViewById(R.id.cvStaff);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_add_staff, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String name=_listStaff.get(position).name;
        String contactNo=_listStaff.get(position).contactNo;
        String designation=_listStaff.get(position).designation;

        if(holder.tvName != null) {
            holder.tvName.setText(name);
            holder.tvMobNo.setText(contactNo);
            holder.tvDesignation.setText(designation);
        }

        // The host type is checked at click time, so a host other than AddStaffActivity gets no
        // callback.
        holder.cvStaff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mContext instanceof  AddStaffActivity)
                {
                    ((AddStaffActivity) mContext).row_click(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return (_listStaff != null) ? _listStaff.size() : 0;
    }
}
