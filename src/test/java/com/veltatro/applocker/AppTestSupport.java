package com.veltatro.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltatro.global.AD.AdManager;
import com.veltatro.setting.data.SettingsStore;
import com.veltatro.util.abtest.AbTestManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application: the app's singletons are dropped after each test, so that the next start makes
 * its own.
 */
public class AppTestSupport {

    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{AdManager.class, SettingsStore.class, AbTestManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
