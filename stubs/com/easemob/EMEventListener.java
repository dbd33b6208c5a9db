// Stand-in for the Easemob chat SDK (com.easemob): event listener of the in-process chat replacement.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
