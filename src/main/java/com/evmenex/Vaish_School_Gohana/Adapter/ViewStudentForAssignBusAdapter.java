/*
 * Lists Student entries as checkboxes labelled with first name, plus roll number, for choosing
 * students for a bus route. Check states live in a boolean array indexed by position, not in the
 * views, so they survive row recycling. getSelectedStudent turns the checked positions into BusSMS
 * objects that carry only Student_Id.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.BusSMS;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class ViewStudentForAssignBusAdapter extends RecyclerView.Adapter<ViewStudentForAssignBusAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Student> _listStudent;
    /**
     * One flag per student, sized from the list at construction; a null list gives a zero-length
     * array.
     */
    private boolean[] _checked;

    public ViewStudentForAssignBusAdapter(Context con, ArrayList<Student> listTmp_student) {
        this._listStudent = listTmp_student;
        this.mContext = con;
        this._checked = new boolean[(listTmp_student != null) ? listTmp_student.size() : 0];
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkStudent;
        TextView tvRollNo;

        public MyViewHolder(View view) {
            super(view);
            chkStudent = (CheckBox) view.findViewById(R.id.chkStudent);
            tvRollNo = (TextView) view.findViewById(R.id.tvRollNo);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_student_assign_bus, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.chkStudent.setText(_listStudent.get(position).First_Name);
        holder.tvRollNo.setText("Roll No : " + _listStudent.get(position).Roll_No);

        // The listener is removed first because setChecked fires it. Otherwise a recycled row's
        // old listener would copy this student's state into the position it showed before.
        holder.chkStudent.setOnCheckedChangeListener(null);
        holder.chkStudent.setChecked(_checked[position]);
        holder.chkStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _checked[position] = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return (_listStudent != null) ? _listStudent.size() : 0;
    }

    public ArrayList<BusSMS> getSelectedStudent() {
        ArrayList<BusSMS> listSelected = new ArrayList<>();
        // Walks positions in order, so the result keeps list order. For example, with flags 0 and
        // 2 set it returns two objects, for students 0 and 2. When nothing is checked it returns
        // an empty list.
        for (int i = 0; i < _checked.length; i++) {
            if (_checked[i]) {
                BusSMS obj = new BusSMS();
                obj.Student_Id = _listStudent.get(i).Student_Id;
                listSelected.add(obj);
            }
        }
        return listSelected;
    }
}
