/*
 * Lists exam headers as RecyclerView rows showing test name, subject, exam date and maximum marks.
 * Tapping a row passes its adapter position to TestHeaderShowActivity.llRow_click, which looks up
 * and acts on that header itself. The list is held by reference, so the position the activity
 * receives indexes the same list the adapter displays. Views are cached per holder and refilled on
 * each bind.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.ExamHeader;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.TestHeaderShowActivity;

import java.util.ArrayList;

public class SearchTestHeaderAdapter extends RecyclerView.Adapter<SearchTestHeaderAdapter.MyViewHolder> {
    private ArrayList<ExamHeader> _listExamHeader;
    private Context mContext;

    public SearchTestHeaderAdapter(Context context, ArrayList<ExamHeader> listExamHeader) {
        _listExamHeader = listExamHeader;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_show_test_header, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String subName = _listExamHeader.get(position).subName;
        String examName = _listExamHeader.get(position).testName;
        String examDate = _listExamHeader.get(position).strExamDate;
        int outOfMarks = _listExamHeader.get(position).outOfMarks;

        if (holder.tvExamName != null) {
            holder.tvExamName.setText(examName);
            holder.tvSubName.setText(subName);
            holder.tvExamDate.setText(examDate);
            // outOfMarks is turned into text first because setText(int) would read the number as a
            // resource id; 50 is shown as "50".
            holder.tvOutOfMarks.setText(Integer.toString(outOfMarks));
        }

        // The position is fixed when the row is bound, and the listener is set again on every bind
        // so a reused holder reports its new position.
        holder.llTestHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click is ignored when the context is not a TestHeaderShowActivity.
                if (mContext instanceof TestHeaderShowActivity) {
                    ((TestHeaderShowActivity) mContext).llRow_click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return _listExamHeader != null ? _listExamHeader.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are reused only for
        // the same position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvExamName, tvSubName, tvOutOfMarks, tvExamDate;
        LinearLayout llTestHeader;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvExamName = (TextView) itemView.findViewById(R.id.tvExamName);
            tvSubName = (TextView) itemView.findViewById(R.id.tvSubName);
            tvOutOfMarks = (TextView) itemView.findViewById(R.id.tvOutOfMarks);
            tvExamDate = (TextView) itemView.findViewById(R.id.tvExamDate);
            llTestHeader = (LinearLayout) itemView.findViewById(R.id.llTestHeader);
        }
    }


}
