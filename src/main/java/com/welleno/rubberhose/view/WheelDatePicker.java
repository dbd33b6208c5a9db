/*
 * Three WheelPicker children of equal width show the year, the month and the day. A wheel position
 * maps to a value by an offset: the year is yearStart plus the position, and the month and the day
 * are the position plus one. One shared listener rebuilds the day wheel whenever the year or month
 * wheel picks an item, and the setters that change the year or month call fillDays themselves.
 * When a wheel's data is rebuilt, its previous position is read first and restored afterwards.
 */
package com.welleno.rubberhose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year, month and day wheels side by side, starting on today's date. The day wheel always holds
 * the days of the chosen year and month. "Current" values are what the wheels show now, while
 * "selected" values are where they last came to rest or were set.
 */
public class WheelDatePicker extends LinearLayout implements IWheelYearPicker, IWheelMonthPicker,
        IWheelDayPicker {
    private WheelPicker yearPicker;
    private WheelPicker monthPicker;
    private WheelPicker dayPicker;
    /**
     * An inclusive frame of 131 years. The constructor picks today's year by its offset from
     * yearStart.
     */
    private int yearStart = 1970;
    private int yearEnd = 2100;
    // A new year or month changes how many days the day wheel holds.
    private WheelPicker.OnItemSelectedListener refreshDays = new WheelPicker.OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelPicker picker, int position) {
            // A change on the day wheel does not alter the day count, so only the year and month
            // wheels trigger a rebuild.
            if (picker != dayPicker) {
                fillDays();
            }
        }
    };

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each wheel is added in this order, which sets the left-to-right layout order.
        yearPicker = addWheel(context);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        List<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        monthPicker.setData(months);
        fillYears();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so it is already the month wheel's position. The day is
        // 1-based, so it needs the minus one. The days are filled only after the year and month
        // are set, so the day count matches.
        yearPicker.setSelectedItemPosition(today.get(Calendar.YEAR) - yearStart);
        monthPicker.setSelectedItemPosition(today.get(Calendar.MONTH));
        fillDays();
        dayPicker.setSelectedItemPosition(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private WheelPicker addWheel(Context context) {
        WheelPicker picker = new WheelPicker(context);
        picker.setOnItemSelectedListener(refreshDays);
        // A width of 0 with weight 1 splits the width equally among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    private void fillYears() {
        int selected = yearPicker.getSelectedItemPosition();
        List<String> years = new ArrayList<String>();
        for (int y = yearStart; y <= yearEnd; y++) {
            years.add(String.valueOf(y));
        }
        yearPicker.setData(years);
        yearPicker.setSelectedItemPosition(selected);
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops leftover time fields. Setting day 1 stops a large day from rolling the date
        // into the next month. The month goes in 0-based, hence the minus one.
        calendar.clear();
        calendar.set(getSelectedYear(), getSelectedMonth() - 1, 1);
        // This gives 28, 29, 30 or 31. For example, February gives 29 in a leap year and 28
        // otherwise.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = dayPicker.getSelectedItemPosition();
        List<String> days = new ArrayList<String>();
        for (int d = 1; d <= count; d++) {
            days.add(String.valueOf(d));
        }
        dayPicker.setData(days);
        // A day past the new month's end is pulled back. For example, day 31 selected and a switch
        // to a 30-day month gives position 29, which is day 30.
        dayPicker.setSelectedItemPosition(Math.min(selected, count - 1));
    }

    @Override
    public int getCurrentYear() {
        // This uses the wheel's current item rather than its selected one.
        return yearStart + yearPicker.getCurrentItemPosition();
    }

    @Override
    public int getSelectedYear() {
        return yearStart + yearPicker.getSelectedItemPosition();
    }

    @Override
    public void setSelectedYear(int year) {
        // The day wheel is rebuilt after the year changes, because February's length depends on
        // the year.
        yearPicker.setSelectedItemPosition(year - yearStart);
        fillDays();
    }

    @Override
    public int getYearStart() {
        return yearStart;
    }

    @Override
    public void setYearStart(int year) {
        setYearFrame(year, yearEnd);
    }

    @Override
    public int getYearEnd() {
        return yearEnd;
    }

    @Override
    public void setYearEnd(int year) {
        setYearFrame(yearStart, year);
    }

    @Override
    public void setYearFrame(int start, int end) {
        // The selected year is read before the frame changes, because positions mean other years
        // once yearStart moves.
        int year = getSelectedYear();
        yearStart = start;
        // An end below the start collapses the frame to that single year.
        yearEnd = Math.max(start, end);
        fillYears();
        // The old year is kept if it fits the new frame and is clamped into it otherwise. For
        // example, 1990 with a new frame of 2000 to 2050 becomes 2000.
        setSelectedYear(Math.max(yearStart, Math.min(yearEnd, year)));
    }

    @Override
    public int getCurrentMonth() {
        // Position 0 is the first month, so the result runs from 1 to 12.
        return monthPicker.getCurrentItemPosition() + 1;
    }

    @Override
    public int getSelectedMonth() {
        return monthPicker.getSelectedItemPosition() + 1;
    }

    @Override
    public void setSelectedMonth(int month) {
        monthPicker.setSelectedItemPosition(month - 1);
        fillDays();
    }

    @Override
    public int getCurrentDay() {
        return dayPicker.getCurrentItemPosition() + 1;
    }

    /**
     * getYear, getMonth, setMonth and setYear are plain aliases of the selected-value methods
     * above.
     */
    @Override
    public int getYear() {
        return getSelectedYear();
    }

    @Override
    public int getMonth() {
        return getSelectedMonth();
    }

    @Override
    public void setMonth(int month) {
        setSelectedMonth(month);
    }

    @Override
    public void setYearAndMonth(int year, int month) {
        // The year is set without a rebuild, because setSelectedMonth calls fillDays once for both
        // changes.
        yearPicker.setSelectedItemPosition(year - yearStart);
        setSelectedMonth(month);
    }

    @Override
    public void setYear(int year) {
        setSelectedYear(year);
    }

    @Override
    public int getSelectedDay() {
        return dayPicker.getSelectedItemPosition() + 1;
    }

    @Override
    public void setSelectedDay(int day) {
        // The day is 1-based, so the wheel position is day minus one. This needs no rebuild,
        // because the day count does not change.
        dayPicker.setSelectedItemPosition(day - 1);
    }
}
