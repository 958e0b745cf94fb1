/*
 * Runs a side-view game in which the player rides obstacles that cross the screen, collecting
 * coins and lives and losing lives on spikes. The screen is a ConstraintLayout built in code.
 * Touch listeners on the UI thread set pressed flags. Long-running loops on background threads
 * read those flags and the shared fields, then post every change to the player's position to the
 * UI thread with runOnUiThread. onCreate starts those loops on a HandlerThread each, and the spawn
 * loop starts on its own thread when the activity object is built. The game ends when finished
 * becomes true, which happens through the dialog buttons, a fall past the bottom edge, or lives
 * running out.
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
 * Game screen built entirely in code. Game state lives in fields that the UI thread and several
 * background loops read and write; finished, paused and lives are volatile, so that a waiting loop
 * sees them change. The loops stop when finished is true and freeze while paused is true. Movement
 * stops once lives drops to 1.
 */
public class MainActivity2 extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    /**
     * Life icon that LivesTask keeps 20 px above the player and switches between images as lives
     * changes.
     */
    ImageView lifeView;
    ImageView hdView;
    /**
     * The player's x and y are the game's position state: the loops on background threads read
     * them directly and change them by posting setX or setY to the UI thread.
     */
    ImageView player;
    private ImageView down;
    private ImageView up;
    private ImageView left;
    private ImageView right;
    ImageView fhButton;
    private ImageView fhButton1;
    ImageView hdView0;

    TextView scoreText;



    Handler mHandler00;
    /**
     * Each of these handlers is bound to its own HandlerThread by the matching createHandler
     * method. That method must run before the matching postRun, which posts through the field.
     */
    private Handler mHandler0;
    private Handler mHandler1;
    private Handler mHandler2;

    /**
     * Counts obstacle resets in SpawnTask. Every 10 resets take 1 ms off the spawn tick, e.g. 300
     * resets give 130 - 30 = 100 ms, down to 10 ms from 1200 resets on.
     */
    int speedCount=0;//难度系数
    Boolean dialogFlag=false;
    /**
     * The four pressed flags are set and cleared by the touch listeners on the UI thread and
     * polled by MoveDownTask, MoveLeftTask, MoveRightTask and JumpTask.
     */
    Boolean upPressed=false;//建立按键标志
    Boolean leftPressed=false;
    Boolean downPressed=false;
    Boolean rightPressed=false;
    int screenWidth;//获取屏幕分辨率宽度
    int screenHeight;//屏幕高度
    Boolean pausedFlag=false;
    /**
     * Set to true by showScoreDialog, the back key, the back button and a fall, and set back to
     * false only by the dialog's continue button, and only while gameEnded is false.
     */
    volatile Boolean paused=false;
    /**
     * DaoTask sets this once the player leaves the start area, and from then on each tick in which
     * SpawnTask sees no contact with an obstacle also sets falling.
     */
    Boolean fallReady=false;//掉落准备
    /**
     * While this is true, FallTask moves the player down 15 px every 100 ms. DaoTask keeps it
     * false while the player stays in the start area.
     */
    Boolean falling=false;
    /**
     * Set when the player lands on an obstacle. The up listener installed later in onCreate
     * registers a press only once this is true.
     */
    Boolean jumpReady=false;
    Boolean fhkg=true;
    /**
     * HdFlashTask changes the hdView images only while this is false, and sets it back to true
     * afterwards.
     */
    Boolean hdDone=true;
    Boolean fhPressed=false;
    Boolean hdFlag=false;
    /**
     * SpawnTask clears this at the start of each tick and sets it again only when the player
     * touches an obstacle in that tick. JumpTask needs it and clears it when it jumps, so a jump
     * can start only from an obstacle the player touched in the latest tick.
     */
    Boolean jumpAllowed=false;//是否允许跳跃
    /**
     * Set only by the fall ending, so that the continue button cannot unpause a game that has
     * ended.
     */
    Boolean gameEnded=false;
    volatile Boolean finished=false;
    /**
     * Starts at 4. Each spike takes 1 and each life item gives 1, up to 4. Three spike hits with
     * no pickup take it from 4 to 1, and LivesTask then ends the game.
     */
    volatile int lives=4;//生命值
    int obstacleSpeed=280;




    ConstraintLayout constraintLayout;
    /**
     * Each coin adds 1. The dialogs show score * 10, so 7 coins show 70.
     */
    int score=0;//分数
    int obstacleDistance=280;
    int coinCount=0;
    int obstacleDistance0=0;
    /**
     * start is set by DaoTask when the player first leaves the start area. end is set when the
     * back key or back button pauses the game after start.
     */
    long start=0,end=0;//游戏开始时间，游戏结束时间

    private long mExitTime;
    /**
     * Set by SpawnTask on each change to lives, and cleared by LivesTask about 100 ms after it has
     * updated the life icon.
     */
    Boolean livesChanged=false;//是否更改了生命值，是：刷新

    Boolean flagDc=false;
    /**
     * Started on a plain Thread at the end of onCreate.
     */
    RedrawTask redrawTask=new RedrawTask();
    /**
     * Built while the activity object is constructed, which is before onCreate runs. Its
     * constructor at once starts its own HandlerThread, whose loop reads screenWidth and
     * screenHeight only after a 1500 ms sleep.
     */
    SpawnTask spawnTask =new SpawnTask();
    int i=0;
    /**
     * Pauses the game and shows a dialog that cannot be cancelled, with the score and three
     * choices: exit, continue, or restart.
     */
    public void showScoreDialog(){//退出游戏窗口
        paused=true;//一旦出现对话框游戏暂停
        // The message is the score times ten, matching the final dialogs in FallTask and
        // LivesTask.
        AlertDialog alertDialog=new AlertDialog.Builder(MainActivity2.this)
                .setTitle("分数")
                .setMessage(String.valueOf(score*10))
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {//退出按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finished is set before finish() so that every background loop of this
                        // instance stops at its next check.
                        finished=true;
                        finish();
                    }
                }).setNeutralButton("继续", new DialogInterface.OnClickListener() {//继续按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue resumes only a game that has not ended by a fall; otherwise the
                        // game stays paused.
                        if(!gameEnded) {//如果游戏没有结束；
                            paused = false;//继续游戏
                        }
                    }
                }).setNegativeButton("再来一次", new DialogInterface.OnClickListener() {//再来一次按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An explicit launcher intent for this same activity class, so restarting
                        // opens a fresh MainActivity2 with its own fields, where finished is false
                        // and lives is 4.
                        Intent intent=new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName componentName=new ComponentName("com.example.myapplication","com.example.myapplication.MainActivity2");

                            // This starts one more fall-check thread on a new HandlerThread and
                            // replaces mHandler0 before the loops are stopped below.
                            createHandler0();
                            postRun0();
                        intent.setComponent(componentName);
                        // Stops every loop of this instance before the new instance starts its
                        // own.
                        finished=true;
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        // With cancelling turned off, the back key cannot close the dialog, so only its three
        // buttons leave it.
        alertDialog.setCancelable(false);//禁止用户自行取消弹窗（使用返回键）
        alertDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pauses the game, records the end time once the game has started, and opens the
        // score dialog. Returning true consumes the key, so the default back handling does not
        // finish the activity.
        if( keyCode == KeyEvent.KEYCODE_BACK  ){
            paused = true;
            if (start>0) {
                end = System.currentTimeMillis();
            }
            showScoreDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds image to the layout at (x, y), width by height pixels, on the UI thread. Called from a
     * background thread, the view is added some time later. Called from the UI thread,
     * runOnUiThread runs it at once. Each ImageView may be passed only once, since addView throws
     * IllegalStateException for a view that already has a parent.
     */
    public void addImage(ImageView image, int resource,int width,int height,float x,float y){//请在此处理所有和渲染有关的问题
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                image.setImageResource(resource);
                image.setContentDescription(getResources().getString(R.string.app_name));
                image.setAdjustViewBounds(true);
                image.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
                image.setX(x);
                image.setY(y);
                constraintLayout.addView(image);
            }
        });

    }
    /**
     * Unlike addImage, this adds the view directly on the calling thread, so it must be called on
     * the UI thread, as onCreate does.
     */
    public void addBackground(ImageView image, int resource,float x,float y){
        image.setImageResource(resource);
        image.setContentDescription(getResources().getString(R.string.app_name));
        image.setAdjustViewBounds(true);
        // The image is 200 px larger than the screen in each direction and shifted up 200 px. On a
        // 1080 x 1920 screen it is 1280 x 2120 at y = -200.
        image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth+200,screenHeight+200));
        image.setX(x);
        image.setY(y-200);
        constraintLayout.addView(image);
    }

    @Override
        protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        constraintLayout=new ConstraintLayout(this);//初始化渲染容器
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;//像素
        screenHeight = dm.heightPixels;//像素
        ImageView backgroundView=new ImageView(this);
        addBackground(backgroundView,R.drawable.yxbj1,0,0);
        fhButton=new ImageView(MainActivity2.this);
        addImage(fhButton,R.drawable.fh2,300,200,screenWidth-250,-80);
        //初始化各类渲染分支
        lifeView=new ImageView(this);
        up=new ImageView(this);
        down=new ImageView(this);
        left=new ImageView(this);
        right=new ImageView(this);
        player=new ImageView(this);
        // The player starts at (50, 50), inside the start area that DaoTask watches (x and y both
        // at most 100).
        addImage(player,R.drawable.lmd,50,50,50,50);
        addImage(up,R.drawable.up,200,200,screenWidth-200,screenHeight-220);
        addImage(down,R.drawable.down,200,200,screenWidth-400,screenHeight-220);
        addImage(left,R.drawable.left,200,200,0,screenHeight-220);
        addImage(right,R.drawable.right,200,200,200,screenHeight-220);
        //渲染以上按键
        addImage(lifeView,R.drawable.xt,30,20,player.getX(),player.getY());//占位
        hdView=new ImageView(this);
        // The touch listener below is attached to this second view, which is what fhButton now
        // refers to.
        fhButton=new ImageView(MainActivity2.this);
        addImage(fhButton,R.drawable.fh2,300,200,screenWidth-250,-80);

        // On a press, it records the end time, opens the score dialog only while more than one
        // life is left, and pauses the game in either case.
        fhButton.setOnTouchListener(new View.OnTouchListener() {//按下时暂停并弹出分数窗口
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    fhPressed = true;
                    // end is reset to 0 and then set to the current time, but only when the game
                    // has started and is still running.
                    if(!finished)end=0;
                    if(start>0 && !finished) end=System.currentTimeMillis();
                    if (lives > 1) {
                        showScoreDialog();
                    }
                    paused = true;
                }
                // Returning false lets the view's own touch handling go on.
                return false;
            }
        });
        scoreText=findViewById(R.id.jb);
        // A view holds one OnTouchListener at a time. The runOnUiThread block below runs at once
        // on this UI thread and replaces these listeners on left, up, right and down before the
        // screen is shown.
        left.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftPressed = true;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    leftPressed = false;
                }
                return false;
            }
        });
        up.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    upPressed = true;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    upPressed = false;
                }
                return false;
            }
        });
        right.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    rightPressed = true;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    rightPressed = false;
                }
                return false;
            }
        });
        down.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPressed = true;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    downPressed = false;
                }
                return false;
            }
        });

        // Created on the UI thread, so the handler is bound to the main looper. It is called below
        // through dispatchMessage, which runs handleMessage directly on the calling thread. Each
        // createHandler and postRun pair starts one HandlerThread and posts one loop to it, and
        // the create call must come first because the post goes through the handler field.
        Handler mHandler = new Handler() {//把各个任务转发给各自的后台线程
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        createHandler7();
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
        // The loop threads are started from this short-lived thread, so none of the create and
        // post calls run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                // dispatchMessage calls handleMessage synchronously on this thread, so case 1 runs
                // here and not through the main looper's queue.
                mHandler.dispatchMessage(message);
            }
        }).start();
        // Runs immediately, because onCreate is already on the UI thread. The listeners set here
        // replace the earlier ones for the same views.
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                // Up sets upPressed only after the player has landed once, and never clears it.
                // JumpTask clears it when a jump starts.
                up.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch event sets the flag, not only presses.
                        if(jumpReady) {
                            upPressed = true;
                        }
                        return false;
                    }
                });
                // Each tap moves the player 30 px down at once. The touch listener below also sets
                // downPressed, so MoveDownTask adds 20 px steps while the button is held.
                down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setY(player.getY()+30);
                    }
                });
                // Because onTouch returns false, the view still runs its own click and long-click
                // handling after this listener.
                down.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            downPressed = true;
                        }
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            downPressed = false;
                        }
                        return false;
                    }
                });
                // A long press sets the flag again in case a press was missed. The flag is cleared
                // when the finger lifts.
                down.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        downPressed=true;
                        return false;
                    }
                });
                // Same scheme as down: a tap moves the player 30 px right, and holding the button
                // lets MoveRightTask step 50 px at a time.
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setX(player.getX()+30);
                    }
                });
                right.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            rightPressed = true;
                        }
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            rightPressed = false;
                        }
                        return false;
                    }
                });
                right.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        rightPressed=true;
                        return false;
                    }
                });

                left.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            leftPressed = true;
                        }
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            leftPressed = false;
                        }
                        return false;
                    }
                });
                left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        leftPressed=true;
                        return false;
                    }
                });
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setX(player.getX()-30);
                    }
                });

            }
        });
        // The redraw thread starts before setContentView, so its first postInvalidate calls may
        // reach a layout that is not yet shown.
        new Thread(redrawTask).start();//主要负责重绘的任务线程
        // Attaches the layout that every addImage call has been filling.
        setContentView(constraintLayout);//设置容器
        this.getSupportActionBar().hide();//隐藏控件栏
    }
    /**
     * Every createHandler method follows this pattern: start a HandlerThread, then build a Handler
     * on its looper. getLooper waits until the thread has created its looper, so the handler is
     * ready as soon as this method returns.
     */
    private void createHandler00(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread000");
        handlerThread.start();
        mHandler00=new Handler(handlerThread.getLooper());
    }
    void postRun00(){
        mHandler00.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * Called both from handleMessage and from the restart button. Each call makes a new thread and
     * overwrites mHandler0.
     */
    private void createHandler0(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread00");
        handlerThread.start();
        mHandler0=new Handler(handlerThread.getLooper());
    }
    private void postRun0(){
        mHandler0.post(new Runnable() {
            @Override
            public void run() {
                // The constructor itself is the loop: creating the object starts the fall checks
                // on this thread and returns once finished is set; then this thread quits.
                FallTask fall =new FallTask();
                SystemClock.sleep(10);
                // Quitting the looper lets this HandlerThread end once the fall loop has returned.
                Looper.myLooper().quit();
            }
        });
    }
    private void createHandler1(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread1");
        handlerThread.start();
        mHandler1=new Handler(handlerThread.getLooper());
    }
    private void postRun1(){
        mHandler1.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    private void createHandler2(){

        HandlerThread handlerThread=new HandlerThread("myHandlerThread2");
        handlerThread.start();
        mHandler2=new Handler(handlerThread.getLooper());
    }
    /**
     * JumpTask.run does not return until finished is set, so this thread runs nothing else until
     * then. Unlike postRun0, its looper keeps running after the loop returns.
     */
    private void postRun2(){
        mHandler2.post(new Runnable() {
            @Override
            public void run() {
                JumpTask jump=new JumpTask();
                jump.run();
                SystemClock.sleep(10);

            }
        });
    }
    private Handler mHandler7;
    private void createHandler7(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread7");
        handlerThread.start();
        mHandler7=new Handler(handlerThread.getLooper());
    }
    private void postRun7(){
        mHandler7.post(new Runnable() {
            @Override
            public void run() {
                MoveDownTask moveDown=new MoveDownTask();
                moveDown.run();
                SystemClock.sleep(10);
            }
        });
    }
    private Handler mHandler8;
    private void createHandler8(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread8");
        handlerThread.start();
        mHandler8=new Handler(handlerThread.getLooper());
    }
    private void postRun8(){
        mHandler8.post(new Runnable() {
            @Override
            public void run() {
                MoveLeftTask moveLeft=new MoveLeftTask();
                moveLeft.run();
                SystemClock.sleep(10);


            }
        });
    }
    private Handler mHandler9;
    private void createHandler9(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread9");
        handlerThread.start();
        mHandler9=new Handler(handlerThread.getLooper());
    }
    private void postRun9(){
        mHandler9.post(new Runnable() {
            @Override
            public void run() {
                MoveRightTask moveRight=new MoveRightTask();
                moveRight.run();
                SystemClock.sleep(10);


            }
        });
    }
    private Handler mHandler10;
    private void createHandler10(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread10");
        handlerThread.start();
        mHandler10=new Handler(handlerThread.getLooper());
    }
    private void postRun10(){
        mHandler10.post(new Runnable() {
            @Override
            public void run() {
                DaoTask startBlade=new DaoTask();
                startBlade.run();
                SystemClock.sleep(10);
            }
        });
    }
    private Handler mHandler13;
    private void createHandler13(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread13");
        handlerThread.start();
        mHandler13=new Handler(handlerThread.getLooper());
    }
    /**
     * The LivesTask constructor is itself the loop and declares InterruptedException because of
     * Thread.sleep, so it is wrapped in this try.
     */
    private void postRun13(){
        mHandler13.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LivesTask livesTask=new LivesTask();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SystemClock.sleep(10);

            }
        });
    }
    private Handler mHandler16;
    private void createHandler16(){
        HandlerThread handlerThread=new HandlerThread("myHandlerThread16");
        handlerThread.start();
        mHandler16=new Handler(handlerThread.getLooper());
    }
    /**
     * As with FallTask, creating HdFlashTask runs its loop inside the constructor on this thread.
     */
    private void postRun16(){
        mHandler16.post(new Runnable() {
            @Override
            public void run() {
                HdFlashTask hdFlash=new HdFlashTask();
                SystemClock.sleep(50);

            }
        });
    }

    public void click(View view) {
    }

    /**
     * Every 100 ms, checks on the UI thread whether the player has fallen, and moves the player
     * down while falling. The loop ends once finished is set, and each check still posted returns
     * at once.
     */
    class FallTask {//掉落判定任务
        Boolean needDialog=true;
        /**
         * Each pass sleeps 100 ms and posts one check to the UI thread. The checks run in the
         * order posted, but they may run after this loop has already exited.
         */
        FallTask(){
            while (!finished) {
                SystemClock.sleep(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        // The bottom limit is screenHeight - 120, so 1800 on a 1920-pixel-high
                        // screen. needDialog makes the first check that passes it show the dialog
                        // and keeps later checks from showing another.
                        if (player.getY() >= screenHeight-120 && needDialog) {//一旦坠落屏幕
                            // Clearing every pressed flag stops the movement loops from adding
                            // steps after the fall.
                            upPressed = false;
                            downPressed = false;
                            leftPressed = false;
                            rightPressed = false;
                            paused = true;
                            // gameEnded makes the continue button do nothing, and finished stops
                            // every loop.
                            gameEnded=true;
                            finished=true;
                            if (start>0) {
                                end = System.currentTimeMillis();
                            }
                            finished=true;
                            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity2.this)
                                    .setTitle("分数")
                                    .setMessage(String.valueOf(score * 10))
                                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {//退出按钮
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finished=true;
                                            finish();
                                        }
                                    }).create();
                            alertDialog.setCancelable(false);//禁止用户自行取消弹窗（使用返回键）
                            alertDialog.show();
                            needDialog=false;
                            return;
                        }
                        // After the ending, checks still queued return here, because needDialog is
                        // already false.
                        if(finished)return;
                        if (!paused) {//如果没有暂停
                            if (lives > 1) {//且还有生命
                                // A move is made only while falling is true and y is below
                                // screenHeight - 100. On a 1920-pixel-high screen, y = 1790
                                // becomes 1805, and the next check, with 1805 at or past 1800,
                                // ends the game.
                                if(falling&&player.getY()<screenHeight-100) {//且下落准备就绪
                                    player.setY(player.getY()+15);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    class JumpTask {//跳跃任务
        /**
         * Runs as a busy loop that polls the flags with no sleep between passes until a jump
         * starts.
         */
        public void run() {
            while (!finished) {
                synchronized (this) {
                    if (!paused) {//如果不被按钮或对话框暂停
                        if (lives > 1) {//且还有生命
                            if (upPressed) {//且按上
                                // A jump needs the player's top edge on screen and a contact with
                                // an obstacle in the latest spawn tick.
                                if (player.getY() >= 0 && jumpAllowed) {//且人在屏幕内
                                    // Both flags are cleared before the animation, so a second
                                    // jump needs a new press and a new landing.
                                    upPressed = false;//重新刷新按键标志
                                    jumpAllowed=false;
                                    // Five steps of 45 px, 80 ms apart, raise the player 225 px
                                    // over about 400 ms.
                                    for(int i=0;i<5;i++){
                                        try {
                                            Thread.sleep(80);//跳跃动画
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                player.setY(player.getY()-45);

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Keeps 25 obstacle slots. Each slot has a blade and, chosen once at random, one item: a
     * spike, a coin or a life. Each tick moves every slot right on the UI thread, checks it
     * against the player, and returns slots that have left the screen to x = -100 with a new
     * height.
     */
    class SpawnTask{//障碍物刷新与碰撞检测任务
        private Handler mHandler15;
        private void createHandler15(){
            HandlerThread handlerThread=new HandlerThread("myHandlerThread15");
            handlerThread.start();
            mHandler15=new Handler(handlerThread.getLooper());
        }

        /**
         * Runs during the activity's field initialisation, so the work it posts must wait until
         * onCreate has set the screen size and the layout.
         */
        public SpawnTask(){
            createHandler15();
            postRun15();
        }
        private void postRun15() {
            mHandler15.post(new Runnable() {
                @Override
                public void run() {
                    // After this delay, screenWidth, screenHeight and constraintLayout have been
                    // set by onCreate.
                    SystemClock.sleep(1500);
                    int n=25;
                    // The usable height is split into 25 bands. A 1920-pixel-high screen gives
                    // (1920 - 150) / 25 = 70.8.
                    double gridHeight=(screenHeight-150)*1.0/n;
                    //先定义资源
                    Boolean ci0[]=new Boolean[n];
                    Boolean jb0[]=new Boolean[n];
                    Boolean sm0[]=new Boolean[n];
                    ImageView dao[]=new ImageView[n];
                    ImageView ci[]=new ImageView[n];
                    ImageView jb[]=new ImageView[n];
                    ImageView sm[]=new ImageView[n];
                    Boolean jb00[]=new Boolean[n];
                    Boolean ci00[]=new Boolean[n];
                    Boolean sm00[]=new Boolean[n];
                    // ww is the right edge. A slot whose x reaches it is reset on the next tick.
                    int ww=screenWidth;
                    int h[]=new int[n];
                    int j[]=new int[n];
                    int point[]=new int[n];
                    int www[]=new int[n];
                    int hh[]=new int[n];
                    int y[]=new int[n];
                    int sd[]=new int[n];
                    int k[]=new int[n];
                    int ii;
                    for(ii=0;ii<n;ii++) {//随机生成一系列刷新数据
                        point[ii]=new Random().nextInt(ww);
                        j[ii]=point[ii];
                        www[ii]=0;
                        hh[ii]=screenHeight;
                        h[ii]=0;
                        k[ii]=0;
                        // The bound grows with the slot index: on a 1920-pixel-high screen, slot 0
                        // gets y from 50 to 119 and slot 24 gets y from 50 to 1799. A screenHeight
                        // under 175 makes the bound 0, and nextInt throws
                        // IllegalArgumentException.
                        y[ii]=(new Random().nextInt(((int) gridHeight)*(ii+1)))+50;//让他们在50~gridHeight上面一层的随机位置刷新
                        // The slot moves 10 to 24 px per tick, fixed for the game. Its start x is
                        // a random value from 0 to ww - 1.
                        sd[ii]=new Random().nextInt(15)+10;
                        // chance is 0–99 and exactly one item is chosen: 0–30 gives a spike (31%),
                        // 31–90 a coin (60%), 91–99 a life (9%).
                        int chance=new Random().nextInt(100);
                        if(chance<=30)ci0[ii]=true;//控制当前障碍带刺的概率
                        else ci0[ii]=false;
                        if(chance>30&&chance<=90)jb0[ii]=true;//控制当前障碍带金币的概率
                        else jb0[ii]=false;
                        if(chance>90)sm0[ii]=true;//控制当前障碍带生命的概率
                        else sm0[ii]=false;
                        // The second set of arrays is the inverse: false marks the item that this
                        // slot carries, so when the slot is reset, only that item is armed again
                        // and each slot keeps one item type for the whole game.
                        if(chance<=30)ci00[ii]=false;//（同上）布尔量
                        else ci00[ii]=true;
                        if(chance<=90&&chance>30)jb00[ii]=false;//同上
                        else jb00[ii]=true;
                        if(chance>90)sm00[ii]=false;//同上
                        else sm00[ii]=true;
                        ci[ii]=new ImageView(MainActivity2.this);//初始化刺、金币及生命判定
                        jb[ii]=new ImageView(MainActivity2.this);
                        dao[ii]=new ImageView(MainActivity2.this);
                        sm[ii]=new ImageView(MainActivity2.this);
                        // Every view starts at y = screenHeight, below the visible area. Called
                        // from this background thread, addImage only queues the adds on the UI
                        // thread.
                        addImage(dao[ii],R.drawable.dao, 100, 50, point[ii], screenHeight);
                        addImage(ci[ii],R.drawable.ci, 30, 30, point[ii], screenHeight);//放置刺判定
                        addImage(jb[ii],R.drawable.jb, 30, 30, point[ii], screenHeight);//放置金币判定
                        addImage(sm[ii],R.drawable.sm, 30, 30, point[ii], screenHeight);//放置生命判定
                    }
                    // Each pass sleeps for the tick and posts one update. The update reads the
                    // arrays only on the UI thread.
                    while(!finished) {//主循环
                        synchronized(this) {
                            // The tick is 130 ms at first and shrinks by 1 ms per 10 resets,
                            // down to 10 ms, the pace of the redraws.
                            SystemClock.sleep(Math.max(10, 130-speedCount/10));
                            runOnUiThread(new Runnable() {//在主线程中刷新渲染
                                @Override
                                public void run() {
                                    try {
                                        if (!paused) {//如果没有暂停
                                            if (finished) return;
                                            if (!paused) {
                                                if (lives > 1) {//且还有命
                                                    // Cleared before the slots are checked, so
                                                    // jumpAllowed is true after this tick only if some
                                                    // slot touched the player.
                                                    jumpAllowed = false;
                                                    for (int i = 0; i < n; i++) {//遍历所有障碍物
                                                        // A slot keeps moving until x reaches ww. With ww =
                                                        // 1080 and a speed of 20, a slot reset to -100 needs
                                                        // 59 ticks: -100 + 20 * 59 = 1080.
                                                        if (point[i] < ww) {//障碍物向右移动
                                                            point[i] += sd[i];
                                                            dao[i].setX(point[i]);
                                                            dao[i].setY(y[i]);
                                                            if (ci0[i]) {
                                                                ci[i].setY(y[i]);//刷新刺的纵坐标
                                                                ci[i].setX(point[i]);//把原坐标输入到现坐标中
                                                            }
                                                            if (jb0[i]) {
                                                                jb[i].setY(y[i]);//刷新金币的纵坐标
                                                                jb[i].setX(point[i]);//把原坐标输入到现坐标中
                                                            }
                                                            if (sm0[i]) {
                                                                sm[i].setY(y[i]);//刷新生命的纵坐标
                                                                sm[i].setX(point[i]);//把原坐标输入到现坐标中
                                                            }
                                                            // Contact means the obstacle's y is within 50 px
                                                            // above or below the player's y, and the player's x
                                                            // is in (point - 50, point + 100]. For an obstacle
                                                            // at (400, 600), a player with x from 351 to 500 and
                                                            // y from 550 to 650 touches it.
                                                            if (y[i] >= player.getY() - 50 && y[i] - 50 <= player.getY() && player.getX() > point[i] - 50 && player.getX() <= point[i] + 100) {//碰撞检测
                                                                // A spike costs a life once and is moved off to the
                                                                // right edge. It stays inactive until the slot is
                                                                // reset.
                                                                if(ci0[i]) {
                                                                    livesChanged=true;
                                                                    lives--;
                                                                    // Each hit builds a new MediaPlayer, which releases
                                                                    // itself when playback completes.
                                                                    MediaPlayer dj= MediaPlayer.create(MainActivity2.this,R.raw.dj);
                                                                    dj.setOnCompletionListener(MediaPlayer::release);
                                                                    dj.start();//同时放出打击音效
                                                                    ci[i].setX(ww);//碰撞后将刺移到屏幕右侧
                                                                    ci0[i] = false;//刺已触发
                                                                }
                                                                // A coin adds one point and is moved off to the
                                                                // right edge, like the spike.
                                                                if(jb0[i]) {
                                                                    score++;//分数计算加一
                                                                    jb[i].setX(ww);//碰撞后将金币移到屏幕右侧
                                                                    MediaPlayer y99= MediaPlayer.create(MainActivity2.this,R.raw.y992);
                                                                    y99.setOnCompletionListener(MediaPlayer::release);
                                                                    y99.start();//同时放出音效
                                                                    jb0[i] =false;//金币被拾取的判定
                                                                }
                                                                if(sm0[i]) {
                                                                    // At 4 lives the pickup does nothing and the life
                                                                    // item stays armed, so it can still be taken later
                                                                    // in the same pass.
                                                                    if(lives<4) {//防止越收越多
                                                                        livesChanged = true;
                                                                        lives++;
                                                                        sm[i].setX(ww);//碰撞后将生命移到屏幕右侧
                                                                        MediaPlayer y9 = MediaPlayer.create(MainActivity2.this, R.raw.smz);
                                                                        y9.setOnCompletionListener(MediaPlayer::release);
                                                                        y9.start();//同时放出音效
                                                                        sm0[i] = false;
                                                                    }

                                                                }
                                                                // The player is carried along with the obstacle, sd
                                                                // px ahead of its new x. An obstacle now at 400 with
                                                                // speed 20 puts the player at x = 420.
                                                                player.setX(point[i] + sd[i]);
                                                                jumpReady = true;
                                                                jumpAllowed=true;
                                                            } else {//未碰撞
                                                                // After the start, any slot not touching the player
                                                                // sets falling. With 25 slots, this happens on
                                                                // nearly every tick.
                                                                if (fallReady) {
                                                                    falling = true;//给予下坠准备放行
                                                                }
                                                            }
                                                        } else {//障碍物移出屏幕后重置
                                                            // Each reset speeds up the tick, as speedCount
                                                            // describes. The slot gets a new height in its own
                                                            // band and starts again off the left edge.
                                                            speedCount++;
                                                            y[i] = (new Random().nextInt(((int) gridHeight) * (i + 1))) + 50;
                                                            point[i] = -100;
                                                            // Only the item this slot was given at start is
                                                            // placed back at x = -100 and armed again.
                                                            if (ci00[i] == false) {
                                                                ci[i].setX(-100);
                                                                ci0[i] = true;
                                                            }//刷新刺
                                                            if (jb00[i] == false) {
                                                                jb[i].setX(-100);
                                                                jb0[i] = true;
                                                            }//刷新金币
                                                            if (sm00[i] == false) {
                                                                sm[i].setX(-100);
                                                                sm0[i] = true;
                                                            }//刷新生命
                                                            dao[i].setX(-100);
                                                            //起到复原作用
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }catch(IllegalStateException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

    }
    /**
     * Marks the start area. It polls the player's position until the player leaves, then starts
     * the game clock and allows falling.
     */
    class DaoTask {//起点处的刀：玩家离开起点后移走并开始计时
        public void run() {
            // The blade sits at (50, 110), just under the player's start at (50, 50).
            ImageView dao=new ImageView(MainActivity2.this);
            addImage(dao,R.drawable.dao,100,50,50,110);
            // A busy loop with no sleep. It exits through the return below, or when finished is
            // set.
            while (!finished) {
                if(!paused) {//如果没暂停
                    if (lives > 1) {//且还有命
                        if (finished) {
                            return;
                        }
                        // From the start at (50, 50), any move that takes x above 100 or y above
                        // 100 counts. Two 30 px taps to the right (50 to 80 to 110) are enough.
                        if (player.getX()>100 || player.getY()>100 ) {//玩家离开起点区域
                            start = System.currentTimeMillis();

                            // Setting fallReady lets SpawnTask set falling from now on.
                            fallReady = true;
                            falling = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dao.setX(-100);//把刀移出屏幕
                                }
                            });
                            // The task stops after this, so the start time is recorded once per
                            // game.
                            return;
                        } else {
                            // While the player is in the start area, falling is kept false, so
                            // FallTask does not move the player.
                            falling = false;
                        }
                    }
                }
            }
        }
    }
    class HdFlashTask {//切换hd图片
        /**
         * Loops inside the constructor until finished. It only polls the flags, with no sleep,
         * while hdDone is true.
         */
        HdFlashTask() {

            while (true) {
                synchronized (this) {
                    if(finished)return;
                    if (!paused) {
                        if (lives > 1) {

                            // When the flag is false, hd1 is shown for 5 s, then hd2, and the flag
                            // is set back to true.
                            if (!hdDone){
                                hdView.setImageResource(R.drawable.hd1);
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                hdView.setImageResource(R.drawable.hd2);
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

        }
    }


    class MoveRightTask {//刷新向右移动任务
        /**
         * While the right button is held, the player moves 50 px every 100 ms, about 500 px a
         * second, up to the right edge.
         */
        public void run() {
            while (!finished) {
                synchronized (this) {
                    if(finished) {
                        return;
                    }
                    if (!paused) {
                        if (lives > 1) {
                            if (rightPressed) {
                                // The check comes before the move. On a 1080-pixel-wide screen, x
                                // = 1030 is still allowed one step, to 1080.
                                if (player.getX() <= screenWidth - 50) {//如果未出屏幕
                                    try {
                                        // The sleep sets how often the steps come. Without it, the
                                        // loop would flood the UI thread with moves.
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            player.setX(player.getX() + 50);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    class MoveLeftTask {//刷新向左移动任务（同上）
        /**
         * Same pattern as MoveRightTask, toward the left.
         */
        public void run() {
            while (!finished) {
                synchronized (this) {
                    if(finished){
                        return;
                    }
                    if (!paused) {
                        if (lives > 1) {
                            if (leftPressed) {
                                // Steps are allowed while x is above 50, so x = 60 can still step
                                // to 10, and from there no further left moves are made.
                                if (player.getX() > 50) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            player.setX(player.getX() - 50);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private class RedrawTask implements Runnable {//定时重绘任务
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
                        // postInvalidate may be called from a thread other than the UI thread, and
                        // it queues the redraw.
                        constraintLayout.postInvalidate();
                    }catch(IllegalStateException ex){
                        ex.printStackTrace();
                    }
                    // finished is checked after the redraw, so one last redraw is requested once
                    // it is set.
                    if(finished) return;

                }
            }
        }
    }
    class MoveDownTask {//刷新向下移动任务
        /**
         * While down is held, the player moves 20 px every 100 ms until y passes screenHeight.
         */
        public void run() {
            while (!finished) {
                synchronized (this) {
                    if(finished){
                        return;
                    }
                    if (!paused) {
                        if (lives > 1) {
                            if (downPressed) {
                                // The player can be pushed down past the point at which FallTask
                                // ends the game.
                                if (player.getY() <= screenHeight) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            player.setY(player.getY() + 20);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs on its own thread until finished and, every 10 ms, posts the life icon's move to
     * 20 px above the player to the UI thread, as it does each change of the icon's image.
     * When lives reaches 1 or less, it ends the game and shows the final dialog.
     */
    class LivesTask {//生命显示刷新任务
        LivesTask() throws InterruptedException {
            while(!finished) {
                // The 10 ms sleep sets how often the icon's move is posted.
                Thread.sleep(10);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lifeView.setX(player.getX());//在人物上方实时显示
                        lifeView.setY(player.getY()-20);
                    }
                });
                // This runs within about 10 ms of lives dropping to 1, because the loop checks on
                // every pass.
                if(lives<=1){//生命耗尽
                    // Setting -1 keeps lives below 2, so every loop that checks lives > 1 stays
                    // frozen.
                    lives=-1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lifeView.setImageResource(R.drawable.xt3);//死亡图标
                        }
                    });
                    // finished is set before the dialog is built, so all the other loops end at
                    // their next check.
                    finished=true;

                    paused = true;
                    if (start>0) {
                        System.currentTimeMillis();
                    }
                    finished=true;
                    // Shows the same final dialog as a fall, with only an exit button. The dialog
                    // is built on this HandlerThread, which has its own looper.
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity2.this)
                            .setTitle("分数")
                            .setMessage(String.valueOf(score * 10))
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finished=true;
                                    finish();
                                }
                            }).create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    return;
                }
                else if(livesChanged){//生命值改变时刷新显示
                    if (lives >= 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lives==4) {
                                    lifeView.setImageResource(R.drawable.xt);
                                }
                                if(lives==3){
                                    lifeView.setImageResource(R.drawable.xt1);
                                }
                                if (lives==2) {
                                    lifeView.setImageResource(R.drawable.xt2);
                                }
                            }
                        });
                        // The flag is cleared only after this wait. A change made during the wait
                        // is covered if the posted update has not yet run, because that update
                        // reads lives when it runs.
                        SystemClock.sleep(100);
                        livesChanged=false;
                    }
                }
            }
        }
    }
    /**
     * A second obstacle routine with 15 slots, each carrying a spike or a coin. It moves the views
     * directly on the thread that builds it, and stops when finished is set or when at least 13
     * slots have been marked as off screen.
     */
    class ObstacleSpawner {
        int ii;

        public ObstacleSpawner(){
            ii=0;
            // With 15 slots, gridHeight is (screenHeight - 150) / 15.
            int n=15;
            Boolean ci0[]=new Boolean[n];
            Boolean jb0[]=new Boolean[n];
            ImageView dao[]=new ImageView[n];
            ImageView ci[]=new ImageView[n];
            ImageView jb[]=new ImageView[n];
            int i,ww=screenWidth,
                    h[]=new int[n],
            point[]=new int[n],
            www[]=new int[n],
            hh[]=new int[n],
            y[]=new int[n],
            sd[]=new int[n],
            k[]=new int[n];
            for(i=0;i<n;i++) {
                point[i]=0;
                www[i]=0;
                hh[i]=screenHeight;
                k[i]=0;
                h[i]=0;
                double gridHeight=(screenHeight-150)*1.0/n;
                // y runs from 0 to (int)gridHeight·(i+1) - 1, where gridHeight = (screenHeight - 150) / 15. For
                // example, a height of 1920 gives 118, so slot 0 gets 0–117.
                y[i]=new Random().nextInt((int)gridHeight*(i+1));
                // These slots move faster than SpawnTask's: 20 to 69 px per step.
                sd[i]=new Random().nextInt(50)+20;
                int chance=new Random().nextInt(100);
                if(chance<=30)ci0[i]=true;
                else ci0[i]=false;
                // chance 0–30 gives a spike (31%) and 31–99 gives a coin (69%). There are no life
                // items here.
                if(chance>30)jb0[i]=true;
                else jb0[i]=false;
                ci[i]=new ImageView(MainActivity2.this);
                jb[i]=new ImageView(MainActivity2.this);
                dao[i]=new ImageView(MainActivity2.this);
            }
            // All views start off the left edge at x = -100. Because this runnable already runs on
            // the UI thread, each nested addImage call adds its view at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i=0;i<n;i++) {
                        addImage(dao[i],R.drawable.dao, 100, 50, -100, (int) (screenHeight*Math.random()));
                        addImage(ci[i],R.drawable.ci, 30, 30, -100, 0);
                        addImage(jb[i],R.drawable.jb, 30, 30, -100, 0);
                    }
                }
            });

            // drawf adds up the k flags, and a slot's flag becomes 1 once that slot has left the
            // screen.
            int drawf=0;
            while(true) {
                for(int iii=0;iii<n;iii++) {
                    drawf+=k[iii];
                }
                // n - 2 is 13, so the routine ends once 13 of the 15 slots are marked.
                if(drawf>=n-2) {//几乎所有障碍物都已移出屏幕
                    return;
                }
                drawf=0;
                if(finished){
                    return;
                }
                if (!paused) {
                    if (lives > 1) {
                        while (ii < n) {
                            if (point[ii] < ww) {
                                point[ii] += sd[ii];
                                dao[ii].setX(point[ii]);
                                dao[ii].setY(y[ii]);
                                if (ci0[ii]) {
                                    ci[ii].setY(y[ii]);
                                    ci[ii].setX(point[ii]);
                                }
                                if (jb0[ii]) {
                                    jb[ii].setY(y[ii]);
                                    jb[ii].setX(point[ii]);
                                }
                                // The same contact box as in SpawnTask: y within 50 px of the
                                // player's y, and x in (point - 50, point + 100].
                                if(y[ii]>=player.getY()-50&&y[ii]-50<=player.getY()&&player.getX()>point[ii]-50&&player.getX()<=point[ii]+100){
                                    if (ci0[ii]) {
                                        livesChanged = true;
                                        lives--;
                                        ci0[ii] = false;
                                        ci[ii].setX(ww);
                                    }
                                    if (jb0[ii]) {
                                        jb0[ii] = false;
                                        jb[ii].setX(ww);
                                    }

                                    // The player is carried along with the touched obstacle, sd px
                                    // ahead of its new x.
                                    player.setX(point[ii] + sd[ii]);
                                    jumpReady = true;
                                    jumpAllowed=true;
                                }
                                else {
                                    jumpAllowed=false;
                                    if(fallReady=true){
                                        falling=true;
                                    }
                                }

                            } else {
                                // Marks the slot as finished for the count above. Unlike
                                // SpawnTask, a slot here is not returned to the left edge.
                                k[ii] = 1;
                                if (ci0[ii] == false) {
                                    ci[ii].setX(-100);
                                    ci0[ii] = false;
                                }
                                if (jb0[ii] == false) {
                                    jb[ii].setX(-100);
                                    jb0[ii] = false;
                                }

                                dao[ii].setX(-100);
                                //刷新障碍物
                            }
                            // After slot 13 it sleeps for 200 - speedCount / 10 ms. ii is then
                            // reset to 0 and increased to 1, so the next round starts at slot 1.
                            if(ii==n-2) {
                                try {
                                    Thread.sleep(200-speedCount/10);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                ii=0;
                            }
                            ii++;
                        }
                    }
                }
            }
        }

    }
}
