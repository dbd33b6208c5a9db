package com.welleno.rubberhose.view;

/**
 * WheelDayPicker implements this interface to provide year&month frame
 */
public interface IWheelDayPicker {
    int getCurrentDay();

    int getYear();

    int getMonth();

    void setMonth(int month);

    /**
     * Year and month set the frame whose days the wheel shows.
     */
    void setYearAndMonth(int year, int month);

    void setYear(int year);


    int getSelectedDay();

    void setSelectedDay(int day);
}
