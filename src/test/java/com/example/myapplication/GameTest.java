package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helpers: start a game screen through its launcher entry, with the main looper on its own
 * thread and SystemClock.sleep waiting for real, as on a device, so the game's threads keep their pace.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = GameTest.RealSleep.class, qualifiers = "w360dp-h780dp")
public abstract class GameTest {
    /**
     * SystemClock.sleep waits for real and moves Robolectric's clock on as far, so that frames and
     * delayed messages come due.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        }
    }

    /**
     * Whether a thread other than the main one still runs code of the game's classes: one of its
     * loops, or what one of them runs.
     */
    static boolean loopsRun(Activity game) {
        String inside = game.getClass().getName() + "$";
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> thread.getKey() != Looper.getMainLooper().getThread())
                .anyMatch(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(inside)));
    }

    static boolean threadAlive(String name) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals(name));
    }

    private final List<DataSource> sounds = new CopyOnWriteArrayList<>();
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void recordSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Whether each sound's player was released once it had played. */
    boolean playersReleased() {
        return !players.isEmpty() && players.stream().allMatch(player -> player.getState() == ShadowMediaPlayer.State.END);
    }

    int played(int rawId) {
        DataSource sound = DataSource.toDataSource("android.resource://com.example.myapplication/" + rawId);
        return (int) sounds.stream().filter(sound::equals).count();
    }

    /**
     * Starts the activity from its MAIN/LAUNCHER entry in the manifest, as a launcher does; atCreation
     * runs on the new activity right before its onCreate.
     */
    static <A extends Activity> A launch(Class<A> type, Consumer<A> atCreation) {
        Context context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityLifecycleCallback created = (activity, stage) -> {
            if (stage == Stage.PRE_ON_CREATE && type.isInstance(activity)) atCreation.accept(type.cast(activity));
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        try {
            for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(main, 0)) {
                if (entry.activityInfo.name.equals(type.getName())) {
                    Intent launch = new Intent(main).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                    return type.cast(InstrumentationRegistry.getInstrumentation().startActivitySync(launch));
                }
            }
        } finally {
            ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(created);
        }
        throw new AssertionError("no launcher entry for " + type.getName());
    }

    /**
     * Runs the action on the main thread in turn with the game's own messages, as a device would,
     * and waits for it: frames that hold them back come due as the game's sleeps move the clock.
     */
    static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(action, null);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException | TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    static <T> T onMain(Supplier<T> read) {
        AtomicReference<T> value = new AtomicReference<>();
        onMain(() -> value.set(read.get()));
        return value.get();
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!onMain(() -> condition.getAsBoolean())) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The views of the activity's layout that show this drawable, in the order they were added: read
     * on the main thread, which adds them.
     */
    static List<ImageView> showing(Activity activity, int drawableId) {
        return onMain(() -> {
            ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            List<ImageView> views = new ArrayList<>();
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                        && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawableId) {
                    views.add((ImageView) child);
                }
            }
            return views;
        });
    }

    static void touch(View view, int action) {
        onMain(() -> {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        });
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog with this message, and returns it. */
    static AlertDialog dialogShowing(String message) {
        waitFor("a dialog showing " + message, 5000, () -> latestDialog() != null && latestDialog().isShowing()
                && message.equals(((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString()));
        return latestDialog();
    }

    static boolean shows(AlertDialog dialog, int button) {
        return onMain(() -> dialog.getButton(button) != null && dialog.getButton(button).getVisibility() == View.VISIBLE);
    }

    /** Which buttons the dialog shows: exit (positive), continue (neutral) and restart (negative). */
    static void assertButtons(AlertDialog dialog, boolean exit, boolean carryOn, boolean restart) {
        assertEquals("exit", exit, shows(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("continue", carryOn, shows(dialog, DialogInterface.BUTTON_NEUTRAL));
        assertEquals("restart", restart, shows(dialog, DialogInterface.BUTTON_NEGATIVE));
    }

    /** Touches the pause button: the second fh2 view, which replaced the first in the field. */
    static void touchPause(Activity game) {
        touch(showing(game, R.drawable.fh2).get(1), MotionEvent.ACTION_DOWN);
    }

    static boolean pressBack(Activity game) {
        return onMain(() -> game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /** The activity finished and started itself again by its launcher intent, which the manifest resolves. */
    static void assertRelaunched(Activity game) {
        waitFor("the activity to finish", 5000, game::isFinishing);
        Intent again = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, again.getAction());
        assertTrue(again.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(game.getClass().getName(), game.getPackageManager().resolveActivity(again, 0).activityInfo.name);
    }

    /** Clicks a dialog button; its listener runs from a message on the looper of the thread that made the dialog. */
    static void click(AlertDialog dialog, int button) {
        onMain(() -> dialog.getButton(button).performClick());
    }

    /** Reads a local of the method that made this anonymous runnable, as the runnable holds it. */
    static Object local(Object runnable, String name) {
        try {
            Field field = runnable.getClass().getDeclaredField("val$" + name);
            field.setAccessible(true);
            return field.get(runnable);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether this anonymous runnable holds a local of that name from the method that made it. */
    static boolean holds(Object runnable, String name) {
        return Arrays.stream(runnable.getClass().getDeclaredFields()).anyMatch(field -> field.getName().equals("val$" + name));
    }

    /**
     * Shows the test each runnable that the activity's worker threads hand to runOnUiThread, and passes
     * on those that pass: the activity's handler is swapped for one on the same main looper.
     */
    static void watchPosts(Activity activity, Predicate<Runnable> pass) {
        Handler watcher = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                Runnable posted = message.getCallback();
                return (posted == null || pass.test(posted)) && super.sendMessageAtTime(message, uptimeMillis);
            }
        };
        try {
            Field handler = Activity.class.getDeclaredField("mHandler");
            handler.setAccessible(true);
            handler.set(activity, watcher);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
