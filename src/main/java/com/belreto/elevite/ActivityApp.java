/*
 * Keeps a static reference to the application and runs a dedicated max-priority looper thread as
 * its message queue. onCreate starts the thread, which builds the Handler, posts INIT to itself
 * and loops. INIT starts AppKeepAliveService unless ServiceHelper finds it already running. On
 * termination, UNINIT stops that service and a posted QuitLooper ends the loop. init and uninit
 * are called only from handleMessage, so they run one at a time on that thread.
 */
package com.belreto.elevite;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ActivityApp extends Application  {
    private static final String TAG = "ActivityApp";

    private AHandlerThread mHandlerThread;
    private Handler mHandler;

    private static ActivityApp sMe;

    /**
     * Returns null before onCreate and also until the looper thread has assigned mHandler, so
     * callers must check the result.
     */
    public static final Handler getHandler() {
        return (sMe != null? sMe.mHandler : null);
    }

    public static final Context getContext() {
        return (sMe != null? sMe.getApplicationContext() : null);
    }

    public Handler getMsgHandler() {
        return mHandler;
    }

    @Override
    public void onCreate() {
        ALog.i(TAG, "onCreate()");
        sMe = this;
        // The handler is created on the new thread, not here, so mHandler can still be null right
        // after start() returns.
        mHandlerThread = new AHandlerThread();
        mHandlerThread.start();

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        ALog.i(TAG, "onTerminate()");
        // Until the looper thread has built its handler there is no loop to end. UNINIT is queued
        // before stopHandler's quit, so it runs first.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.Messages.UNINIT);
            stopHandler();
        }
        super.onTerminate();
    }

    private void init() {
        ALog.i(TAG, "init()" );
        if (!ServiceHelper.check(getApplicationContext(), AppKeepAliveService.class)) {
            ServiceHelper.start(getApplicationContext(), AppKeepAliveService.class);
        }
    }
    private void uninit() {
        ALog.i(TAG, "uninit()");
        if (ServiceHelper.check(getApplicationContext(), AppKeepAliveService.class)) {
            boolean stopped = ServiceHelper.stop(getApplicationContext(), AppKeepAliveService.class, null);
            ALog.d(TAG, "stop keep alive " + stopped);
        }
    }


    /**
     * Requires mHandler to be non-null, because quit posts through it; the fields are cleared only
     * after that post is queued.
     */
    public void stopHandler() {
        ALog.i(TAG, "stopHandler()");
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    private class AHandlerThread extends Thread {
        private static final String TAG = "AHandlerThread";

        protected AHandlerThread() {
            super();
            setPriority(MAX_PRIORITY);
        }

        /**
         * Posting instead of quitting directly stops the loop on its own thread, after the
         * messages already queued ahead of it.
         */
        protected void quit() {
            mHandler.post(new QuitLooper());
        }

        @Override
        public void run() {

            // Must come before the Handler is created, because the no-argument Handler binds to
            // the current thread's Looper, which exists only after prepare.
            Looper.prepare();
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    ALog.i(TAG, "handleMsg: " + msg.what);
                    // Catching here keeps one failing message from ending the loop thread.
                    try {
                        switch(msg.what) {
                        case Constants.Messages.INIT:
                            init();
                            break;
                        case Constants.Messages.ACTIVITY_STATE:
                            break;
                        case Constants.Messages.UNINIT:
                            uninit();
                            break;

                        default:
                            ALog.e(TAG, "unexpected message, " + msg.what);
                            break;
                        }
                    } catch (Exception e) {
                        ALog.e(TAG, "handle msg, e: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };
            mHandler.sendEmptyMessage(Constants.Messages.INIT);
            Looper.loop();
        }
        private class QuitLooper implements Runnable {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        }
    }
}
