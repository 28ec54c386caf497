/*
 * Prunes old LAN print jobs and drives the reprinting of print jobs in the background. On creation
 * it listens for the error-reprint broadcast and schedules a one-shot task that passes a day
 * cutoff to LibraryDBOperateUtil.deletePrintJobBeforeDayTime. When that task finishes it messages
 * the handler, which starts a reprint poll; the broadcast starts one too. Both tasks run on the
 * single shared Timer, so starting a poll cancels whatever that timer still held. onDestroy
 * cancels the tasks and the timer, clears the reprint state on the LANPrintAssistUtil singleton
 * and unregisters the broadcast.
 */
package com.dh.library.lan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LANRePrintService extends Service {

    private Thread reprintThread;
    private Runnable printJobReprintRunnable;
    private TimerTask reprintTimerTask;
    private TimerTask clearPrintJobTimerTask;
    /**
     * Shared by the clear task and the reprint task; each scheduling method cancels and replaces
     * it, which drops any task still pending on the old instance.
     */
    private Timer timer;

    /**
     * Formats only the calendar day; the time of day is appended separately so the cutoff always
     * falls at midnight.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public void onCreate() {
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String key, Context context, Intent intent) {
                // The broadcast triggers a single immediate poll, because delay 0 with period 0
                // takes the one-shot branch in pollPrintJobReprint.
                if (key != null && key.equals("com.dh.library.lan.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT")) {
                    pollPrintJobReprint(0, 0);
                }
            }
        }, "com.dh.library.lan.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT");

        // Pruning runs first, and it is what starts the first reprint poll after creation.
        startPrintJobClearReprint();
    }

    private void startPrintJobClearReprint() {
        if (clearPrintJobTimerTask != null) {
            clearPrintJobTimerTask.cancel();
            clearPrintJobTimerTask = null;
        }

        clearPrintJobTimerTask = new TimerTask() {
            @Override
            public void run() {
                int reprintClearIntervalDay = SPUtil.getSPIntegerData("LANReprintClearIntervalDay");
                // A negative stored interval is clamped to 0 and written back, so the cutoff
                // becomes the start of the current day.
                if (reprintClearIntervalDay < 0) {
                    reprintClearIntervalDay = 0;
                    SPUtil.setSPIntegerData("LANReprintClearIntervalDay", 0);
                }
                // The first multiplications are int and the last is long; for an interval of 3
                // days this gives 3 * 86,400,000 = 259,200,000 ms subtracted from now.
                long timeMills = reprintClearIntervalDay * 24 * 60 * 60 * 1000L;
                String dayTime = TimeUtils.milliseconds2String(System.currentTimeMillis() - timeMills, yyyyMMdd);
                dayTime = dayTime + " 00:00:00";
                LibraryDBOperateUtil.deletePrintJobBeforeDayTime(LANRePrintService.this, dayTime);
                // Sent only after the delete returns, so the poll sees the pruned table; the
                // handler moves the poll start off the timer thread.
                handler.sendEmptyMessage(0);
            }
        };

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(clearPrintJobTimerTask, 0);
    }

    /**
     * Bound to the looper of the thread that constructs the service, which for an Android service
     * is the main thread.
     */
    private Handler handler = new Handler(msg -> {
        if (!EmptyUtils.isEmpty(msg)) {
            if (msg.what == 0) {
                pollPrintJobReprint(0, 0);
            }
        }
        // Returning false leaves the message unhandled, so the Handler's own handleMessage, a
        // no-op here, still runs.
        return false;
    });

    @Override
    public void onDestroy() {
        if (clearPrintJobTimerTask != null) {
            clearPrintJobTimerTask.cancel();
            clearPrintJobTimerTask = null;
        }
        if (reprintTimerTask != null) {
            reprintTimerTask.cancel();
            reprintTimerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (reprintThread != null) {
            reprintThread.interrupt();
            reprintThread = null;

            if (printJobReprintRunnable != null) {
                printJobReprintRunnable = null;
            }
        }

        // The singleton outlives the service, so its reprint flag and context reference are reset
        // here.
        LANPrintAssistUtil.getInstance().isReprinting = false;
        LANPrintAssistUtil.getInstance().context = null;

        BroadCastTool.unListen(this);

        stopSelf();
        System.gc();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 轮询打印补打
     */
    public void pollPrintJobReprint(long delay, long period) {
        try {
            Logger.e("pollPrintJobReprint start");
            if (reprintTimerTask != null) {
                reprintTimerTask.cancel();
                reprintTimerTask = null;
            }

            reprintTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The timer thread has no Looper of its own, so one is prepared before
                        // pollReprint; loop then keeps this thread serving messages posted to it.
                        Looper.prepare();
                        LANPrintAssistUtil.getInstance().pollReprint(LANRePrintService.this);
                        Looper.loop();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                }
            };

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            // A period of zero or less schedules a single run after delay; a positive period
            // repeats with fixed delay between runs.
            if (period <= 0) {
                timer.schedule(reprintTimerTask, delay);
            } else {
                timer.schedule(reprintTimerTask, delay, period);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }
}
