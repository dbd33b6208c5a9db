// Stand-in for the QS printer helper (com.qs.helper.printer.PrintService): the shared printer state.
package com.qs.helper.printer;

import com.qs.helper.printer.bt.BtService;

public class PrintService {
    /** The current Bluetooth printer link. */
    public static BtService pl;
    /** Set when the printer reports its buffer full. */
    public static boolean isFUll;
    /** Printable width in mm less margins: 48 for 58 mm paper, 72 for 80 mm paper. */
    public static int imageWidth = 48;
}
