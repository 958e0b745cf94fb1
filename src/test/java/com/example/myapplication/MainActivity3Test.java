/*
 * Drives MainActivity3 from its launcher entry and checks the flower's moves and their bounds, the
 * start of the level, the barrier's shuttle and pickups, lives, score and the pause and end
 * dialogs. Most tests let the level run untouched and steer it by moving the flower, setting its
 * fields from the test thread and waiting for views found by their drawable. barrierWith adds a
 * barrier of the test's choosing by pointing mHandler00 at a handler thread of the test's own and
 * then calling postRun00, and one test filters the activity's posts with watchPosts. After each
 * test stopGame sets stopped and waits until no other thread runs the game's code.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MainActivity3Test extends GameTest {
    MainActivity3 game;

    @After
    public void stopGame() {
        if (game == null) return;
        // Waiting keeps one test's loops from running on into the next.
        game.stopped = true;
        waitFor("the level's loops to end", 5000, () -> !loopsRun(game));
    }

    void start() {
        // No hook is needed at creation, so nothing is filtered.
        game = launch(MainActivity3.class, created -> { });
    }

    /** Moves the flower out of the start corner, far above the barrier, and waits for the level. */
    void startLevel() {
        onMain(() -> {
            // Moving x to 150 leaves the start corner, and y -1000 keeps the flower far above the
            // barrier while gravity pulls.
            game.flower.setX(150);
            game.flower.setY(-1000);
        });
        waitFor("the level", 5000, () -> game.start > 0);
    }

    ImageView barrier() {
        return showing(game, R.drawable.dao).get(0);
    }

    /** Puts the flower on the barrier at the height it was given, once the barrier has moved there. */
    void flowerOnBarrier(int height) {
        // The flower is only placed once a barrier shows at that height, so it lands on the
        // barrier rather than falling past it.
        waitFor("a barrier at " + height, 5000, () -> showing(game, R.drawable.dao).stream()
                .anyMatch(barrier -> barrier.getY() == height));
        onMain(() -> {
            // For example, with a screen height of 780 and a height of 390 the flower's top goes
            // to 340, 50 px above the barrier's top, at a third of the width.
            game.flower.setX(game.screenWidth / 3);
            game.flower.setY(height - 50);
        });
    }

    /**
     * Starts one more barrier through postRun00, on a handler thread of its own as the level does,
     * once the level's own barrier shows: the level has then set mHandler00 and posted to it.
     */
    void barrierWith(int chance, int height) {
        // mHandler00 may only be replaced once the level has set it and posted to it, or the level
        // could overwrite it.
        waitFor("the level's barrier", 5000, () -> !showing(game, R.drawable.dao).isEmpty());
        // The thread is named barrier, so threadAlive checks on other names do not see it.
        HandlerThread thread = new HandlerThread("barrier");
        thread.start();
        game.mHandler00 = new Handler(thread.getLooper());
        // The chance picks what the barrier carries: the circle test passes 10 and the snowflake
        // test 95.
        game.postRun00(chance, height);
    }

    float x() {
        return onMain(() -> game.flower.getX());
    }

    float y() {
        return onMain(() -> game.flower.getY());
    }

    ImageView arrow(int image) {
        return showing(game, image).get(0);
    }

    @Test
    public void launcherEntryStartsTheLevel() {
        start();
        onMain(() -> {
            for (int image : new int[] {R.drawable.yxbj1, R.drawable.fh2, R.drawable.lmd, R.drawable.up,
                    R.drawable.down, R.drawable.left, R.drawable.right, R.drawable.xt}) {
                assertEquals("shows " + image, View.VISIBLE, showing(game, image).get(0).getVisibility());
            }
            assertEquals(50f, game.flower.getX(), 0);
            assertEquals(50f, game.flower.getY(), 0);
            assertFalse(game.getSupportActionBar().isShowing());
        });
        // A single ydgs0 view shows before the flower leaves the start corner.
        waitFor("the guide", 5000, () -> showing(game, R.drawable.ydgs0).size() == 1);
    }

    @Test
    public void heldLeftAndRightMoveFiftyPixelsAStepAndStopAtTheEdges() {
        start();
        // With the flower far above, no barrier stops it during the test.
        onMain(() -> game.flower.setY(-1000)); // far above the barrier while gravity pulls
        touch(arrow(R.drawable.right), MotionEvent.ACTION_DOWN);
        waitFor("right to pass screenWidth - 50", 5000, () -> game.flower.getX() > game.screenWidth - 50);
        sleep(300);
        float right = x();
        // The flower starts from x 50, so each held step leaves a multiple of 50.
        assertEquals("50 px steps", 0, (right - 50) % 50, 0);
        sleep(300);
        assertEquals("no step past the edge", right, x(), 0);
        touch(arrow(R.drawable.right), MotionEvent.ACTION_UP);

        float from = x();
        touch(arrow(R.drawable.left), MotionEvent.ACTION_DOWN);
        waitFor("left to reach 50", 5000, () -> game.flower.getX() <= 50);
        sleep(300);
        float left = x();
        // Each step of 50 px is counted from where the flower stood when right was lifted.
        assertEquals("50 px steps", 0, (from - left) % 50, 0);
        sleep(300);
        assertEquals("no step past 50", left, x(), 0);
        touch(arrow(R.drawable.left), MotionEvent.ACTION_UP);
    }

    @Test
    @Config(qualifiers = "w360dp-h300dp") // half the height, less 100, lies inside the start corner
    public void heldDownMovesTwentyPixelsAStepUntilHalfTheScreen() {
        start();
        // Steps of 20 from -90 cannot land on a multiple of 20.
        onMain(() -> game.flower.setY(-90));
        touch(arrow(R.drawable.down), MotionEvent.ACTION_DOWN);
        waitFor("down to pass half the height", 5000, () -> game.flower.getY() + 100 > game.screenHeight / 2);
        sleep(300);
        float stop = y();
        assertEquals("20 px steps", 0, (stop + 90) % 20, 0);
        // The stop must stay inside the start corner, so the level does not start and move the
        // flower while the test reads it.
        assertTrue(stop <= 100);
        sleep(300);
        assertEquals("no step past half the height", stop, y(), 0);
    }

    @Test
    public void tapsMoveThirtyPixelsWithinTheirBounds() {
        start();
        onMain(() -> {
            arrow(R.drawable.left).performClick();
            // Left moves 50 to 20, right moves it back to 50, and down moves y from 50 to 80.
            assertEquals(20f, game.flower.getX(), 0);
            arrow(R.drawable.right).performClick();
            assertEquals(50f, game.flower.getX(), 0);
            arrow(R.drawable.down).performClick();
            assertEquals(80f, game.flower.getY(), 0);

            game.flower.setX(game.screenWidth / 2 + 1);
            arrow(R.drawable.right).performClick();
            assertEquals("right only while x <= screenWidth / 2", game.screenWidth / 2 + 1, game.flower.getX(), 0);
            // At y = half - 99, y + 100 is one past half the height, so down is ignored.
            game.flower.setY(game.screenHeight / 2 - 99);
            arrow(R.drawable.down).performClick();
            assertEquals("down only while y + 100 <= screenHeight / 2", game.screenHeight / 2 - 99,
                    game.flower.getY(), 0);
        });
    }

    @Test
    public void leavingTheStartCornerStartsTheLevelOnce() {
        start();
        // The clock is only set once the flower leaves the start corner.
        assertEquals(0, game.start);
        startLevel();
        assertTrue(game.falling);
        waitFor("the ty image", 5000, () -> showing(game, R.drawable.ty).size() == 1);
        int half = game.screenHeight / 2;
        // The level's barrier sits at half the height, with its square at the same x and y.
        waitFor("a barrier carrying a square at half the height", 5000, () -> !showing(game, R.drawable.dao).isEmpty()
                && barrier().getY() == half
                && showing(game, R.drawable.jb).get(0).getX() == barrier().getX()
                && showing(game, R.drawable.jb).get(0).getY() == half);
        float top = y();
        waitFor("gravity", 5000, () -> game.flower.getY() > top);
        // Gravity is expected to move the flower in steps of 15 px.
        assertEquals(0, (y() - top) % 15, 0);
        waitFor("the help images", 5000, () -> showing(game, R.drawable.jbgs).size() == 1);
        onMain(() -> {
            assertEquals(1, showing(game, R.drawable.jcgs).size());
            assertEquals(1, showing(game, R.drawable.hxgs).size());
            assertEquals("the life icon", 1, showing(game, R.drawable.sm).size() - 1);
            assertEquals("the circle icon", 1, showing(game, R.drawable.ci).size() - 1);
            assertEquals("the square icon", 2, showing(game, R.drawable.jb).size());
            // The flower goes back into the start corner and out again, so the test can check that
            // leaving a second time adds no ty image or barrier.
            game.flower.setX(50);
            game.flower.setY(50);
        });
        onMain(() -> game.flower.setX(150));
        sleep(500);
        onMain(() -> {
            assertEquals("one ty image", 1, showing(game, R.drawable.ty).size());
            assertEquals("one barrier", 1, showing(game, R.drawable.dao).size());
        });
    }

    @Test
    public void barrierShuttlesCarriesTheFlowerAndItsSquareScores() {
        start();
        startLevel();
        // At half the height, the flower lands on the level's own barrier and its square.
        flowerOnBarrier(game.screenHeight / 2);
        waitFor("a point", 5000, () -> game.score == 1);
        assertEquals(1, played(R.raw.y992));
        int third = game.screenWidth / 3;
        waitFor("the barrier at a third of the width", 5000, () -> barrier().getX() >= third);
        // Once the barrier passes a third of the width and comes back, the samples show its
        // shuttle.
        waitFor("the barrier put back", 5000, () -> barrier().getX() < third);
        List<float[]> samples = new ArrayList<>();
        for (int sample = 0; sample < 25; sample++) {
            samples.add(onMain(() -> new float[] {barrier().getX(), game.flower.getX(), game.flower.getY()}));
            sleep(100);
        }
        Map<Float, Set<Float>> barrierPlacesByLead = new HashMap<>();
        for (float[] at : samples) {
            // Each sample must lie between a third of the width less 100 and a third of the width
            // plus 40.
            assertTrue("shuttles near a third of the width: " + at[0], at[0] >= third - 100 && at[0] < third + 40);
            // A flower resting on the barrier keeps the same y in all 25 samples.
            assertEquals("gravity rests on the barrier", samples.get(0)[2], at[2], 0);
            // Samples are grouped by how far the flower leads the barrier, for leads from 10 up to
            // 40; the same lead at two barrier places, such as 30 at x 100 and at x 130, shows the
            // flower moved with it.
            if (at[1] - at[0] >= 10 && at[1] - at[0] < 40) {
                barrierPlacesByLead.computeIfAbsent(at[1] - at[0], lead -> new HashSet<>()).add(at[0]);
            }
        }
        assertTrue("one step ahead of the barrier at two places: carried",
                barrierPlacesByLead.values().stream().anyMatch(places -> places.size() > 1));
    }

    @Test
    public void circleCostsALife() {
        start();
        startLevel();
        // The extra barrier runs at three quarters of the height, well below the level's own
        // barrier at half the height.
        int low = game.screenHeight * 3 / 4;
        barrierWith(10, low);
        flowerOnBarrier(low);
        waitFor("a life lost", 5000, () -> game.lives == 3);
        sleep(300);
        // The circle must not cost a second life while the flower still stands there.
        assertEquals("the circle hits once", 3, game.lives);
        assertEquals(1, played(R.raw.dj));
    }

    @Test
    public void snowflakeGivesALifeOnlyBelowFour() {
        start();
        startLevel();
        int low = game.screenHeight * 3 / 4;
        barrierWith(95, low);
        flowerOnBarrier(low);
        // The flower leaving a third of the width shows that it stands on the barrier.
        waitFor("the flower carried", 5000, () -> game.flower.getX() != game.screenWidth / 3);
        sleep(300);
        assertEquals(4, game.lives);
        assertEquals(0, played(R.raw.smz));
        // The snowflake stays on the barrier while the lives are at 4, so dropping them to 3 lets
        // the flower take it.
        game.lives = 3;
        waitFor("a life gained", 5000, () -> game.lives == 4);
        assertEquals(1, played(R.raw.smz));
    }

    @Test
    public void upOnTheBarrierClimbsOncePerPress() {
        start();
        startLevel();
        flowerOnBarrier(game.screenHeight / 2);
        // Up is pressed only once the game reports the flower on the barrier and ready to climb.
        waitFor("the flower on the barrier", 5000, () -> game.hitPlayer && game.climbReady);
        float before = y();
        long pressed = System.currentTimeMillis();
        touch(arrow(R.drawable.up), MotionEvent.ACTION_DOWN);
        waitFor("the press taken", 300, () -> !game.upPressed);
        // Five steps of 60 px take the flower 300 px up, less 15 px of gravity for each 100 ms
        // since the press plus one.
        waitFor("five steps of 60 px", 1500, () -> game.flower.getY() <= before - 300
                + 15 * ((System.currentTimeMillis() - pressed) / 100 + 1));
        // The highest point over 1.5 s must not pass 300 px above the start of the climb, so the
        // one press gave one climb.
        float highest = Float.MAX_VALUE;
        for (int sample = 0; sample < 30; sample++) {
            highest = Math.min(highest, y());
            sleep(50);
        }
        assertTrue("one climb for one press", highest >= before - 300);
    }

    @Test
    public void lastLifeEndsTheLevel() {
        start();
        startLevel();
        game.score = 3;
        game.lives = 1;
        // The dialog shows the score times ten, so score 3 reads 30.
        AlertDialog end = dialogShowing("30");
        assertEquals(R.drawable.xt3, (int) onMain(() -> shadowOf(game.lifeView.getDrawable()).getCreatedFromResId()));
        assertTrue(game.stopped);
        assertButtons(end, true, false, false);
        click(end, DialogInterface.BUTTON_POSITIVE);
        waitFor("exit", 5000, () -> game.isFinishing());
    }

    @Test
    public void fallingToTheBottomEndsTheLevelOnce() {
        start();
        watchPosts(game, posted -> !holds(posted, "x0")); // no barrier tick tells FallLoop to rest
        game.score = 2;
        // The flower stays at x 50 and goes 120 px above the bottom.
        onMain(() -> game.flower.setY(game.screenHeight - 120));
        AlertDialog end = dialogShowing("20");
        assertTrue(game.gameEnded);
        assertTrue(game.paused);
        assertButtons(end, true, false, false);
        sleep(500);
        // Half a second at the bottom must not open a second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pauseButtonShowsTheScoreAndContinueResumesOnlyBeforeTheEnd() {
        start();
        game.score = 5;
        touchPause(game);
        AlertDialog score = dialogShowing("50");
        assertTrue(game.paused);
        assertButtons(score, true, true, true);
        sleep(1000);
        click(score, DialogInterface.BUTTON_NEUTRAL);
        waitFor("play to resume", 5000, () -> !game.paused);
        startLevel(); // IntroSequence, which waited in the start corner, sees play resume

        // Once gameEnded is set, continue on the second dialog must leave the game paused.
        game.gameEnded = true;
        touchPause(game);
        waitFor("a second dialog", 5000, () -> ShadowDialog.getShownDialogs().size() == 2 && latestDialog().isShowing());
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        sleep(300);
        assertTrue("an ended game stays paused", game.paused);
    }

    @Test
    public void pauseButtonOpensNoDialogAtTheLastLife() {
        start();
        startLevel();
        game.lives = 1;
        // Losing the last life opens the score dialog for score 0 by itself.
        dialogShowing("0");
        touchPause(game);
        sleep(300);
        // The end dialog stays the only dialog shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void restartLaunchesTheLevelAgainThroughItsLauncherEntry() {
        start();
        startLevel();
        touchPause(game);
        click(dialogShowing("0"), DialogInterface.BUTTON_NEGATIVE);
        assertRelaunched(game);
        assertTrue(game.stopped);
        // The level is expected to end its loops and the thread named myHandlerThread00.
        waitFor("the loops to end, the fall checks restart started too", 5000,
                () -> !loopsRun(game) && !threadAlive("myHandlerThread00"));
    }

    @Test
    public void backKeyOpensTheScoreDialogAndContinueResumes() {
        start();
        startLevel();
        // The back key is consumed, opening the dialog while the activity stays open.
        assertTrue(pressBack(game));
        AlertDialog score = dialogShowing("0");
        assertTrue(game.paused);
        assertButtons(score, true, true, true);
        assertFalse(game.isFinishing());
        click(score, DialogInterface.BUTTON_NEUTRAL);
        // Once continue is clicked, gravity must pull the flower down again.
        float top = y();
        waitFor("gravity again", 5000, () -> game.flower.getY() > top);
    }
}
