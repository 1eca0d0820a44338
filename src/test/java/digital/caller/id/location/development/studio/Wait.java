package digital.caller.id.location.development.studio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's AsyncTasks, timers and threads work, until a condition holds. */
final class Wait {

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Fails after 20 seconds instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the tasks posted to the main thread, including results posted back by
            // background work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Gives background threads time to make progress between loop runs.
            Thread.sleep(50);
        }
    }
}
