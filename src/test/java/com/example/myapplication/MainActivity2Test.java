/*
 * Drives MainActivity2 from its launcher entry and checks the player's moves, blade motion,
 * pickups, lives, score and the pause and end dialogs. Each run starts under watchPosts: a posted
 * runnable holding a captured local named point counts as SpawnTask's tick, is recorded and is
 * held back until ticking is set, while runnables declared inside FallTask are dropped whenever
 * gravity is cleared. The arrays the tick captured are then read by reflection and changed on the
 * main thread to park blades or to put one under the player. After each test stopGame sets
 * finished and waits until no other thread runs the game's code.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivity2Test extends GameTest {
    MainActivity2 game;
    /**
     * The latest recognised tick, written from whichever thread posts it and read by the test
     * thread, hence volatile.
     */
    volatile Runnable tick;
    /**
     * Counts every recognised tick, held back or passed, so the pace of ticks can be measured.
     */
    final AtomicInteger ticks = new AtomicInteger();
    /**
     * ticking starts false, so ticks are held back from launch, while gravity starts true, so
     * FallTask's runnables pass unless a test clears it before launching.
     */
    volatile boolean ticking, gravity = true;
    /**
     * The tick's own arrays, indexed by blade: field.get hands back the same array objects the
     * runnable holds, so writes through them reach the run.
     */
    int[] point, y, sd;
    /**
     * Taken from the captured locals ci0, jb0 and sm0, and named after the pickups the tests treat
     * them as.
     */
    Boolean[] spike, coin, life;
    ImageView[] blade;

    @After
    public void stopGame() {
        // A test that failed before launching leaves nothing to stop.
        if (game == null) return;
        game.finished = true;
        // Waiting here keeps one test's threads from still running while the next test starts.
        waitFor("the run's loops to end", 5000, () -> !loopsRun(game));
    }

    /**
     * Starts the run with SpawnTask's ticks held back from the start, until ticking is set; gravity,
     * when cleared, holds back FallTask's checks.
     */
    void launchHoldingTicks() {
        game = launch(MainActivity2.class, created -> watchPosts(created, posted -> {
            // The test recognises the tick by its captured point array, and the tick passes only
            // once ticking is set.
            if (holds(posted, "point")) {
                tick = posted;
                ticks.incrementAndGet();
                return ticking;
            }
            // Runnables posted with no tick, such as those a lambda builds, pass as long as
            // gravity is set or they were not declared inside FallTask.
            return gravity || posted.getClass().getEnclosingClass() != MainActivity2.FallTask.class;
        }));
        // The captured locals can only be read once a tick exists.
        waitFor("SpawnTask's first tick", 10000, () -> tick != null);
    }

    /** Starts the run with every blade parked out of reach, where it stays. */
    void startWithBladesParked() {
        launchHoldingTicks();
        point = (int[]) local(tick, "point");
        y = (int[]) local(tick, "y");
        sd = (int[]) local(tick, "sd");
        spike = (Boolean[]) local(tick, "ci0");
        coin = (Boolean[]) local(tick, "jb0");
        life = (Boolean[]) local(tick, "sm0");
        blade = (ImageView[]) local(tick, "dao");
        // Every blade gets point 0, sd 0 and y 10000, which keeps it still and far below the
        // player; this runs on the main thread, where posted ticks also run, so no tick sees half
        // of the change.
        onMain(() -> {
            for (int i = 0; i < point.length; i++) {
                point[i] = 0;
                sd[i] = 0;
                y[i] = 10000;
            }
        });
        // Ticks are released only after the parking, so every tick that runs sees the parked
        // blades.
        ticking = true;
    }

    /** Moves the player far above every blade and out of the start area, and waits for the start. */
    void leaveStartArea() {
        onMain(() -> {
            // Moving x to 200 leaves the start area, and y -1000 keeps gravity from bringing the
            // player down onto anything for a long while.
            game.player.setX(200);
            game.player.setY(-1000);
        });
        waitFor("the start", 5000, () -> game.start > 0);
    }

    /** Puts blade 0, carrying only the given pickups, under the player at (x, top), moving 20 px a tick. */
    void bladeUnderPlayer(float x, float top, boolean withSpike, boolean withCoin, boolean withLife) {
        onMain(() -> {
            game.player.setX(x);
            game.player.setY(top);
            // For example, x 200 and top 300 give point 180 and y 350: the blade sits 20 px left
            // of the player and 50 px below its top, and sd 20 moves it.
            point[0] = (int) x - 20;
            sd[0] = 20;
            y[0] = (int) top + 50;
            spike[0] = withSpike;
            coin[0] = withCoin;
            life[0] = withLife;
        });
    }

    float x() {
        return onMain(() -> game.player.getX());
    }

    float y() {
        return onMain(() -> game.player.getY());
    }

    /**
     * Each arrow drawable is shown by one view, so the first match is the button.
     */
    ImageView arrow(int image) {
        return showing(game, image).get(0);
    }

    int lifeImage() {
        return onMain(() -> shadowOf(game.lifeView.getDrawable()).getCreatedFromResId());
    }

    /**
     * The first tick is held back, so the layout can be checked before any blade moves.
     */
    @Test
    public void launcherEntryStartsTheRun() {
        launchHoldingTicks();
        onMain(() -> {
            for (int image : new int[] {R.drawable.yxbj1, R.drawable.fh2, R.drawable.lmd, R.drawable.up,
                    R.drawable.down, R.drawable.left, R.drawable.right, R.drawable.xt}) {
                assertEquals("shows " + image, View.VISIBLE, showing(game, image).get(0).getVisibility());
            }
            assertEquals(50f, game.player.getX(), 0);
            assertEquals(50f, game.player.getY(), 0);
            assertFalse(game.getSupportActionBar().isShowing());
        });
        // The start blade at (50, 110) lies 60 px below the player's starting place at (50, 50).
        waitFor("the start blade under the player", 5000, () -> showing(game, R.drawable.dao).stream()
                .anyMatch(start -> start.getX() == 50 && start.getY() == 110));
        ticking = true;
        waitFor("blades moving on screen", 5000, () -> showing(game, R.drawable.dao).stream()
                .anyMatch(moving -> moving.getY() < game.screenHeight && moving.getX() != 50));
    }

    @Test
    public void heldArrowsMoveFiftyPixelsAStepAndStopAtTheEdges() {
        // With the player high above the parked blades, gravity cannot bring it onto one during
        // the test.
        startWithBladesParked();
        leaveStartArea();
        touch(arrow(R.drawable.right), MotionEvent.ACTION_DOWN);
        waitFor("right to pass screenWidth - 50", 5000, () -> game.player.getX() > game.screenWidth - 50);
        sleep(300);
        float right = x();
        // The player starts from x 200, so each held step of 50 px leaves a multiple of 50.
        assertEquals("50 px steps", 0, (right - 200) % 50, 0);
        sleep(300);
        assertEquals("no step past the edge", right, x(), 0);
        touch(arrow(R.drawable.right), MotionEvent.ACTION_UP); // the lift is a tap too: 30 px more

        touch(arrow(R.drawable.left), MotionEvent.ACTION_DOWN);
        waitFor("left to reach 50", 5000, () -> game.player.getX() <= 50);
        sleep(300);
        float left = x();
        // The lift of right added 30 px, so the distance walked left is counted from right + 30.
        assertEquals("50 px steps", 0, (right + 30 - left) % 50, 0);
        sleep(300);
        assertEquals("no step past 50", left, x(), 0);
        touch(arrow(R.drawable.left), MotionEvent.ACTION_UP);
    }

    @Test
    public void heldDownMovesTwentyPixelsAStepUntilReleased() {
        // This must be cleared before launching, because the watcher reads it from the first post.
        gravity = false;
        startWithBladesParked();
        touch(arrow(R.drawable.down), MotionEvent.ACTION_DOWN);
        // 110 is 50 plus three steps of 20.
        waitFor("three steps down", 5000, () -> game.player.getY() >= 110);
        touch(arrow(R.drawable.down), MotionEvent.ACTION_UP); // the lift is a tap too: 30 px more
        sleep(300);
        float released = y();
        // For example, three held steps and the 30 px tap on the lift give 50 + 60 + 30 = 140, and
        // 140 - 80 is a multiple of 20.
        assertEquals(0, (released - 50 - 30) % 20, 0);
        sleep(500);
        assertEquals("release stops it", released, y(), 0);
    }

    @Test
    public void tapsMoveThirtyPixels() {
        startWithBladesParked();
        // All the clicks and checks run in one main-thread task, so no game message can move the
        // player between them.
        onMain(() -> {
            arrow(R.drawable.right).performClick();
            assertEquals(80f, game.player.getX(), 0);
            arrow(R.drawable.left).performClick();
            assertEquals(50f, game.player.getX(), 0);
            arrow(R.drawable.down).performClick();
            assertEquals(80f, game.player.getY(), 0);
        });
    }

    @Test
    public void leavingTheStartAreaStartsTheClockAndGravity() {
        startWithBladesParked();
        waitFor("the start blade", 5000, () -> showing(game, R.drawable.dao).stream().anyMatch(b -> b.getY() == 110));
        ImageView startBlade = onMain(() -> showing(game, R.drawable.dao).stream()
                .filter(view -> view.getY() == 110).findFirst().get());
        // The clock is only set once the player leaves the start area.
        assertEquals(0, game.start);
        // A tick that shows blade 0 at y 10000 has applied the parking, and the check on fallReady
        // comes after it.
        waitFor("a tick with the blades parked", 5000, () -> blade[0].getY() == 10000);
        assertFalse("no fall before the start", onMain(() -> game.fallReady));
        onMain(() -> game.player.setX(150));
        waitFor("the start time", 5000, () -> game.start > 0);
        waitFor("the start blade gone", 5000, () -> startBlade.getX() == -100);
        float top = y();
        waitFor("gravity", 5000, () -> game.player.getY() > top);
        // Gravity is expected to move the player down in steps of 15 px.
        assertEquals(0, (y() - top) % 15, 0);
    }

    @Test
    public void bladesMoveRightComeBackFromTheLeftAndCarryThePlayer() {
        startWithBladesParked();
        leaveStartArea();
        onMain(() -> {
            // Blade 1 starts at x 300 at height 600, moving 20 px a tick; the test expects it to
            // go off the right side and to come back with a negative x.
            point[1] = 300;
            sd[1] = 20;
            y[1] = 600;
        });
        waitFor("blade 1 moving right", 5000, () -> blade[1].getX() > 300);
        waitFor("blade 1 back from the left", 5000, () -> blade[1].getX() < 0);
        // Blade 1 is stopped so that only blade 0 is near the player.
        onMain(() -> sd[1] = 0);
        bladeUnderPlayer(200, 300, false, false, false);
        // A carried player stays exactly 20 px ahead of blade 0, the offset bladeUnderPlayer put
        // it at.
        waitFor("the player carried", 5000, () -> game.player.getX() > 220
                && game.player.getX() == blade[0].getX() + 20);
    }

    @Test
    public void ticksKeepTheRedrawsPaceAfterManyResets() {
        startWithBladesParked();
        game.speedCount = 1300; // 130 - 1300 / 10 would leave no pause
        int before = ticks.get();
        sleep(500);
        // 60 ticks in 500 ms allows some slack above one tick every 10 ms.
        assertTrue("at most a tick each 10 ms", ticks.get() - before <= 60);
    }

    @Test
    public void spikeCostsALife() {
        startWithBladesParked();
        bladeUnderPlayer(200, 300, true, false, false);
        // The run starts with 4 lives, as lifeIsTakenOnlyBelowFour shows.
        waitFor("a life lost", 5000, () -> game.lives == 3);
        waitFor("the life icon for 3", 5000, () -> lifeImage() == R.drawable.xt1);
        sleep(300);
        // If the player still stands on the spike 300 ms later, the lives must not drop again.
        assertEquals("the spike hits once", 3, game.lives);
        assertEquals(1, played(R.raw.dj));
        waitFor("its player released", 5000, this::playersReleased);
    }

    @Test
    public void coinScores() {
        startWithBladesParked();
        bladeUnderPlayer(200, 300, false, true, false);
        waitFor("a point", 5000, () -> game.score == 1);
        sleep(300);
        assertEquals(1, game.score);
        assertEquals(1, played(R.raw.y992));
    }

    @Test
    public void lifeIsTakenOnlyBelowFour() {
        startWithBladesParked();
        // With the lives at 4, the test expects the life pickup to stay on the blade and no sound
        // to play.
        bladeUnderPlayer(200, 300, false, false, true);
        waitFor("the player on the blade", 5000, () -> game.player.getX() > 200);
        sleep(300);
        assertEquals(4, game.lives);
        assertTrue("the life stays on the blade", life[0]);
        assertEquals(0, played(R.raw.smz));
        // Both changes run in one main-thread task, so the blade comes back under the player
        // already at 3 lives.
        onMain(() -> {
            game.lives = 3;
            bladeUnderPlayer(200, 300, false, false, true);
        });
        waitFor("a life gained", 5000, () -> game.lives == 4);
        assertEquals(1, played(R.raw.smz));
        assertFalse(life[0]);
    }

    @Test
    public void upOnABladeJumps() {
        startWithBladesParked();
        bladeUnderPlayer(200, 300, false, false, false);
        waitFor("the player on blade 0", 5000, () -> game.player.getX() > 200);
        assertTrue("standing on blade 0 allows a jump, whatever the later blades", onMain(() -> game.jumpAllowed));
        float before = y();
        long pressed = System.currentTimeMillis();
        touch(arrow(R.drawable.up), MotionEvent.ACTION_DOWN);
        // upPressed is cleared once the game takes the press.
        waitFor("the press taken", 300, () -> !game.upPressed);
        // Five steps of 45 px take the player 225 px up, less 15 px of gravity for each 100 ms
        // since the press plus one: after 300 ms the player must be at before - 225 + 60 or
        // higher.
        waitFor("five steps of 45 px", 1500, () -> game.player.getY() <= before - 225
                + 15 * ((System.currentTimeMillis() - pressed) / 100 + 1));
    }

    @Test
    public void lastLifeEndsTheRun() {
        startWithBladesParked();
        leaveStartArea();
        game.score = 3;
        game.lives = 1;
        // The dialog shows the score times ten, so score 3 reads 30.
        AlertDialog end = dialogShowing("30");
        assertEquals(R.drawable.xt3, lifeImage());
        assertTrue(game.finished);
        assertTrue(game.paused);
        // At the end only exit is shown.
        assertButtons(end, true, false, false);
        click(end, DialogInterface.BUTTON_POSITIVE);
        waitFor("exit", 5000, () -> game.isFinishing());
    }

    @Test
    public void fallingToTheBottomEndsTheRunOnce() {
        startWithBladesParked();
        game.score = 2;
        onMain(() -> {
            game.player.setX(200);
            // The player is put 120 px above the bottom of the screen, with the blades parked and
            // gravity on.
            game.player.setY(game.screenHeight - 120);
        });
        AlertDialog end = dialogShowing("20");
        assertTrue(game.finished);
        assertTrue(game.paused);
        assertButtons(end, true, false, false);
        sleep(500);
        // Half a second at the bottom must not open a second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pauseButtonShowsTheScoreAndContinueResumes() {
        startWithBladesParked();
        game.score = 5;
        touchPause(game);
        AlertDialog score = dialogShowing("50");
        assertTrue(game.paused);
        assertButtons(score, true, true, true);
        // The game is held paused for a while before continue is clicked.
        sleep(1000);
        click(score, DialogInterface.BUTTON_NEUTRAL);
        waitFor("play to resume", 5000, () -> !game.paused);
        leaveStartArea(); // DaoTask, which waited in the start area, sees play resume
    }

    @Test
    public void pauseButtonOpensNoDialogAtTheLastLife() {
        startWithBladesParked();
        leaveStartArea();
        game.lives = 1;
        // Losing the last life opens the score dialog for score 0 by itself.
        dialogShowing("0");
        touchPause(game);
        sleep(300);
        // The end dialog stays the only dialog shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void restartLaunchesTheRunAgainThroughItsLauncherEntry() {
        startWithBladesParked();
        touchPause(game); // in the start area
        click(dialogShowing("0"), DialogInterface.BUTTON_NEGATIVE);
        assertRelaunched(game);
        assertTrue(game.finished);
        // The run is expected to end its loops and the thread named myHandlerThread00.
        waitFor("the loops to end, the fall checks restart started too", 5000,
                () -> !loopsRun(game) && !threadAlive("myHandlerThread00"));
    }

    @Test
    public void backKeyOpensTheScoreDialogAndContinueResumes() {
        startWithBladesParked();
        leaveStartArea();
        // The back key is consumed, opening the dialog instead of leaving the activity.
        assertTrue(pressBack(game));
        AlertDialog score = dialogShowing("0");
        assertButtons(score, true, true, true);
        assertFalse(game.isFinishing());
        click(score, DialogInterface.BUTTON_NEUTRAL);
        // Once continue is clicked, gravity must pull the player down again.
        float top = y();
        waitFor("gravity again", 5000, () -> game.player.getY() > top);
    }
}
