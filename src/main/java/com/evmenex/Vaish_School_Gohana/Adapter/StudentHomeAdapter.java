/*
 * Binds StudentFullDetail entries to custom_student_home rows that show a student's first name,
 * class with section, today's attendance status and photo. Each entry pairs a Student with its
 * attendance string. A missing status and a missing photo each get a fixed fallback, and the photo
 * is fetched through Picasso using the context passed to the constructor.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Model.StudentFullDetail;
import com.evmenex.Vaish_School_Gohana.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentHomeAdapter extends RecyclerView.Adapter<StudentHomeAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<StudentFullDetail> _listStudent;

    public StudentHomeAdapter(Context con, ArrayList<StudentFullDetail> listTmp_student) {
        this._listStudent = listTmp_student;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStuName, tvClass, tvAttStatus;
        ImageView ivStudent;

        public MyViewHolder(View view) {
            super(view);
            tvStuName = (TextView) view.findViewById(R.id.tvStuName);
            tvClass = (TextView) view.findViewById(R.id.tvClass);
            tvAttStatus = (TextView) view.findViewById(R.id.tvAttStatus);
            ivStudent = (ImageView) view.findViewById(R.id.ivStudent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_student_home, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Student stu = _listStudent.get(position).stu;
        String attStatus = _listStudent.get(position).attStatus;

        // A null or empty status shows as "Not Marked", so a student with no attendance value
        // reads "Today : Not Marked".
        if (attStatus == null || attStatus.equals("")) {
            attStatus = "Not Marked";
        }

        holder.tvStuName.setText(stu.First_Name);
        // For Class_Name "5" and Section "A" this reads "Class : 5 (A)".
        holder.tvClass.setText("Class : " + stu.Class_Name + " (" + stu.Section + ")");
        holder.tvAttStatus.setText("Today : " + attStatus);

        String photo = stu.Photo;
        // Null is folded into the empty string so that the single check below picks between
        // loading a photo and showing the default image.
        if (photo == null) {
            photo = "";
        }
        if (!photo.equals("")) {
            // Picasso shows no_profile while the download runs; the callback does nothing on
            // success or on error.
            Picasso.with(mContext).load(photo)
                    .placeholder(R.drawable.no_profile)
                    .into(holder.ivStudent, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // Setting the default explicitly keeps a recycled row from still showing the previous
            // student's photo.
            holder.ivStudent.setImageResource(R.drawable.no_profile);
        }
    }

    @Override
    public int getItemCount() {
        return (_listStudent != null) ? _listStudent.size() : 0;
    }
}
