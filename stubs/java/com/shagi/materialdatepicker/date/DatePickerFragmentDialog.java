// Stand-in for DatePickerFragmentDialog of com.shagi:material-datepicker, which no registry here serves:
// a support DialogFragment around the platform DatePickerDialog, with only the members the app calls.
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerFragmentDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener _listener;
    private int _year, _month, _day;

    public static DatePickerFragmentDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog._listener = listener;
        dialog._year = year;
        dialog._month = monthOfYear;
        dialog._day = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                _listener.onDateSet(DatePickerFragmentDialog.this, year, month, dayOfMonth);
            }
        }, _year, _month, _day);
    }
}
