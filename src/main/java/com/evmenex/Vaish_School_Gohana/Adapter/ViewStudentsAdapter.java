/*
 * Binds Student entries to custom_view_students cards showing name, roll number, father's name and
 * father's contact. A tap on a card is passed back by position through
 * ViewStudentActivity.row_click, so the activity, not the adapter, decides what a tap does.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.ViewStudentActivity;

import java.util.ArrayList;

public class ViewStudentsAdapter extends RecyclerView.Adapter<ViewStudentsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Student> _listStudent;

    public ViewStudentsAdapter(Context con, ArrayList<Student> listTmp_student) {
        this._listStudent = listTmp_student;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStuName, tvRollNo, tvFather, tvMobile;
        CardView cvStudent;

        public MyViewHolder(View view) {
            super(view);
            tvStuName = (TextView) view.findViewById(R.id.tvStuName);
            tvRollNo = (TextView) view.findViewById(R.id.tvRollNo);
            tvFather = (TextView) view.findViewById(R.id.tvFather);
            tvMobile = (TextView) view.findViewById(R.id.tvMobile);
            cvStudent = (CardView) view.findViewById(R.id.cvStudent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_students, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Fetched once per bind; the three secondary lines each put a fixed label such as "Roll No
        // : " before the stored value.
        Student stu = _listStudent.get(position);

        holder.tvStuName.setText(stu.First_Name);
        holder.tvRollNo.setText("Roll No : " + stu.Roll_No);
        holder.tvFather.setText("Father : " + stu.Father_Name);
        holder.tvMobile.setText("Mobile : " + stu.Father_Contact);

        // A fresh listener on each bind captures the current position, so a recycled card reports
        // the student it now shows.
        holder.cvStudent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The call is made only when the constructor's context is a ViewStudentActivity;
                // with any other context the tap does nothing.
                if (mContext instanceof ViewStudentActivity) {
                    ((ViewStudentActivity) mContext).row_click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        return (_listStudent != null) ? _listStudent.size() : 0;
    }
}
