/*
 * Checks that a SerialExecutor runs its tasks one at a time in submission order, even when backed
 * by a four-thread pool. Also checks that case 3 of TaskRunnable, given an OnBackPressedDispatcher
 * before the activity exists, links that dispatcher to the activity's platform back dispatcher
 * once the activity is created.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The library cases of TaskRunnable (the relay cases run in BraviNexProxyServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    @Test
    public void serialTasksRunOneAfterAnotherInOrder() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        SerialExecutor serial = new SerialExecutor(Executors.newFixedThreadPool(4));
        CountDownLatch done = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            // k is a per-iteration copy the lambda can capture, recording which task ran.
            int k = i;
            serial.execute(() -> {
                order.add(k);
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) {
            // Any overlap or reordering by the pool would put an index out of place here.
            assertEquals(i, (int) order.get(i));
        }
    }

    @Test
    public void backDispatcherTakesThePlatformDispatcherOnCreate() throws Exception {
        ActivityController<ComponentActivity> activity = Robolectric.buildActivity(ComponentActivity.class);
        OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher();
        // The case runs before create, and the link is expected only after create has happened.
        new TaskRunnable(activity.get(), 3, dispatcher).run();
        activity.create();
        // The private field is read by reflection to see which platform dispatcher the dispatcher
        // now holds.
        Field invoked = OnBackPressedDispatcher.class.getDeclaredField("mInvokedDispatcher");
        invoked.setAccessible(true);
        assertSame(activity.get().getOnBackInvokedDispatcher(), invoked.get(dispatcher));
    }
}
