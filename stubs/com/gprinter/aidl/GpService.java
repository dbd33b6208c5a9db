// Stand-in for the Gprinter SDK's AIDL interface (com.gprinter.aidl.GpService): the calls the app makes
// on the print service; Stub is the local binder that GpPrintService returns.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    int openPort(int printerId, int portType, String address, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    int getPrinterConnectStatus(int printerId) throws RemoteException;

    int getPrinterCommandType(int printerId) throws RemoteException;

    /** b64 is the Base64 form of ESC/POS bytes; returns a GpCom.ERROR_CODE ordinal. */
    int sendEscCommand(int printerId, String b64) throws RemoteException;

    /** b64 is the Base64 form of TSPL label bytes; returns a GpCom.ERROR_CODE ordinal. */
    int sendLabelCommand(int printerId, String b64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof GpService ? (GpService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
