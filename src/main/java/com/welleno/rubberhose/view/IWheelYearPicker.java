/*
 * Declares getting current and selected years, and reading or setting the year range's start and
 * end.
 */
package com.welleno.rubberhose.view;

public interface IWheelYearPicker {

    int getCurrentYear();

    int getSelectedYear();

    void setSelectedYear(int year);

    int getYearStart();

    void setYearStart(int year);

    int getYearEnd();

    void setYearEnd(int year);

    void setYearFrame(int start, int end);

}
