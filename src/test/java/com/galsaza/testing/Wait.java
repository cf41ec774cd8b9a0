package com.galsaza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper (where the app delivers its callbacks) until a value is there. */
public final class Wait {

    /** The first value that is neither null nor false. */
    public static <T> T until(Supplier<T> value) {
        return until(() -> shadowOf(Looper.getMainLooper()).idle(), value);
    }

    /** The same, with the step that runs the looper between two looks. */
    public static <T> T until(Runnable step, Supplier<T> value) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            step.run();
            T found = value.get();
            if (found != null && !Boolean.FALSE.equals(found))
                return found;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
