/*
 * Lists class entries with one checkbox each and keeps each entry's isSelected flag in step with
 * its checkbox, with a select-all and deselect-all switch. selectAll sets a mode string and every
 * flag, then rebinds. While the mode is "SA" or "DA", each bind forces the entry's flag and
 * checkbox to that value; the first manual tick returns the mode to "C", and binds then follow
 * each entry's own flag. Each tick also calls bindSec_byClassId with the entry's classId on
 * SendCircularActivity or SendImpCircularActivity, whichever hosts the list. The host reads the
 * choices back through getFinalSelectedClass.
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

import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.SendCircularActivity;
import com.evmenex.Vaish_School_Gohana.SendImpCircularActivity;

import java.util.ArrayList;

public class ClassWithCheckboxAdapter extends RecyclerView.Adapter<ClassWithCheckboxAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<ClassMaster> _listClassSec;
    private String isSelectedAll = "C"; // C : none selected,none deselected, SA : select all, DA : deselect all

    public ClassWithCheckboxAdapter(Context con, ArrayList<ClassMaster> listClass) {
        this._listClassSec = listClass;
        this.mContext = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView tvClassSecName;

        public MyViewHolder(View view) {
            super(view);
            tvClassSecName = (TextView) view.findViewById(R.id.tvClassSecName);
            checkBox = (CheckBox) view.findViewById(R.id.chkClassSec);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_class_with_checkbox, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Example: with three classes, selectAll(true) marks all three true and sets "SA". Unticking
     * the second then sets "C" and its flag to false, so later binds show true, false, true.
     */
    public void selectAll(boolean isChecked){
        if(isChecked) {
            isSelectedAll = "SA";
            for(int i=0;i<_listClassSec.size();i++)
            {
                _listClassSec.get(i).isSelected = true;
            }
        }else {
            isSelectedAll = "DA";
            for(int i=0;i<_listClassSec.size();i++)
            {
                _listClassSec.get(i).isSelected = false;
            }
        }

        // Rebinding every visible row is what makes the checkboxes on screen match the new flags.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so the flags read here are the live ones changed
     * by ticks and by selectAll.
     */
    public ArrayList<ClassMaster> getFinalSelectedClass(){
        return _listClassSec;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        String classSecName = _listClassSec.get(position).className;

        if(holder.tvClassSecName!=null)
        {
            holder.tvClassSecName.setText(classSecName);
        }

        holder.checkBox.setOnCheckedChangeListener(null); // detach the old listener so restoring the state does not fire it
        // Clears the recycled checkbox first; the branch below then sets the right state for this
        // entry.
        holder.checkBox.setChecked(false);

        if(isSelectedAll.equals("SA")) {
            _listClassSec.get(position).isSelected = true;
            holder.checkBox.setChecked(true);
        }else if(isSelectedAll.equals("DA")){
            _listClassSec.get(position).isSelected = false;
            holder.checkBox.setChecked(false);
        }else{
            // In "C" mode the stored flag alone decides the checkbox, so manual ticks survive
            // scrolling and recycling.
            holder.checkBox.setChecked(_listClassSec.get(position).isSelected);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Any manual change ends the select-all or deselect-all mode; otherwise the next
                // rebind would overwrite this tick with the forced value.
                isSelectedAll = "C";
                _listClassSec.get(position).isSelected = b;

                // The host is told about both ticking and unticking; a host of any other type only
                // gets the flag update.
                if(mContext instanceof  SendCircularActivity) {
                    ((SendCircularActivity) mContext).bindSec_byClassId(_listClassSec.get(position).classId);
                }else if(mContext instanceof  SendImpCircularActivity) {
                    ((SendImpCircularActivity) mContext).bindSec_byClassId(_listClassSec.get(position).classId);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return (_listClassSec != null) ? _listClassSec.size() : 0;
    }

}
