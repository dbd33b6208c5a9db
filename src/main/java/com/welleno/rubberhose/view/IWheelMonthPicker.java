/*
 * Declares reading the current month and getting or setting the selected one.
 */
package com.welleno.rubberhose.view;

/**
 * Interface of WheelMonthPicker
 *
 */
public interface IWheelMonthPicker {
    int getCurrentMonth();

    int getSelectedMonth();

    void setSelectedMonth(int month);
}
