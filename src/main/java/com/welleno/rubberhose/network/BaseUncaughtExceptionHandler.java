/*
 * Process-wide handler for uncaught exceptions: getInstance gives the single instance, init
 * installs it as the default and remembers the previous default, and uncaughtException logs the
 * exception and then passes it on.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.util.Log;

/**
 * @功能描述 未捕获异常：记录日志后交给系统原来的处理器
 */

public class BaseUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UncaughtException";
    private static BaseUncaughtExceptionHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private BaseUncaughtExceptionHandler() {
    }

    /**
     * synchronized, so two threads calling at once still create only one instance.
     */
    public static synchronized BaseUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new BaseUncaughtExceptionHandler();
        }
        return instance;
    }

    /**
     * 再次调用不会把自己当成原来的处理器
     */
    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The exception is logged before delegating, because the previous handler may end the
        // process and never return.
        Log.e(TAG, "thread " + thread.getName() + " of " + (context == null ? "" : context.getPackageName()), ex);
        // With no previous handler, logging is all that happens.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
