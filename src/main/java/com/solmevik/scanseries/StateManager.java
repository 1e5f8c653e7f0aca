package com.solmevik.scanseries;

/**
 * Holds the on/off state of the one timer a device record's timer row runs (see MyTimerChecker).
 */
public class StateManager {

    private static StateManager instance;

    private boolean timerState = false;

    public static synchronized StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public boolean getTimerState() {
        return timerState;
    }

    public void setTimerState(boolean timerState) {
        this.timerState = timerState;
    }
}
