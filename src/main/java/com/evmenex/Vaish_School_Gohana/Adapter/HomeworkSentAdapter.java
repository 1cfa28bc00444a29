/*
 * Lists sent homework in a RecyclerView, one row per Homework showing class and division, the
 * homework text, the sender and a delete button. Rows are inflated from custom_admin_homework_sent
 * and bound by position from the list given to the constructor. A delete tap looks up that row's
 * homeworkId and passes it to whichever of DashboardDirActivity or HomeworkSentDirActivity hosts
 * the adapter.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.DashboardDirActivity;
import com.evmenex.Vaish_School_Gohana.HomeworkSentDirActivity;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class HomeworkSentAdapter extends RecyclerView.Adapter<HomeworkSentAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Homework> _listHomework;

    public HomeworkSentAdapter(Context con, ArrayList<Homework> listTmp_homework) {
        this._listHomework = listTmp_homework;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvClassName,tvHomework,tvSender;
        Button btnDelHomework;

        public MyViewHolder(View view) {
            super(view);

            tvClassName = (TextView) view.findViewById(R.id.tvClassName);
            tvHomework = (TextView) view.findViewById(R.id.tvHomework);
            tvSender = (TextView) view.findViewById(R.id.tvSender);
            btnDelHomework = (Button) view.findViewById(R.id.btnDelHomework);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_admin_homework_sent, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // For example, className "5" with division "B" gives "Class : 5 (B)". Through string
        // concatenation, a null part prints as "null".
        String className="Class : " + _listHomework.get(position).className + " (" + _listHomework.get(position).division + ")";
        String homework=_listHomework.get(position).homework;
        String creatorName = _listHomework.get(position).creatorName;

        // A missing creator shows "Sender : " with nothing after it.
        if (creatorName == null) {
            creatorName = "";
        }

        // The texts are set only when the row layout contains tvHomework.
        if(holder.tvHomework!=null)
        {
            holder.tvClassName.setText(className);
            holder.tvHomework.setText(homework);
            holder.tvSender.setText("Sender : " + creatorName);
        }

        // The id is read from the list at tap time, using the position captured when the row was
        // bound. If the context is neither activity, the tap does nothing.
        holder.btnDelHomework.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mContext instanceof  DashboardDirActivity)
                {
                    ((DashboardDirActivity) mContext).deleteHomework_byId(_listHomework.get(position).homeworkId);
                }
                else if(mContext instanceof  HomeworkSentDirActivity)
                {
                    ((HomeworkSentDirActivity) mContext).deleteHomework_byId(_listHomework.get(position).homeworkId);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (_listHomework != null) ? _listHomework.size() : 0;
    }
}
