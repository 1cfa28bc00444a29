/*
 * Lists students as cards showing a photo, first name, and class with section, and opens a
 * per-student search screen when a card is tapped. The callFrom string given at construction picks
 * the screen by comparing it with six EnumCommon constants: homework, attendance, circular,
 * homeworkIncomplete, indecipline and testMarks. Every branch passes the same two extras, stuId
 * and stuName, taken from the student at the tapped position. Photos load through Picasso into the
 * recycled ImageView, and a row with no photo path has any pending load cancelled and its image
 * cleared.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Common.EnumCommon;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.SearchAttendanceActivity;
import com.evmenex.Vaish_School_Gohana.SearchCircularActivity;
import com.evmenex.Vaish_School_Gohana.SearchHomeworkActivity;
import com.evmenex.Vaish_School_Gohana.SearchHomeworkIncompleteActivity;
import com.evmenex.Vaish_School_Gohana.SearchIndeciplineActivity;
import com.evmenex.Vaish_School_Gohana.SearchTestActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectStudentAdapter extends RecyclerView.Adapter<SelectStudentAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Student> _listStudent;
    /**
     * Set once in the constructor; the click handler compares it with the EnumCommon values on
     * every tap.
     */
    private String _callFrom = null;

    public SelectStudentAdapter(Context context, ArrayList<Student> listStudent, String callFrom) {
        _listStudent = listStudent;
        mContext = context;
        _callFrom = callFrom;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_select_student, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String strPath = _listStudent.get(position).Photo;
        String strStuName = _listStudent.get(position).First_Name;
        String strStuClass = _listStudent.get(position).Class_Name;
        String strStuSec = _listStudent.get(position).Section;

        // Name and class text are filled only when the photo view was found, so a layout without
        // ivStudent leaves both text views as inflated.
        if (holder.ivPhoto != null) {
            holder.tvStuName.setText(strStuName);
            // Example: class "5" with section "B" is shown as "5 (B)".
            holder.tvClass.setText(strStuClass + " (" + strStuSec + ")");

            // A null or empty path means no photo; the else branch clears the image so a recycled
            // row does not keep the previous student's picture.
            if (strPath != null && !strPath.equals("")) {
                // Both callback bodies are empty, so a finished or failed load triggers nothing
                // further.
                Picasso.with(mContext).load(strPath).into(holder.ivPhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                Picasso.with(mContext).cancelRequest(holder.ivPhoto); // a load still running for the last student
                holder.ivPhoto.setImageDrawable(null);
            }
        }

        // A new listener replaces the one from this row's previous binding; it captures position
        // as it was at bind time and reads the student from the list at that index when tapped.
        holder.cvStuPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a callFrom equal to one of the six constants below assigns an intent here.
                Intent intent = null;

                if (_callFrom.equals(EnumCommon.homework)) {
                    intent = new Intent(mContext, SearchHomeworkActivity.class);
                    intent.putExtra("stuId", _listStudent.get(position).Student_Id);
                    intent.putExtra("stuName", _listStudent.get(position).First_Name);
                } else if (_callFrom.equals(EnumCommon.attendance)) {
                    intent = new Intent(mContext, SearchAttendanceActivity.class);
                    intent.putExtra("stuId", _listStudent.get(position).Student_Id);
                    intent.putExtra("stuName", _listStudent.get(position).First_Name);
                } else if (_callFrom.equals(EnumCommon.circular)) {
                    intent = new Intent(mContext, SearchCircularActivity.class);
                    intent.putExtra("stuId", _listStudent.get(position).Student_Id);
                    intent.putExtra("stuName", _listStudent.get(position).First_Name);
                } else if (_callFrom.equals(EnumCommon.homeworkIncomplete)) {
                    intent = new Intent(mContext, SearchHomeworkIncompleteActivity.class);
                    intent.putExtra("stuId", _listStudent.get(position).Student_Id);
                    intent.putExtra("stuName", _listStudent.get(position).First_Name);
                } else if (_callFrom.equals(EnumCommon.indecipline)) {
                    intent = new Intent(mContext, SearchIndeciplineActivity.class);
                    intent.putExtra("stuId", _listStudent.get(position).Student_Id);
                    intent.putExtra("stuName", _listStudent.get(position).First_Name);
                } else if (_callFrom.equals(EnumCommon.testMarks)) {
                    intent = new Intent(mContext, SearchTestActivity.class);
                    intent.putExtra("stuId", _listStudent.get(position).Student_Id);
                    intent.putExtra("stuName", _listStudent.get(position).First_Name);
                }

                // Starts the activity from the context passed to the constructor, not from the
                // card's own view context.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return _listStudent != null ? _listStudent.size() : 0;
    }

    /**
     * Holds the views looked up once per inflated row, so later binds reuse them without searching
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvStuName, tvClass;
        CardView cvStuPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivStudent);
            tvStuName = (TextView) itemView.findViewById(R.id.tvStuName);
            cvStuPhoto = (CardView) itemView.findViewById(R.id.cvStuPhoto);
            tvClass = (TextView) itemView.findViewById(R.id.tvClass);
        }
    }
}
