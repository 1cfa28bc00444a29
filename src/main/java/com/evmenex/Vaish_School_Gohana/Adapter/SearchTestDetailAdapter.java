/*
 * Shows one RecyclerView row per student with name, roll number, father's name and marks for a
 * test, read straight from the Student fields. The rows are display-only and have no click
 * handling. Views are looked up once per holder in MyViewHolder and filled in onBindViewHolder.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class SearchTestDetailAdapter extends RecyclerView.Adapter<SearchTestDetailAdapter.MyViewHolder> {
    private ArrayList<Student> _listStu;
    private Context mContext;

    public SearchTestDetailAdapter(Context context, ArrayList<Student> listStu) {
        _listStu = listStu;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_show_test_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String strStuName = _listStu.get(position).First_Name;
        String strRollNo = _listStu.get(position).Roll_No;
        String strFather = _listStu.get(position).Father_Name;
        // Marks are kept as a String and shown exactly as stored, with no formatting or number
        // parsing.
        String strMarksObtained = _listStu.get(position).TestMarks;

        // The other three views are set only when tvStuName was found, on the assumption that the
        // layout holds all four views or none of them.
        if (holder.tvStuName != null) {
            holder.tvStuName.setText(strStuName);
            holder.tvRollNo.setText(strRollNo);
            holder.tvFather.setText(strFather);
            holder.tvMarksObtained.setText(strMarksObtained);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return _listStu != null ? _listStu.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // same position; onCreateViewHolder ignores viewType, so every row still uses the same
        // layout.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStuName, tvRollNo, tvFather, tvMarksObtained;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvStuName = (TextView) itemView.findViewById(R.id.tvStuName);
            tvRollNo = (TextView) itemView.findViewById(R.id.tvRollNo);
            tvFather = (TextView) itemView.findViewById(R.id.tvFather);
            tvMarksObtained = (TextView) itemView.findViewById(R.id.tvMarksObtained);
        }
    }


}
