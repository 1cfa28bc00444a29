/*
 * Display-only RecyclerView adapter listing Student entries in custom_students_by_att_status rows
 * with first name, class with section, and father's contact number. Rows have no listeners, so
 * binding only replaces the three texts of a recycled row.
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

public class ViewStudentsByAttStatusAdapter extends RecyclerView.Adapter<ViewStudentsByAttStatusAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Student> _listStudent;

    public ViewStudentsByAttStatusAdapter(Context con, ArrayList<Student> listTmp_student) {
        this._listStudent = listTmp_student;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStuName, tvClass, tvMobile;

        public MyViewHolder(View view) {
            super(view);
            tvStuName = (TextView) view.findViewById(R.id.tvStuName);
            tvClass = (TextView) view.findViewById(R.id.tvClass);
            tvMobile = (TextView) view.findViewById(R.id.tvMobile);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_students_by_att_status, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Student stu = _listStudent.get(position);

        holder.tvStuName.setText(stu.First_Name);
        // Reads "Class : <Class_Name> (<Section>)"; by string concatenation a null field prints as
        // "null".
        holder.tvClass.setText("Class : " + stu.Class_Name + " (" + stu.Section + ")");
        // Father_Contact is shown as stored, behind a fixed label.
        holder.tvMobile.setText("Father's Mobile : " + stu.Father_Contact);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (_listStudent != null) ? _listStudent.size() : 0;
    }
}
