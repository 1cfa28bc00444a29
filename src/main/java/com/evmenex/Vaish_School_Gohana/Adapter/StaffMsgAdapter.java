/*
 * Feeds a RecyclerView with one row per Staff entry, inflating custom_staff_msg and filling its
 * date and message text from the entry at that position. The holder looks up both TextViews once,
 * so binding a recycled row only swaps the text.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Staff;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class StaffMsgAdapter extends RecyclerView.Adapter<StaffMsgAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Staff> _listStaff;

    public StaffMsgAdapter(Context con, ArrayList<Staff> listTmp_staff) {
        this._listStaff = listTmp_staff;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvStaffMsg;

        public MyViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvStaffMsg = (TextView) view.findViewById(R.id.tvStaffMsg);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_staff_msg, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Both fields are set on every bind, so a recycled row never keeps text from the entry it
        // showed before.
        holder.tvDate.setText(_listStaff.get(position).smsDate);
        holder.tvStaffMsg.setText(_listStaff.get(position).sms_detail);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (_listStaff != null) ? _listStaff.size() : 0;
    }
}
