/*
 * Lists Test results in custom_test_result rows: exam name, subject, date, and marks obtained over
 * the total. The adapter only reads its list; the callFrom string given to the constructor is
 * stored next to it.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Model.Test;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Test> _listTest;
    /**
     * Set once by the constructor to whatever the caller passes, including null.
     */
    private String _callFrom = null;

    public TestResultAdapter(Context con, ArrayList<Test> listTmp_test, String callFrom) {
        this._listTest = listTmp_test;
        this.mContext = con;
        this._callFrom = callFrom;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvExamName, tvSubName, tvExamDate, tvMarksObtained;

        public MyViewHolder(View view) {
            super(view);
            tvExamName = (TextView) view.findViewById(R.id.tvExamName);
            tvSubName = (TextView) view.findViewById(R.id.tvSubName);
            tvExamDate = (TextView) view.findViewById(R.id.tvExamDate);
            tvMarksObtained = (TextView) view.findViewById(R.id.tvMarksObtained);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_test_result, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Test test = _listTest.get(position);

        holder.tvExamName.setText(test.testName);
        holder.tvSubName.setText("Subject : " + test.subName);
        holder.tvExamDate.setText("Date : " + test.strExamDate);
        // With obtainMarks 18 and outOfMarks 25 the row reads "Marks : 18 / 25"; the values are
        // concatenated as given, with no arithmetic or formatting.
        holder.tvMarksObtained.setText("Marks : " + test.obtainMarks + " / " + test.outOfMarks);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (_listTest != null) ? _listTest.size() : 0;
    }
}
