package com.welleno.rubberhose.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Hands a list's replies on to its handler only while no newer first-page request has started, so
 * a late page of an earlier load can't replace the list that a refresh or a re-sort has started.
 */
public class LatestRequests {
    private int generation = 0;

    /** The handler for one request; startOver (a first-page request) makes all earlier replies stale. */
    public Handler handlerFor(boolean startOver, final Handler handler) {
        if (startOver) {
            generation++;
        }
        final int requestGeneration = generation;
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (requestGeneration == generation) {
                    handler.handleMessage(msg);
                }
            }
        };
    }
}
