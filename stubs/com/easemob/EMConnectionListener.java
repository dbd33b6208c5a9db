// Stand-in for the Easemob chat SDK (com.easemob): connection listener of the in-process chat replacement.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
