package com.galsaza.adapter.timer;

/** A ticking countdown the device popup may hold (it counts down with its own timer); stop() ends it. */
public class TimerHelper {

    public interface TickListener {
        void onTick(long totalMilliseconds, String timeText, long interval);
    }

    public void stop() {
    }
}
