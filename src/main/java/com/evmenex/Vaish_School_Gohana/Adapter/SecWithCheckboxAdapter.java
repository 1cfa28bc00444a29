/*
 * Shows a list of sections, each with a name and a checkbox, and keeps each SectionMaster's
 * isSelected flag in step with its box. Every tick rebuilds the list of selected section names in
 * list order. It hands that list to whichever of the two circular-sending activities is the
 * adapter's context, so that activity can reload students for those sections. The adapter works on
 * the caller's list directly, so getFinalSelectedClass returns the same objects with their current
 * flags.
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

import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.R;
import com.evmenex.Vaish_School_Gohana.SendCircularActivity;
import com.evmenex.Vaish_School_Gohana.SendImpCircularActivity;

import java.util.ArrayList;

public class SecWithCheckboxAdapter extends RecyclerView.Adapter<SecWithCheckboxAdapter.MyViewHolder> {
    private ArrayList<SectionMaster> _listSec;
    private Context mContext;

    public SecWithCheckboxAdapter(Context context, ArrayList<SectionMaster> listSec) {
        _listSec = listSec;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_section_with_checkbox, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Returns the backing list itself, not a filtered copy, so callers must check isSelected on
     * each entry to find the chosen sections.
     */
    public ArrayList<SectionMaster> getFinalSelectedClass() {
        return _listSec;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String secName = _listSec.get(position).sectionName;

        if (holder.tvClassSecName != null) {
            holder.tvClassSecName.setText(secName);
        }

        // Detach the old listener so restoring the checked state doesn't toggle the model
        holder.checkBox.setOnCheckedChangeListener(null);

        Boolean checked = _listSec.get(position).isSelected;
        holder.checkBox.setChecked(checked);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored flag instead of reading isChecked, so the model matches the box
                // only as long as the two agreed when this listener was attached, which the
                // binding just above arranges.
                boolean newValue = !_listSec.get(position).isSelected;
                _listSec.get(position).isSelected = newValue;

                ArrayList<String> selectedSec = new ArrayList<>();

                // Example: with sections A, B and C, where only A and C are selected, selectedSec
                // becomes [A, C]; with none selected it is empty and is still passed on.
                for (int i = 0; i < _listSec.size(); i++) {
                    if (_listSec.get(i).isSelected)
                        selectedSec.add(_listSec.get(i).sectionName);
                }

                // Any other context gets no callback, and only the flag change is kept.
                if (mContext instanceof SendCircularActivity) {
                    ((SendCircularActivity) mContext).bindStudent_byDivision(selectedSec);
                } else if (mContext instanceof SendImpCircularActivity) {
                    ((SendImpCircularActivity) mContext).bindStudent_byDivision(selectedSec);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return _listSec != null ? _listSec.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassSecName;
        CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvClassSecName = (TextView) itemView.findViewById(R.id.tvSecName);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkSec);
        }
    }


}
