// Stand-in for the QS printer helper (com.qs.helper.printer.bt.BtService): no Bluetooth printer on the
// host; write() keeps every byte array it is given, in order, in getWritten().
package com.qs.helper.printer.bt;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BtService {
    private final List<byte[]> written = new ArrayList<byte[]>();

    /** The handlers would get connection states and found devices: there are none on the host. */
    public BtService(Context context, Handler stateHandler, Handler scanHandler) {
    }

    public synchronized boolean write(byte[] data) {
        written.add(data.clone());
        return true;
    }

    public synchronized List<byte[]> getWritten() {
        return new ArrayList<byte[]>(written);
    }
}
