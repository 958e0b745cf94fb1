/*
 * Runs a one-screen game in which touch buttons move a sprite and a sliding barrier carries it. On
 * contact the barrier hands over a circle, square or snowflake, and a drop to the bottom or
 * running out of lives ends play with a score dialog. onCreate builds every view in code, then a
 * short-lived thread dispatches a message whose handler starts a HandlerThread for each of eight
 * loops and posts the loop to it, where it runs until stopped or game over. The loops share state
 * only through the activity's fields: pressed flags from the touch listeners, climbReady and
 * falling from barrier contact, and lives, score and livesChanged. The movement loops post their
 * sprite moves to the UI thread with runOnUiThread and read positions back from the views.
 */
package com.example.myapplication;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Random;

/**
 * Single-screen game: arrow buttons move the flower sprite, it rides moving barriers and falls
 * when off them. Each loop runs on its own thread until stopped and shares the fields below;
 * paused, stopped and lives are the gates every loop checks.
 */
public class MainActivity3 extends AppCompatActivity {
    /**
     * Time in ms when IntroSequence sees the flower leave its start corner. It stays 0 before
     * that, and the back key, the top button and FallLoop record end only once it is above 0.
     */
    long start=0;
    Boolean flagA=false;
    Boolean done=false;
    ImageView flower;
    /**
     * Handler for the thread that runs FallLoop. createHandler0 must set it before postRun0 posts
     * to it.
     */
    private Handler mHandler0;
    private Handler mHandler2;
    private ImageView up;
    private ImageView topButtonImageCopy;
    private ImageView down;
    private ImageView left;
    private ImageView right;
    /**
     * Display size in pixels, read in onCreate before any view is placed. The positions, bounds
     * and hit checks below are computed from these two values.
     */
    int screenHeight;
    /**
     * Only read in loop delays, as 200 - speed / 10 ms. At 0 each step waits 200 ms; at 500 it
     * would wait 150.
     */
    int speed=0;
    Boolean pausedCopy=false;
    Boolean upPressed=false;
    Boolean leftPressed=false;
    Boolean downPressed=false;
    Boolean rightPressed=false;
    /**
     * Count of squares collected. Every dialog shows score * 10, e.g. 7 squares
     * show 70.
     */
    int score=0;
    /**
     * Volatile because the loop threads read it while the UI thread sets it. The back key, the top
     * button and the dialogs set it. Only the neutral dialog button clears it, and only before
     * game over.
     */
    volatile Boolean paused=false;
    TextView scoreText;
    /**
     * Set once by IntroSequence when play starts. From then on, each barrier frame that misses the
     * flower sets falling.
     */
    Boolean fallingKeep=false;
    /**
     * While true and not paused, FallLoop moves the flower down 15 px every 100 ms. IntroSequence
     * holds it false until the flower leaves its start corner.
     */
    Boolean falling=false;
    /**
     * Set by the first barrier contact. The up touch listener installed in onCreate ignores
     * touches until then.
     */
    Boolean hitPlayer=false;
    Boolean fhEnabled=true;
    Boolean hdDone=true;
    Boolean fsTouched=false;
    Boolean hdDisabled=false;
    /**
     * True only after a barrier frame in which the flower touched the barrier, and cleared by the
     * next frame that misses it. ClimbLoop needs it to start a climb and clears it when it does.
     */
    Boolean climbReady=false;
    private Handler mHandler1;
    Boolean gameEnded=false;
    private long mExitTime;
    /**
     * Volatile end flag; once set, the loops stop at their next check of it. It is set by the
     * positive dialog buttons, by game over in FallLoop and LifeUpdater, and before a restart.
     */
    volatile Boolean stopped=false;
    Boolean levelFlag=false;
    private Handler mHandler7;
    private Handler mHandler8;
    private Handler mHandler9;
    /**
     * Starts at 4. A circle costs one, and a snowflake gives one back while lives is under 4. At 1
     * or less the loops stop moving things, and LifeUpdater ends the game and sets lives to -1.
     */
    volatile int lives=4;
    int barHeight= 280;
    /**
     * Raised whenever lives changes. LifeUpdater swaps the lifeView image and clears the flag
     * about 100 ms later.
     */
    Boolean livesChanged=false;
    int screenWidth;
    Handler mHandler00;
    Boolean aboveGrid=false;
    Boolean belowGrid=false;
    int spawnCount=0;
    MediaPlayer mp;
    /**
     * Spawns one barrier lane on mHandler00's thread, so createHandler00 must run first. chance
     * picks the item riding the barrier: 30 or less gives a circle, 31 to 90 a square, above 90 a
     * snowflake; IntroSequence passes 31, giving a square. startHeight is the lane's fixed y. The
     * posted runnable does not return until stopped: it sleeps 200 - speed / 10 ms, then posts one
     * frame to the UI thread.
     */
    void postRun00(final int chance, final int startHeight) {
        mHandler00.post(new Runnable() {
            @Override
            public void run() {
                spawnCount = spawnCount + 1;
                // All the per-slot arrays below have this single entry.
                int count = 1;
                double gridHeight = (screenHeight - 150) * 1.0 / count;
                Boolean[] showCircle0 = new Boolean[count];
                Boolean[] showSquare0 = new Boolean[count];
                Boolean[] showSnow0 = new Boolean[count];
                ImageView[] barrier = new ImageView[count];
                ImageView[] circle = new ImageView[count];
                ImageView[] square = new ImageView[count];
                ImageView[] snowFlake = new ImageView[count];
                Boolean[] hideSquare0 = new Boolean[count];
                Boolean[] hideCircle0 = new Boolean[count];
                Boolean[] hideSnow0 = new Boolean[count];
                int width = screenWidth;
                int[] startX = new int[count];
                int[] finished = new int[count];
                int[] x0 = new int[count];
                int[] widths = new int[count];
                int[] heights = new int[count];
                int[] y0 = new int[count];
                int[] speed0 = new int[count];
                int[] finished0 = new int[count];
                for(int index=0;index<count;index++)
                {
                    // Starts 100 px left of the screen, so the barrier slides in from the left
                    // edge.
                    x0[index]=-100;
                    widths[index]=0;
                    heights[index]=screenHeight;
                    finished[index]=0;
                    finished0[index]=0;
                    y0[index]=startHeight;
                    // Horizontal step per frame, 10 to 39 px, fixed for the lane's life.
                    speed0[index]=new Random().nextInt(30)+10;
                    // Exactly one of the three show flags is true for any chance value, and each
                    // hide flag is its negation.
                    if(chance<=30)
                    {
                        showCircle0[index]=true;
                    }
                    else {
                        showCircle0[index]=false;
                    }
                    if(chance>30&&chance<=90)
                    {
                        showSquare0[index]=true;
                    }
                    else {
                        showSquare0[index]=false;
                    }
                    if(chance>90)
                    {
                        showSnow0[index]=true;
                    }
                    else {
                        showSnow0[index]=false;
                    }
                    if(chance<=30)
                    {
                        hideCircle0[index]=false;
                    }
                    else {
                        hideCircle0[index]=true;
                    }
                    if(chance<=90&&chance>30)
                    {
                        hideSquare0[index]=false;
                    }
                    else {
                        hideSquare0[index]=true;
                    }
                    if(chance>90)
                    {
                        hideSnow0[index]=false;
                    }
                    else {
                        hideSnow0[index]=true;
                    }
                    circle[index] =new ImageView(MainActivity3.this);
                    square[index]=new ImageView(MainActivity3.this);
                    barrier[index]=new ImageView(MainActivity3.this);
                    snowFlake[index]=new ImageView(MainActivity3.this);
                    // startX holds zeros, so all four views start at x 0 and y screenHeight, just
                    // below the visible area, until the first frame moves them. The barrier is
                    // added first, so its item draws over it.
                    addImage(barrier[index], R.drawable.dao, 100, 50,startX[index],screenHeight);
                    addImage(circle[index], R.drawable.ci,30,30,startX[index],screenHeight);
                    addImage(square[index], R.drawable.jb,30,30,startX[index],screenHeight);
                    addImage(snowFlake[index], R.drawable.sm, 30, 30,startX[index], screenHeight);
                }
                // Each pass only schedules a frame. A paused game still wakes at every step, but
                // the frame returns at once.
                while (!stopped) {
                    SystemClock.sleep(200 - speed / 10);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if (paused) {
                                    return;
                                }
                                if (stopped) {
                                    return;
                                }
                                // Frames stop moving anything once lives is 1 or less, which is
                                // the game-over state.
                                if (!paused && lives > 1) {

                                    for (int index = 0; index < count; index++) {
                                        // The barrier cycles just below width / 3. With width
                                        // 1080, a step of 25 from 340 shows the barrier at 365.
                                        // The next frame snaps x0 to 260 without moving the view,
                                        // and the frame after that shows it at 285.
                                        if (x0[index] < width/3) {
                                            x0[index] += speed0[index];
                                            barrier[index].setX(x0[index]);
                                            barrier[index].setY(y0[index]);
                                            // Shown items ride at the barrier's exact position.
                                            // Once taken, they stop following and stay where they
                                            // were parked.
                                            if (showCircle0[index]) {
                                                circle[index].setY(y0[index]);
                                                circle[index].setX(x0[index]);
                                            }
                                            if (showSquare0[index]) {
                                                square[index].setY(y0[index]);
                                                square[index].setX(x0[index]);
                                            }
                                            if (showSnow0[index]) {
                                                snowFlake[index].setY(y0[index]);
                                                snowFlake[index].setX(x0[index]);
                                            }
                                            // the player touches this barrier
                                            if (y0[index] >= flower.getY()- 50&&y0[index]-50<=flower.getY() && flower.getX() > (x0[index] - 50) && flower.getX() <= (x0[index] + 100)) {
                                                // The check above hits when y0 is within 50 px of
                                                // the flower's y either way and the flower's x is in
                                                // (x0 - 50, x0 + 100]. For example, x0 200 and y0
                                                // 500 hit a flower at (260, 470) but not one at
                                                // (150, 470).
                                                if (showCircle0[index]) {
                                                    livesChanged=true;
                                                    lives = lives - 1;
                                                    // A new MediaPlayer per pickup, released by its own
                                                    // completion listener, so overlapping sounds don't
                                                    // share one player.
                                                    MediaPlayer mediaPlayer = MediaPlayer.create(MainActivity3.this, R.raw.dj);
                                                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                                    mediaPlayer.start();
                                                    // Parked at x = width and unflagged, so this circle
                                                    // costs a life only once.
                                                    circle[index].setX(width);

                                                    showCircle0[index] = false;
                                                }
                                                if (showSquare0[index]) {
                                                    // Each square adds one to score, i.e. 10 points.
                                                    score = score + 1;
                                                    square[index].setX(width);
                                                    MediaPlayer mediaPlayer = MediaPlayer.create(MainActivity3.this, R.raw.y992);
                                                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                                    mediaPlayer.start();
                                                    showSquare0[index] = false;
                                                }
                                                // A snowflake is only taken below full lives. At 4
                                                // it stays shown and keeps riding the barrier, so it
                                                // can still be taken after a later circle hit.
                                                if (showSnow0[index]) {
                                                    if (lives < 4) {
                                                        livesChanged = true;
                                                        lives = lives + 1;
                                                        snowFlake[index].setX(width);
                                                        MediaPlayer mediaPlayer = MediaPlayer.create(MainActivity3.this, R.raw.smz);
                                                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                                        mediaPlayer.start();
                                                        showSnow0[index] = false;
                                                    }
                                                }
                                                // Carries the flower one step ahead of the stored
                                                // barrier position: x0 200 with speed0 20 puts it at
                                                // 220, where the barrier lands on the next frame.
                                                flower.setX(x0[index] + speed0[index]);
                                                // These flags let the up button start a climb;
                                                // hitPlayer stays true from here on.
                                                hitPlayer = true;
                                                hitSomething = true;
                                                climbReady = true;
                                            } else {
                                                // A frame without contact ends the chance to climb
                                                // and, once play has started, also turns on falling.
                                                climbReady = false;
                                                if (fallingKeep) {
                                                    falling = true;
                                                }
                                            }
                                            if (flower.getY() >= (y0[index]-50)) {
                                                aboveGrid = true;
                                            }
                                            else {
                                                aboveGrid = false;
                                            }
                                            if (y0[index]-50 > flower.getY()) {
                                                belowGrid = false;
                                            }
                                        }
                                        else
                                        {
                                            // Only the stored position moves back; the view stays
                                            // where the last frame put it until the next move.
                                            x0[index]=width/3-100;
                                        }
                                    }
                                }
                            }
                            catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Must run before postRun00, which posts to the handler stored here. Each call starts one more
     * thread.
     */
    private void createHandler00()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread000");
        mHandlerThread.start();
        mHandler00 = new Handler(mHandlerThread.getLooper());
    }
    int index=0;
    ImageView topButtonImage;
    ImageView hdImageCopy;
    ConstraintLayout constraintLayout;
    ImageView hdImage;
    RedrawLoop ticker=new RedrawLoop();
    int ciCounter=0;
    int jumpSpeedCopy=0;
    private Handler mHandler13;
    ImageView lifeView;
    private Handler mHandler16;
    private Handler mHandler10;
    int jumpSpeed=280;
    /**
     * Pauses play and shows score * 10 in a dialog that only its buttons can close. The positive
     * button ends the loops and closes the activity. The neutral one resumes unless the game has
     * ended. The negative one starts a fresh instance of this activity and closes this one.
     */
    public void showScoreDialog()
    {
        paused=true;
        AlertDialog alertDialog1 = new AlertDialog.Builder(this)
                .setTitle("分数")//标题
                .setMessage(String.valueOf(score*10))
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // stopped is set before finish so the loop threads leave their loops
                        // instead of posting to a finishing activity.
                        stopped=true;
                        finish();

                    }
                })
                .setNeutralButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After game over, the neutral button leaves paused set, so play does not
                        // resume.
                        if(!gameEnded) {
                            paused = false;
                        }
                    }
                })
                .setNegativeButton("再来一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An explicit launcher intent naming this same class starts a new
                        // instance, whose fields start from their initial values.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        //下面需要设置一下源包名跟源包名目录下的完整类路径名

                        ComponentName cn = new ComponentName("com.example.myapplication", "com.example.myapplication.MainActivity3");

                        createHandler0();
                        postRun0();
                        intent.setComponent(cn);
                        // Setting stopped before startActivity ends this instance's loops; the new
                        // instance has its own flags.
                        stopped=true;
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        alertDialog1.setCancelable(false);
        alertDialog1.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pauses play and opens the score dialog instead of leaving, and returning true
        // consumes the key. The neutral button then resumes play.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            paused=true;
            if(start>0) {
                end = System.currentTimeMillis();
            }
            showScoreDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Can be called from any thread. runOnUiThread runs the body at once when already on the UI
     * thread and posts it otherwise, so the view is always added by the UI thread. Positions are
     * absolute pixels set with setX and setY. Each call adds the view to the layout, so pass a
     * given ImageView only once.
     */
    public void addImage(final ImageView image,final int resource,final int width,final int height,final float x,final float y){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                image.setImageResource(resource);
                image.setContentDescription(getResources().getString(R.string.app_name));
                image.setAdjustViewBounds(true);
                image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                image.setX(x);
                image.setY(y);
                constraintLayout.addView(image);
            }
        });
    }
    /**
     * Runs directly, so the caller must be on the UI thread. The view is 200 px larger than the
     * screen each way and raised 200 px: a 1080 x 2340 screen gets a 1280 x 2540 image at y =
     * -200.
     */
    public void addBackground(final ImageView image,final int resource,final float x,final float y){
        image.setImageResource(resource);
        image.setContentDescription(getResources().getString(R.string.app_name));
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth+200, screenHeight+200));
        image.setX(x);
        image.setY(y-200);
        constraintLayout.addView(image);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is built in code; setContentView at the end of onCreate attaches it once all
        // views are added.
        constraintLayout=new ConstraintLayout(this);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
        ImageView backgroundImage=new ImageView(this);
        // Added first, so every later view draws over the background.
        addBackground(backgroundImage,R.drawable.yxbj1,0, 0);


        topButtonImage = new ImageView(this);
        // addImage runs immediately here because onCreate is on the UI thread. Views are added in call
        // order, and later ones draw on top.
        addImage(topButtonImage, R.drawable.fh2, 300, 200, screenWidth-250, -80);

        lifeView=new ImageView(this);
        up=new ImageView(this);
        down=new ImageView(this);
        left=new ImageView(this);
        right=new ImageView(this);
        flower=new ImageView(this);
        // Starts at (50, 50), inside the corner IntroSequence waits for the player to leave.
        addImage(flower,  R.drawable.lmd, 50, 50, 50, 50);

        // The control row sits 220 px above the bottom: left at x 0, right at 200, down at
        // screenWidth - 400 and up at screenWidth - 200, each 200 px square.
        addImage(up, R.drawable.up, 200, 200,screenWidth-200, screenHeight-220);
        addImage(down, R.drawable.down, 200, 200, screenWidth-400, screenHeight-220);
        addImage(left, R.drawable.left, 200, 200,0, screenHeight-220);
        addImage(right, R.drawable.right, 200, 200,200, screenHeight-220);
        // This reads the flower position set just above, since addImage ran synchronously. LifeUpdater
        // keeps lifeView 20 px above the flower.
        addImage(lifeView, R.drawable.xt, 30, 20, flower.getX(), flower.getY());


        hdImage = new ImageView(this);

        // A second button view at the same spot. The touch listener goes on this one, which draws
        // over the first.
        topButtonImage = new ImageView(this);
        addImage(topButtonImage, R.drawable.fh2, 300, 200, screenWidth-250, -80);
        topButtonImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, records end if play has started and opens the score dialog unless
                // lives are already at the game-over level; either way it pauses. Returning false
                // leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fsTouched=true;
                    if(!stopped) {
                        end = 0;
                    }
                    if(start>0&&!stopped) {
                        end = System.currentTimeMillis();
                    }
                    if(lives>1) {
                        showScoreDialog();
                    }
                    paused=true;
                }
                return false;
            }
        });
        scoreText = findViewById(R.id.jb);

        // 设置摇杆监听
        left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftPressed=true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftPressed=false;
                }
                return false ;
            }
        });
        up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    upPressed=true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upPressed=false;
                }
                return false ;
            }
        });
        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rightPressed=true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rightPressed=false;
                }
                return false ;
            }
        });
        down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPressed=true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    downPressed=false;
                }
                return false ;
            }
        });

        // Created with no Looper, so it is bound to the UI thread's. The thread below calls
        // dispatchMessage directly, though, which runs handleMessage on that calling thread
        // instead of queueing it.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                     case 1:
                         // start every game loop on its own handler thread
                         createHandler7();
                         // Each createHandler call stores the handler that the postRun call after
                         // it posts to, so every pair must stay in this order.
                         postRun7();
                         createHandler8();
                         postRun8();
                         createHandler9();
                         postRun9();
                         createHandler0();
                         postRun0();
                         createHandler2();
                         postRun2();
                         createHandler10();
                         postRun10();
                         createHandler13();
                         postRun13();
                         createHandler16();
                         postRun16();
                        break;
                }

            }
        };

        // A short-lived thread that only starts the loop threads and then ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what= 1;
                mHandler.dispatchMessage(msg);
            }
        }).start();

        // onCreate runs on the UI thread, so this block runs at once, in order. A view keeps one
        // touch listener, so the touch listeners set here replace the ones above.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Sets upPressed only after the first barrier contact and never clears it;
                // ClimbLoop consumes it when it starts a climb.
                up.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (hitPlayer) {

                            upPressed = true;
                        }
                        return false;
                    }
                });
                down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click steps 30 px down only while the flower's y plus 100 stays within
                        // the top half: with screenHeight 2000, that means y up to 900.
                        if ((flower.getY() + 100) <= screenHeight / 2) {
                            flower.setY(flower.getY() + 30);

                        }

                    }
                });
                down.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            downPressed = true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            downPressed = false;
                        }
                        return false;
                    }
                });
                down.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        downPressed = true;
                        return false;
                    }
                });
                // A click steps 30 px right only while the flower is in the left half.
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flower.getX() <= screenWidth / 2) {
                            flower.setX(flower.getX() + 30);

                        }

                    }
                });
                right.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A hold starts right movement only from the left half; RightLoop then
                        // keeps going until x passes screenWidth - 50.
                        if (event.getAction() == MotionEvent.ACTION_DOWN && (flower.getX() <= screenWidth / 2)) {
                            rightPressed = true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            rightPressed = false;
                        }
                        return false;
                    }
                });
                right.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (flower.getX() <= screenWidth / 2) {
                            rightPressed = true;
                        }
                        return false;
                    }
                });

                left.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            leftPressed = true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            leftPressed = false;
                        }
                        return false;
                    }
                });
                left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        leftPressed = true;
                        return false;
                    }
                });
                // The click step has no bound; only LeftLoop stops at x 50.
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        flower.setX(flower.getX() - 30);

                    }
                });
            }
        });

        // RedrawLoop gets a plain thread rather than a HandlerThread and ends only when stopped is
        // set.
        Thread redraw =new Thread(ticker);
        redraw.start();
        // Set after every view is added. The addImage calls above have already run, because they
        // were made on the UI thread.
        setContentView(constraintLayout);
        getSupportActionBar().hide();
    }

    /**
     * Runs FallLoop on mHandler0's thread, then quits that thread. Its constructor is the loop
     * itself.
     */
    private void postRun0() {
        mHandler0.post(new Runnable() {
            @Override
            public void run() {
                FallLoop fallLoop=new FallLoop();
                SystemClock.sleep(10);
                Looper.myLooper().quit();
            }
        });
    }

    public void click(View v) {
    }
    /**
     * The constructor spins on its thread until stopped. Whenever hdDone is false, it sets hd1 on
     * hdImage, waits 5 s, sets hd2 and marks hdDone true. A pass while paused, or with lives at 1
     * or less, skips straight to the next pass.
     */
    class HdAnimation{

        HdAnimation(){
            while (true) {
                synchronized (this) {
                    if (stopped) {
                        break;
                    }
                    if (paused) {
                        continue;
                    }
                    if (lives <= 1) {
                        continue;
                    }
                    if(!hdDone) {
                        hdImage.setImageResource(R.drawable.hd1);
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        hdImage.setImageResource(R.drawable.hd2);
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        hdDone = true;
                    }
                }
            }

        }
    }
    private void createHandler16()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread16");
        mHandlerThread.start();
        mHandler16 = new Handler(mHandlerThread.getLooper());
    }
    /**
     * Posts HdAnimation to its own thread; the constructor blocks there until stopped.
     */
    private void postRun16() {
        mHandler16.post(new Runnable() {
            @Override
            public void run() {
                HdAnimation hdAnimation=new HdAnimation();
                SystemClock.sleep(50);
            }
        });
    }
    /**
     * Gravity and bottom check, stepped every 100 ms on the UI thread until stopped. active lets
     * the game-over dialog appear only once.
     */
    class FallLoop {
        Boolean active=true;
        FallLoop() {

            while (!stopped) {
                SystemClock.sleep(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing in this block runs while paused or while belowGrid is set; only
                        // the aboveGrid hand-off at the end still runs.
                        if (!paused && !belowGrid) {
                            // the player fell to the bottom: game over
                            if(flower.getY()>=(screenHeight-120)&&active) {
                                // The bottom is screenHeight - 120, e.g. 2220 on a 2340 screen.
                                // The press flags are cleared and stopped is set so the movement
                                // loops end. gameEnded keeps the neutral button from resuming.
                                upPressed=false;
                                downPressed=false;
                                leftPressed=false;
                                rightPressed=false;
                                paused = true;
                                gameEnded=true;
                                stopped=true;
                                if(start>0) {
                                    end = System.currentTimeMillis();
                                }
                                stopped=true;
                                AlertDialog alertDialog1 = new AlertDialog.Builder(MainActivity3.this)
                                        .setTitle("分数")//标题
                                        .setMessage(String.valueOf(score*10))
                                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                stopped=true;
                                                finish();

                                            }
                                        })
                                        .create();
                                alertDialog1.setCancelable(false);
                                alertDialog1.show();
                                // Only now is the dialog marked as shown, so frames already queued
                                // skip this branch.
                                active=false;
                                return;
                            }
                            if(stopped) {
                                return;
                            }
                            // Falls 15 px per 100 ms step, 150 px a second, and never past
                            // screenHeight - 100. The bottom check at screenHeight - 120 runs
                            // first, so a flower at 2210 on a 2340 screen drops to 2225 and the
                            // game ends on the next step.
                            if (falling && flower.getY()< (screenHeight-100)) {
                                flower.setY(flower.getY() + 15);
                            }

                        }
                        // Moves the barrier frame's aboveGrid into belowGrid, which stops gravity
                        // from the next step.
                        if (aboveGrid) {
                            belowGrid=true;
                            aboveGrid=false;
                        }
                    }
                });

            }
        }
    }
    /**
     * The constructor loops on the caller's thread until stopped. Every 10 ms it posts to the UI
     * thread a move of lifeView to 20 px above the flower, and it posts a swap of its image when
     * livesChanged is set: 4 → xt, 3 → xt1, 2 → xt2.
     */
    class LifeUpdater
    {
        LifeUpdater() throws InterruptedException {
            while(!stopped) {
                Thread.sleep(10);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lifeView.setX(flower.getX());
                        lifeView.setY(flower.getY() - 20);
                    }
                });
                // Starting from 4, the third circle brings lives to 1 and ends the game. lives is
                // then set to -1, which fails every lives > 1 check, and the constructor returns
                // once the dialog is shown.
                if (lives<=1) {
                    lives=-1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lifeView.setImageResource(R.drawable.xt3);
                        }
                    });
                    stopped=true;
                    paused = true;

                    if(start>0) {
                        System.currentTimeMillis();
                    }
                    stopped=true;
                    AlertDialog alertDialog1 = new AlertDialog.Builder(MainActivity3.this)
                            .setTitle("分数")//标题
                            .setMessage(String.valueOf(score*10))
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stopped=true;
                                    finish();

                                }
                            })
                            .create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    return;

                }

                // The swap is posted, so it reads lives when it runs. Lives of 1 or less never
                // reach here, because the branch above returns first.
                if (livesChanged && lives>=1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lives == 4) {
                                lifeView.setImageResource(R.drawable.xt);
                            }
                            if (lives == 3) {
                                lifeView.setImageResource(R.drawable.xt1);
                            }
                            if (lives == 2) {
                                lifeView.setImageResource(R.drawable.xt2);
                            }
                        }
                    });
                    SystemClock.sleep(100);
                    livesChanged = false;
                }
            }
        }
    }

    /**
     * run() shows ydgs0, then waits on the calling thread until the flower leaves its start
     * corner, and sets up the level once. It returns once stopped is set, paused or not.
     */
    class IntroSequence {
        ImageView guideImage=new ImageView(MainActivity3.this);
        Boolean ready=false;
        public void run() throws InterruptedException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // addImage is called from inside a block already running on the UI thread, so
                    // it adds the view at once.
                    addImage(guideImage, R.drawable.ydgs0, 300, screenHeight/5, screenWidth/2, 0);
                }
            });
            // Keeps spinning after setup until stopped; passes while paused or at game over skip
            // straight on.
            while (!stopped) {

                if (paused) {
                    continue;
                }
                if (lives <= 1) {
                    continue;
                }
                if (stopped) {
                    break;
                }
                // wait until the player has moved away from the start corner
                if(    !(flower.getX()>100)&&!(flower.getY()>100))
                {
                    // Holds falling off while the flower is still in the start corner (x and y
                    // both 100 or less), so it does not drop before the player moves.
                    falling=false;
                    continue;
                }
                // ready makes the setup below run once, even though the loop keeps going.
                if(!ready) {
                    ready=true;

                    start= System.currentTimeMillis();
                    // From here, the barrier frames turn falling on whenever the flower is not on
                    // the barrier.
                    fallingKeep=true;
                    falling=true;
                    levelFlag=true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView ty=new ImageView(MainActivity3.this);
                            addImage(ty, R.drawable.ty, 300, screenHeight/5, screenWidth/2, screenHeight/5);
                        }
                    });
                    // createHandler00 comes before postRun00, which posts to the handler it
                    // creates. The lane runs at half the screen height and carries a square.
                    createHandler00();
                    postRun00(31,screenHeight/2);
                    // Blocks this thread for 2 s, then adds the remaining hints. Hint images sit
                    // in a column at screenWidth / 2 on rows of screenHeight / 5: with height
                    // 2000, at y 0, 400, 800, 1200 and 1600.
                    SystemClock.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView jcgs=new ImageView(MainActivity3.this);
                            addImage(jcgs, R.drawable.jcgs, 300, screenHeight/5, screenWidth/2, screenHeight/5*2);
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView hx=new ImageView(MainActivity3.this);
                            addImage(hx, R.drawable.hxgs, 300, screenHeight/5, screenWidth/2, screenHeight/5*3);
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView jb=new ImageView(MainActivity3.this);
                            addImage(jb, R.drawable.jbgs, 300, screenHeight/5, screenWidth/2, screenHeight/5*4);
                        }
                    });
                    // Three item icons share the row at screenHeight / 5, at x screenWidth / 8, /
                    // 4 and 3 / 8: 135, 270 and 405 on a 1080 screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView sm=new ImageView(MainActivity3.this);
                            addImage(sm, R.drawable.sm, 50, 50, screenWidth/8, screenHeight/5);
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView ci=new ImageView(MainActivity3.this);
                            addImage(ci, R.drawable.ci,50, 50, screenWidth/4, screenHeight/5);
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView jb=new ImageView(MainActivity3.this);
                            addImage(jb, R.drawable.jb,50, 50, screenWidth/8*3, screenHeight/5);
                        }
                    });

                }
            }
        }
    }
    /**
     * Asks the layout to redraw every 10 ms until stopped. postInvalidate is the form of
     * invalidate that works off the UI thread. The loop checks stopped only after each sleep and
     * ignores paused.
     */
    private class RedrawLoop implements Runnable {
        @SuppressWarnings("BusyWait")
        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        constraintLayout.postInvalidate();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (stopped) {
                        break;
                    }
                }
            }
        }
    }
    /**
     * While leftPressed is held and x is above 50, posts a 50 px step left every 100 ms, so a
     * one-second hold moves up to 500 px. From x 80, one step lands at 30 and the next pass stops.
     * Passes that skip do not sleep.
     */
    class LeftLoop {
        public void run() {
            while (true) {
                synchronized (this) {
                    if (stopped) {
                        break;
                    }
                    if (paused) {
                        continue;
                    }
                    if (lives <= 1) {
                        continue;
                    }
                    if(flower.getX()<=50) {
                        continue;
                    }
                    if (leftPressed) {
                        try {
                            Thread.sleep(100);   //暂停 100 毫秒
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flower.setX(flower.getX() - 50);



                            }
                        });
                    }
                    else {
                        continue;
                    }
                }
            }
        }
    }
    /**
     * Mirror of LeftLoop: 50 px steps right every 100 ms while rightPressed is held, stopping once
     * x passes screenWidth - 50.
     */
    class RightLoop {
        public void run() {
            while (true) {
                synchronized (this) {
                    if (stopped) {
                        break;
                    }
                    if (paused) {
                        continue;
                    }
                    if (lives <= 1) {
                        continue;
                    }
                    if(flower.getX()>screenWidth-50) {
                        continue;
                    }
                    if (rightPressed) {
                        try {
                            Thread.sleep(100);   //暂停 100 毫秒
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flower.setX(flower.getX() + 50);

                            }
                        });
                    }
                    else {
                        continue;
                    }
                }
            }
        }
    }
    /**
     * Moves down 20 px every 100 ms while downPressed is held and the flower's y plus 100 is
     * within the top half, the same limit the down click uses.
     */
    class DownLoop {
        public void run() {
            while (true) {
                synchronized (this) {
                    if (stopped) {
                        break;
                    }
                    if (paused) {
                        continue;
                    }
                    if (lives <= 1) {
                        continue;
                    }
                    if(!downPressed)
                    {
                        continue;
                    }

                    if((flower.getY()+100)>screenHeight/2) {
                        continue;
                    }
                    try {
                        Thread.sleep(100);   //暂停 100 毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flower.setY(flower.getY() + 20);

                        }
                    });
                }
            }
        }
    }
    Boolean hitSomething=false;

    /**
     * Thread for IntroSequence; postRun10 posts to the handler stored here.
     */
    private void createHandler10()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread10");
        mHandlerThread.start();
        mHandler10 = new Handler(mHandlerThread.getLooper());
    }
    /**
     * Runs IntroSequence.run on this thread. It returns only after stopped, and an interrupt is
     * printed rather than passed on.
     */
    private void postRun10() {
        mHandler10.post(new Runnable() {
            @Override
            public void run() {


                try {
                    IntroSequence intro=new IntroSequence();
                    intro.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                SystemClock.sleep(10);
            }
        });
    }
    private void createHandler13()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread13");
        mHandlerThread.start();
        mHandler13 = new Handler(mHandlerThread.getLooper());
    }
    /**
     * LifeUpdater's constructor is its loop, so creating it blocks this thread until game over or
     * stopped.
     */
    private void postRun13() {
        mHandler13.post(new Runnable() {
            @Override
            public void run() {


                try {
                    LifeUpdater lifeUpdater=new LifeUpdater();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                SystemClock.sleep(10);
            }
        });
    }
    /**
     * The constructor prepares 15 barrier slots and then moves them on the calling thread. Each
     * slot gets a random y, a speed, and either a circle (chance values 0 to 30, 31 of 100) or a
     * square (the other 69). The views are built here and added to the layout in one posted block.
     */
    class ObstacleSpawner {

        int index = 0;
        public ObstacleSpawner() {
            index = 0;
            int ch=15;
            Boolean[] showCircle0 = new Boolean[ch];
            Boolean[] showSquare0 = new Boolean[ch];
            ImageView[] barrier = new ImageView[ch];
            ImageView[] circle = new ImageView[ch];
            ImageView[] square = new ImageView[ch];
            int gridX = screenWidth;
            int[] barrierGone = new int[ch];
            int[] x0 = new int[ch];
            int[] widths = new int[ch];
            int[] heights = new int[ch];
            int[] y0 = new int[ch];
            int[] speed0 = new int[ch];
            int[] finished0 = new int[ch];
            for (int i = 0; i < ch; i++) {
                x0[i] = 0;
                widths[i] = 0;
                heights[i] = screenHeight;
                barrierGone[i] = 0;
                finished0[i] = 0;
                double gridHeight = (screenHeight - 150) * 1.0 / ch;
                // Slot i's y is drawn from 0 up to gridHeight * (i + 1): with screenHeight 2400,
                // gridHeight is 150, so slot 0 lands in [0, 150) and slot 14 in [0, 2250).
                y0[i] = new Random().nextInt((int) (gridHeight) * (i + 1));
                // 20 to 69 px per step.
                speed0[i] = new Random().nextInt(50) + 20;
                int randomChance=new Random().nextInt(100);
                if(randomChance<=30)
                {
                    showCircle0[i]=true;
                }
                else {
                    showCircle0[i]=false;
                }
                if(randomChance>30)
                {
                    showSquare0[i]=true;
                }
                else {
                    showSquare0[i]=false;
                }
                circle[i] = new ImageView(MainActivity3.this);
                square[i] = new ImageView(MainActivity3.this);
                barrier[i] = new ImageView(MainActivity3.this);
            }
            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for(int i=0;i<ch;i++) {
                                    // Parked 100 px off the left edge. The barrier's random y here
                                    // is replaced by y0 on its first move.
                                    addImage(barrier[i], R.drawable.dao, 100, 50, -100,(int) (screenHeight*Math.random()));
                                    addImage(circle[i], R.drawable.ci, 30, 30, -100, 0);
                                    addImage(square[i], R.drawable.jb, 30, 30, -100, 0);
                                }
                            }
                        });


            // goneCount counts slots that have passed the right edge and is reset each outer
            // pass. The outer loop ends once ch - 2 = 13 have.
            int goneCount=0;
            while (true) {
                for (int index2 = 0; index2 < ch; index2++) {
                    goneCount=goneCount+barrierGone[index2];
                }
                // stop once almost every barrier has left the screen
                if(goneCount>=ch-2)
                {
                    break;
                }
                goneCount=0;
                if (stopped) {
                    break;
                }
                if (paused) {
                    continue;
                }
                if(lives>1)
                {
                    while (index<ch) {
                        // Moves the slot right by its speed until it passes the screen width.
                        // Flower and item handling match the barrier frame in postRun00, without
                        // sounds.
                        if (x0[index] < gridX ) {
                            x0[index] = x0[index] + speed0[index];
                            barrier[index].setX(x0[index]);
                            barrier[index].setY(y0[index]);
                            if (showCircle0[index]) {
                                circle[index].setY(y0[index]);
                                circle[index].setX(x0[index]);
                            }
                            if (showSquare0[index]) {
                                square[index].setY(y0[index]);
                                square[index].setX(x0[index]);
                            }
                            if (y0[index] >= flower.getY()- 50&&y0[index]-50<=flower.getY() && flower.getX() > (x0[index] - 50) && flower.getX() <= (x0[index] + 100)) {
                                if (showCircle0[index]) {
                                    livesChanged=true;
                                    lives = lives - 1;
                                    showCircle0[index] = false;
                                    circle[index].setX(gridX);
                                }
                                if (showSquare0[index]) {
                                    showSquare0[index] = false;
                                    square[index].setX(gridX);
                                }
                                flower.setX(x0[index] + speed0[index]);
                                hitPlayer = true;
                                climbReady = true;
                                hitSomething = true;
                            } else {
                                climbReady = false;
                                if ((fallingKeep = true)) {
                                    falling = true;
                                }
                            }

                        }
                        else {
                            // A slot past the right edge counts as gone. Its barrier, and any item
                            // already taken, are parked back at x -100.
                            barrierGone[index] = 1;
                            if(!showCircle0[index]) {
                                circle[index].setX(-100);
                                showCircle0[index] = false;
                            }
                            if(!showSquare0[index]) {
                                square[index].setX(-100);
                                showSquare0[index] = false;
                            }
                            barrier[index].setX(-100);
                        }

                        if (index == ch - 2) {
                            try {
                                Thread.sleep(200 - speed / 10);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            index = 0;
                        }
                        index++;

                    }
                }
            }
        }

    }
    long end=0;
    /**
     * Called at startup and again by the negative dialog button; each call starts a new thread.
     */
    private void createHandler0()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread00");
        mHandlerThread.start();
        mHandler0 = new Handler(mHandlerThread.getLooper());
    }
    /**
     * Thread for DownLoop; postRun7 posts to it.
     */
    private void createHandler7()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread7");
        mHandlerThread.start();
        mHandler7 = new Handler(mHandlerThread.getLooper());
    }
    /**
     * Thread for LeftLoop; postRun8 posts to it.
     */
    private void createHandler8()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread8");
        mHandlerThread.start();
        mHandler8 = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Thread for RightLoop; postRun9 posts to it.
     */
    private void createHandler9()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread9");
        mHandlerThread.start();
        mHandler9 = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Thread for ClimbLoop; postRun2 posts to it.
     */
    private void createHandler2()
    {
        HandlerThread mHandlerThread = new HandlerThread("myHandlerThread2");
        mHandlerThread.start();
        mHandler2 = new Handler(mHandlerThread.getLooper());
    }
    /**
     * run blocks this HandlerThread until stopped, so the 10 ms sleep after it runs only once the
     * loop ends. The same holds for postRun8, postRun9 and postRun2.
     */
    private void postRun7() {
        mHandler7.post(new Runnable() {
            @Override
            public void run() {

                DownLoop downLoop=new DownLoop();
               downLoop.run();
                SystemClock.sleep(10);
            }
        });
    }


    private void postRun8() {
        mHandler8.post(new Runnable() {
            @Override
            public void run() {

                LeftLoop leftLoop=new LeftLoop();
                leftLoop.run();

                SystemClock.sleep(10);
            }
        });
    }
    private void postRun9() {
        mHandler9.post(new Runnable() {
            @Override
            public void run() {

                RightLoop rightLoop=new RightLoop();
                rightLoop.run();

                SystemClock.sleep(10);
            }
        });
    }

    private void postRun2() {
        mHandler2.post(new Runnable() {
            @Override
            public void run() {

                ClimbLoop climbLoop=new ClimbLoop();
                climbLoop.run();
                SystemClock.sleep(10);
            }
        });
    }

    /**
     * Turns one up press into one climb. With upPressed and climbReady both set and y at 0 or
     * more, it clears both and lifts the flower five times by 60 px, 80 ms apart: 300 px in 400
     * ms, so y 1000 becomes 700.
     */
    class ClimbLoop {

        public void run() {
            while (true) {
                synchronized (this) {
                    if (stopped) {
                        break;
                    }
                    if (paused) {
                        continue;
                    }
                    if (lives <= 1) {
                        continue;
                    }
                    if(!upPressed)
                    {
                        continue;
                    }

                    if(flower.getY()<0) {
                        continue;
                    }

                    if(!climbReady) {
                        continue;
                    }
                    // Both flags are consumed before climbing, so another climb needs upPressed
                    // set again and a fresh contact frame from the barrier.
                    upPressed=false;
                    climbReady = false;


                // The climb steps run inside the synchronized block, and no flags are rechecked
                // between steps.
                for(int index=0;index<5;index++) {
                    try {
                        Thread.sleep( 80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            flower.setY(flower.getY() - 60);
                        }
                    });
                }
                }
            }
        }

    }

}
