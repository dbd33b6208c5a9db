// Stand-in for Android-PickerView (com.bigkoo.pickerview): a date/time picker in a bottom dialog,
// one wheel per field switched on by setType (year, month, day, hour, minute, second); confirm
// calls the listener with the chosen Date, kept within the range.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final PickerDialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        dialog = new PickerDialog(builder.context, builder.title, 0xFF057DFF, 0xFF057DFF, 0, 0, true);
        int startYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int endYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel follows setRangDate in this stub: the month, day and time wheels
        // always span their full calendar ranges, and a date outside the range is clamped to its
        // nearest end only on confirm. The library also narrows those wheels inside the start and
        // end years.
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final String label = builder.labels[i];
            wheels[i] = dialog.addWheel();
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value < 10 ? "0" + value : String.valueOf(value)) + label;
                }
            });
        }
        NumberPicker.OnValueChangeListener dayFix = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fixDays();
            }
        };
        if (wheels[0] != null) wheels[0].setOnValueChangedListener(dayFix);
        if (wheels[1] != null) wheels[1].setOnValueChangedListener(dayFix);
        dialog.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(selectedDate(), v);
                }
            }
        });
        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
        fixDays();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void fixDays() {
        if (wheels[2] == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0] != null ? wheels[0].getValue() : c.get(Calendar.YEAR),
                wheels[1] != null ? wheels[1].getValue() - 1 : 0, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date selectedDate() {
        Calendar c = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) {
                c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        if (wheels[2] != null) {
            c.set(Calendar.DAY_OF_MONTH, wheels[2].getValue());
        } else {
            c.set(Calendar.DAY_OF_MONTH, Math.min((builder.date != null ? builder.date : Calendar.getInstance())
                    .get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (builder.startDate != null && c.before(builder.startDate)) {
            return builder.startDate.getTime();
        }
        if (builder.endDate != null && c.after(builder.endDate)) {
            return builder.endDate.getTime();
        }
        return c.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String title;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Whether the labels are drawn once beside the wheel; here they follow every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
