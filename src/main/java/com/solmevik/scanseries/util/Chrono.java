package com.solmevik.scanseries.util;

import com.solmevik.scanseries.TimerActivity;

/**
 * The stopwatch of the timer screen. Run on its own thread, it shows the running time on the screen
 * ("mm:ss", "h:mm:ss" from one hour) twice a second while started; the thread ends when interrupted.
 */
public class Chrono implements Runnable {

    private static final long TICK_MILLIS = 500;

    private final TimerActivity activity;
    private volatile long startTime = 0;
    private volatile long stopTime = 0;
    private volatile boolean running = false;

    public Chrono(TimerActivity activity) {
        this.activity = activity;
    }

    /** Starts (or goes on) counting; a start time set before (a restored screen) is kept. */
    public void start() {
        if (startTime <= 0) startTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
        running = false;
    }

    /** When counting started, in milliseconds since 1970. */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** The whole seconds counted so far (up to stop() once stopped). */
    public long getTimerSeconds() {
        if (startTime <= 0) return 0;
        long end = running || stopTime < startTime ? System.currentTimeMillis() : stopTime;
        return (end - startTime) / 1000L;
    }

    static String format(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            if (running) activity.updateTimerText(format(getTimerSeconds()));
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
