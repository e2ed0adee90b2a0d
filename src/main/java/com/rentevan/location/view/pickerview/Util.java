/*
 * Chains the platform date dialog into a time dialog, both starting at the current moment. The
 * caller receives the chosen moment formatted with its own pattern. One shared Calendar collects
 * the date first, then the hour and minute, and its seconds are set to zero.
 */
package com.rentevan.location.view.pickerview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Util {

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * 先选日期再选时间，按 format 格式回调
     */
    public static void alertTimerPicker(final Activity activity, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        final Calendar calendar = Calendar.getInstance();
        // Cancelling either dialog ends the chain without calling back.
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month is 0-based both here and in Calendar, so it passes straight through; hour
                // and minute keep the current time until the time dialog sets them.
                calendar.set(year, month, day);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        // The pattern uses the default locale and time zone; for example, HH:mm
                        // with 9 and 5 chosen gives 09:05.
                        callBack.onTimeSelect(new SimpleDateFormat(format).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
