/*
 * Shows one editable row per division: a checkbox labelled with the division and a text box for
 * that division's homework. Both edits are written straight back into the Homework objects of the
 * caller's list. getFinalSelectedClass returns that same list, so a caller reads isSelected and
 * homework from it to learn which divisions were picked and what was typed. Each view holder keeps
 * its own TextWatcher, so a recycled row can remove the watcher from its earlier binding before
 * new text is shown.
 */
package com.evmenex.Vaish_School_Gohana.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.R;

import java.util.ArrayList;

public class SendHomeworkAdapter extends RecyclerView.Adapter<SendHomeworkAdapter.MyViewHolder> {
    private ArrayList<Homework> _listHomework;
    private Context mContext;

    public SendHomeworkAdapter(Context context, ArrayList<Homework> listHomework) {
        _listHomework = listHomework;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_send_homewrok, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Returns the live backing list, including unselected divisions and any text typed for them.
     */
    public ArrayList<Homework> getFinalSelectedClass() {
        return _listHomework;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String div = _listHomework.get(position).division;

        // The division label is set only when the homework box was found in the row layout.
        if (holder.etHomework != null) {
            holder.chkSec.setText(div);
        }

        // Detach the old listener so restoring the checked state doesn't toggle the model
        holder.chkSec.setOnCheckedChangeListener(null);

        Boolean checked = _listHomework.get(position).isSelected;
        holder.chkSec.setChecked(checked);

        holder.chkSec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles the stored flag rather than using isChecked, relying on it matching the
                // box when the listener was attached just above.
                boolean newValue = !_listHomework.get(position).isSelected;
                _listHomework.get(position).isSelected = newValue;
            }
        });

        // Detach the previous row's watcher before showing this row's homework
        holder.etHomework.removeTextChangedListener(holder.homeworkWatcher);
        // This setText runs while no watcher is attached, so filling the box with the stored text
        // does not write it back into any Homework entry.
        holder.etHomework.setText(_listHomework.get(position).homework);
        holder.homeworkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the whole current text, so the model always holds the
                // latest contents; clearing the box leaves an empty string.
                _listHomework.get(position).homework = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.etHomework.addTextChangedListener(holder.homeworkWatcher);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return _listHomework != null ? _listHomework.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        EditText etHomework;
        CheckBox chkSec;
        /**
         * Null until this holder's first bind, then replaced on every bind, so the next bind can
         * remove exactly the watcher it added.
         */
        TextWatcher homeworkWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            etHomework = (EditText) itemView.findViewById(R.id.etHomework);
            chkSec = (CheckBox) itemView.findViewById(R.id.chkSec);
        }
    }
}
