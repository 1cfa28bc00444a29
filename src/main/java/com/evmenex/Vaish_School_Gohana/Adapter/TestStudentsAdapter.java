/*
 * Shows each Student with name, roll number and an EditText for marks, and writes whatever is
 * typed straight into that Student's obtainedMarks. Each holder records the position it was last
 * bound to, and its single text watcher writes to that position. A recycled row therefore writes
 * to whichever student it currently shows. getStudentsWithMarks returns the same list afterwards,
 * with the edits in it.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class TestStudentsAdapter extends RecyclerView.Adapter<TestStudentsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Student> _listStudent;

    public TestStudentsAdapter(Context con, ArrayList<Student> listTmp_student) {
        this._listStudent = listTmp_student;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStuName, tvRollNo;
        EditText etMarks;
        /**
         * Position of the student this row shows, updated on every bind; the watcher indexes
         * _listStudent with it.
         */
        int pos;

        public MyViewHolder(View view) {
            super(view);
            tvStuName = (TextView) view.findViewById(R.id.tvStuName);
            tvRollNo = (TextView) view.findViewById(R.id.tvRollNo);
            etMarks = (EditText) view.findViewById(R.id.etMarks);

            // keep what is typed in the row's student
            etMarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs for user typing and also for the setText in onBindViewHolder; in the
                    // second case it writes back the value that was just read.
                    _listStudent.get(pos).obtainedMarks = s.toString();
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_test_students, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Must be set before the setText below. setText fires the watcher, which would otherwise
        // copy the new student's marks into the student the row showed before.
        holder.pos = position;
        holder.tvStuName.setText(_listStudent.get(position).First_Name);
        holder.tvRollNo.setText(_listStudent.get(position).Roll_No);
        holder.etMarks.setText(_listStudent.get(position).obtainedMarks);
    }

    @Override
    public int getItemCount() {
        return (_listStudent != null) ? _listStudent.size() : 0;
    }

    public ArrayList<Student> getStudentsWithMarks() {
        // Returns the adapter's own list rather than a copy, or a new empty list when none was
        // given.
        return (_listStudent != null) ? _listStudent : new ArrayList<Student>();
    }
}
