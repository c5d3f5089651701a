/*
 * Shows a date picker opened on today's date in the chosen theme and reports the picked date with
 * a 1-based month.
 */
package me.calvitra.lib_core.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

import me.calvitra.lib_core.ui.dialog.enums.DatePickerType;

/** 日期选择框 (默认今天) */
public class DatePickerDialogManager {

    public DatePickerDialog show(Context context, DatePickerType type, OnDatePickerCallback callback) {
        Calendar now = Calendar.getInstance();
        // The dialog's month is 0-based, so picking March gives 2 and the callback gets 3. The
        // callback is called without a null check.
        DatePickerDialog dialog = new DatePickerDialog(context, type.theme,
                (view, year, month, day) -> callback.onDatePicker(year, month + 1, day),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }

    public interface OnDatePickerCallback {
        /** month 从 1 开始 */
        void onDatePicker(int year, int month, int day);
    }
}
