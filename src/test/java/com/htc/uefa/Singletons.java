package com.htc.uefa;

import com.htc.uefa.api.NotificationHelper;
import com.htc.uefa.api.provider.UefaDatabaseHelper;
import com.htc.uefa.gcm.GcmManager;

import java.lang.reflect.Field;

/**
 * Each test is a new process for the app: its singletons (database, push manager, notifications), which keep the
 * context and data of the test that made them, are dropped. Call it after a test (the provider takes the database
 * at the app's start) and before one that uses the others.
 */
public final class Singletons {
    private Singletons() {
    }

    public static void drop() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] { UefaDatabaseHelper.class, GcmManager.class, NotificationHelper.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
