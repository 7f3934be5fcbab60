/*
 * Shows a 24-hour time picker preset from a millisecond timestamp, and reports the chosen hour and
 * minute to a ProgressListener. onCreateDialog converts the timestamp with the default calendar
 * and time zone. onTimeSet turns the choice back into millis through DateUtils.buildCalendar.
 */
package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import java.util.Calendar;

import androidx.fragment.app.DialogFragment;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ProgressListener;
import fr.lorvivik.homemotion.utils.DateUtils;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private long timeMillis;
    private ProgressListener listener;

    public static TimePickerDialogFragment newInstance(final long timeMillis, final ProgressListener listener) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();

        fragment.timeMillis = timeMillis;
        fragment.listener = listener;

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        // For a timestamp whose local time is 14:05 this gives hour 14 and minute 5, and the date
        // part is dropped.
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(), R.style.dialog_style, this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // With no listener the chosen time is discarded.
        if (listener != null) {
            final Calendar calendar = DateUtils.buildCalendar(hourOfDay, minute);
            listener.onProgress(hourOfDay, minute, calendar.getTimeInMillis());
        }
    }
}
