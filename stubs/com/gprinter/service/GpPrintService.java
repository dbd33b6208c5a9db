// Stand-in for the Gprinter SDK's print service (com.gprinter.service.GpPrintService): no printer on the
// host. Its binder (a GpService) "opens" any port given an address and keeps every command it is sent,
// decoded from Base64, in SENT for tests to read.
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpPrintService extends Service {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 3;
    public static final int COMMAND_ESC = 0;
    public static final int COMMAND_LABEL = 1;

    /** A command sent to a printer. */
    public static class Sent {
        public final int printerId;
        public final boolean label;
        public final byte[] data;

        Sent(int printerId, boolean label, byte[] data) {
            this.printerId = printerId;
            this.label = label;
            this.data = data;
        }
    }

    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<Sent>());
    /** Open ports: printer id to device address. */
    public static final Map<Integer, String> OPEN_PORTS = Collections.synchronizedMap(new HashMap<Integer, String>());

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int printerId, int portType, String address, int portNumber) {
            if (address == null || address.isEmpty()) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            if (OPEN_PORTS.containsKey(printerId)) {
                return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            }
            OPEN_PORTS.put(printerId, address);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int printerId) {
            OPEN_PORTS.remove(printerId);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            return OPEN_PORTS.containsKey(printerId) ? STATE_CONNECTED : STATE_NONE;
        }

        /** A connected printer answers as a label printer. */
        @Override
        public int getPrinterCommandType(int printerId) {
            return OPEN_PORTS.containsKey(printerId) ? COMMAND_LABEL : COMMAND_ESC;
        }

        @Override
        public int sendEscCommand(int printerId, String b64) {
            return send(printerId, false, b64);
        }

        @Override
        public int sendLabelCommand(int printerId, String b64) {
            return send(printerId, true, b64);
        }
    };

    private static int send(int printerId, boolean label, String b64) {
        if (!OPEN_PORTS.containsKey(printerId)) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        SENT.add(new Sent(printerId, label, Base64.decode(b64, Base64.DEFAULT)));
        return GpCom.ERROR_CODE.SUCCESS.ordinal();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
