/*
 * Shows numbered JPEG slides ("/0.jpg", "/1.jpg" and so on) full screen, with keys to step back
 * and forth, toggle a timed auto-advance, and quit. The constructor counts the slides and starts a
 * thread for the first run pass. After each repaint, the next run pass is queued through
 * Display.callSerially. keyPressed only sets shared fields (currentIndex, reloadPending, autoPlay,
 * exitRequested, lastActionTime), and the next run pass acts on them by loading slides and
 * checking timers. The state moves once from STARTING to RUNNING, after the first slide is loaded.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI主类
 */
public final class SlideShowCanvas extends FullCanvas implements Runnable{
    //幻灯片图片总数（实际个数）
    static int slideCount = 0;
    //定义程序运行时的状态
    static final int STARTING = 0;
    /**
     * keyPressed ignores keys until run has switched the state to RUNNING, so the index can't
     * change before the first slide loads.
     */
    static final int RUNNING = 1;
    //程序运行时的状态，默认初始值为未定义状态
    int state = -1;
    //运行的线程
    Thread thread;
    //显示canvas的display
    Display display;
    //当前canvas的宽和高
    int screenWidth;
    int screenHeight;
    //是否要退出程序，默认初始值为不退出
    boolean exitRequested = false;
    //上一次切换幻灯片的时间点
    long lastActionTime;
    //是否要自动播放，默认初始值为不自动播放
    boolean autoPlay = false;
    //当前幻灯片的下标，默认从第一张开始播放
    int currentIndex;
    //是否需要重新装入幻灯片，默认初始值为不需要
    boolean reloadPending = false;
    //当前显示的幻灯片图片（Image对象）
    Image slideImage;
    //播放和退出两个按钮的Image对象
    Image playImage;
    Image exitImage;
    //上一次按键时的时间点
    long lastKeyPressTime;
    //是否要显示两个按钮，默认为要显示
    boolean showButtons = true;
    //程序中使用的按键枚举，默认为初始值（-1）
    private static int ACTION_NONE = -1;
    //确认键
    private static int ACTION_FIRE = 0;
    //软键（退出键）
    private static int ACTION_SOFT_KEY = 1;
    //左
    private static int ACTION_LEFT = 2;
    //右
    private static int ACTION_RIGHT = 3;
    //上
    private static int ACTION_UP = 4;
    //下
    private static int ACTION_DOWN = 5;

    //用户发起操作的枚举，默认初始值无操作
    private int action = ACTION_NONE;
    //进入放映状态的时间点
    private long slideStartTime;

    //程序构造函数
    SlideShowCanvas()
    {
        // Counted before the thread starts, since run and keyPressed wrap the index with
        // slideCount.
        slideCount = countSlides();
        currentIndex = 0;
        screenWidth = getWidth();
        screenHeight = getHeight();
        state = STARTING;
        try{
            // A missing button image leaves its field null; paint skips null images, so the slide
            // still shows.
            playImage = Image.createImage("/play.png");
            exitImage = Image.createImage("/exit.png");
        }catch (Exception ignored){

        }
        // Needs SlideShowMain.instance to be set already, which startApp does before creating this
        // canvas.
        display = Display.getDisplay(SlideShowMain.instance);
        display.setCurrent(this);
        // The first run pass runs on this thread; later passes are queued with callSerially.
        thread = new Thread(this);
        thread.start();
        repaint();
    }

    //按键和KeyCode枚举的映射
    void mapKeyToAction(int keyCode){
        action = ACTION_NONE;
        //某型号手机的确认键的KeyCode为-6，游戏应用中的确认键为GameAction(8)
        if (keyCode == -6 || getGameAction(keyCode) == FIRE){
            action = ACTION_FIRE;
        }
        //某型号手机的软键的KeyCode为-7
        else if (keyCode == -7){
            action = ACTION_SOFT_KEY;
        }
        //左
        else if(getGameAction(keyCode) == LEFT){
            action = ACTION_LEFT;
        }
        //右
        else if(getGameAction(keyCode) == RIGHT){
            action = ACTION_RIGHT;
        }
        //上
        else if(getGameAction(keyCode) == UP){
            action = ACTION_UP;
        }
        //下
        else if(getGameAction(keyCode) == DOWN){
            action = ACTION_DOWN;
        }
    }

    //按键行为的处理
    protected void keyPressed(int keyCode)
    {
        if (state != RUNNING)
            return;
        lastKeyPressTime = System.currentTimeMillis();
        mapKeyToAction(keyCode);
        if (action == ACTION_LEFT || action == ACTION_DOWN){
            if (currentIndex > 0){
                --currentIndex;
            }else{
                // Stepping back from slide 0 wraps to the last slide, e.g. slideCount 5 gives
                // index 4.
                currentIndex = slideCount - 1;
            }
            // Only flags the change; the image is loaded in the next run pass, not in the key
            // handler.
            reloadPending = true;
            lastActionTime = System.currentTimeMillis();
        }else if (action == ACTION_RIGHT || action == ACTION_UP){
            // The index may reach slideCount here, e.g. 4 becomes 5 with five slides;
            // loadCurrentSlide then folds it back to 0 with the modulo.
            if (currentIndex < slideCount){
                ++currentIndex;
            }else{
                currentIndex = 0;
            }
            reloadPending = true;
            lastActionTime = System.currentTimeMillis();
        }else if (action == ACTION_FIRE){
            // Toggling does not reset lastActionTime, so if more than 5 s have passed since the
            // last change (it starts at 0), the next pass advances at once.
            autoPlay = !autoPlay;
        }else if (action == ACTION_SOFT_KEY){
            exitRequested = true;
        }
    }

    //canvas画板绘制
    protected void paint(Graphics g)
    {
        // STARTING paints only black.
        switch (state)
        {
            case STARTING:
                //清空画布，绘制黑色的空白页面
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                break;
            case RUNNING:
                //清空画布，避免留下上一张幻灯片和已隐藏的按钮
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                //绘制幻灯片
                if (slideImage != null){
                    // Centres the slide by halving the spare space, e.g. width 240 and image 200
                    // gives x 20; a larger image gets a negative offset and is cropped on both
                    // sides.
                    g.drawImage(slideImage,
                            (screenWidth - slideImage.getWidth()) >> 1, (screenHeight - slideImage.getHeight()) >> 1,
                            0);
                }
                //绘制两个按钮
                if (showButtons){
                    if (exitImage != null){
                        // Exit sits at the bottom right and play at the bottom left, each 1 pixel
                        // above the bottom edge.
                        g.drawImage(exitImage,
                                screenWidth - exitImage.getWidth() - 1, screenHeight - exitImage.getHeight() - 1,
                                0);
                    }
                    if (playImage != null){
                        g.drawImage(playImage,
                                3, screenHeight - playImage.getHeight() - 1,
                                0);
                    }
                }
                break;
        }
    }

    //当前线程的run内容，用于Runnable接口
    public void run(){
        //短暂休眠
        try{
            // The pause repeats on every pass queued by callSerially.
            Thread.sleep(50);
        }catch (Exception ignored){

        }
        // Asks for backlight level 100 on every pass; the catch lets devices without the class
        // carry on.
        try {
            //尝试判断当前是否是诺基亚的设备
            Class.forName("com.nokia.mid.ui.DeviceControl");
            //尝试点亮屏幕背光
            DeviceControl.setLights(0, 100);
        }catch (ClassNotFoundException | IllegalArgumentException ignored){

        }

        //状态运行
        switch (state)
        {
            case STARTING:
                //如果是首次进入，先装入幻灯片，同时切换状态到放映状态
                loadCurrentSlide();
                state = RUNNING;
                // Reference time for hiding the buttons 15 s later, whatever keys are pressed.
                slideStartTime = System.currentTimeMillis();
                break;

            //当前正在放映
            case RUNNING:
                //放映开始超过15s后，停止显示两个按钮
                if (showButtons && (System.currentTimeMillis() - slideStartTime) > 15000){
                    showButtons = false;
                }
                //需要重新装入幻灯片
                if (reloadPending)
                {
                    reloadPending = false;
                    loadCurrentSlide();
                }
                //如果要自动播放，当前时间和上次切换时间的间隔大于5s，那么就切换下一张幻灯片
                if (autoPlay && System.currentTimeMillis() - lastActionTime > 5000)
                {
                    // Advances like the right key and wraps through loadCurrentSlide; each advance
                    // restarts the 5 s interval from lastActionTime.
                    if (currentIndex < slideCount){
                        ++currentIndex;
                    }else{
                        currentIndex = 0;
                    }
                    loadCurrentSlide();
                    lastActionTime = System.currentTimeMillis();
                }
                break;
        }
        //如果需要退出，那么销毁线程来准备退出应用
        if (exitRequested){
            // On exit the pass is not queued again, which ends the loop before the MIDlet is
            // destroyed.
            thread = null;
            exitRequested = false;
            SlideShowMain.exitApp();
        }else{
            //重绘并安排下一次运行
            repaint();
            // Queues the next pass after pending repaints; with the 50 ms sleep this sets the
            // loop's pace.
            display.callSerially(this);
        }
    }

    //判断当前幻灯片是否存在
    boolean slideExists(int index){
        try{
            // Probes by decoding the whole image; a missing resource throws IOException and counts
            // as absent.
            Image.createImage("/" + index + ".jpg");
            return true;
        }catch (IOException e){
            return false;
        }
    }

    //幻灯片有效个数的获取函数
    int countSlides()
    {
        //是否已经找到最后一张
        boolean last = false;
        //最终的实际索引号
        int index = 0;
        //用于快速定位实际索引号的步长
        int step = 6;
        // Searches with steps 6, 3, 1 for the last index whose file exists. For slides 0–9: 6
        // exists so index is 6; 12 is missing so the step becomes 3; 9 exists so index is 9; 12 is
        // missing so the step becomes 1; 10 is missing, so the search stops and returns 10. It
        // relies on slides being numbered consecutively from 0.
        if (slideExists(index)){
            do{
                if (slideExists(index + step)){
                    index += step;
                }else{
                    if (step == 1){
                        last = true;
                    }else{
                        step /= 2;
                    }
                }
            }while (!last);
        }
        // If slide 0 is missing, the loop is skipped and the count is still 1.
        return index + 1;
    }

    //按照此时应该显示的幻灯片来设置当前幻灯片对象
    void loadCurrentSlide()
    {
        // Folds an index that ran past the end, e.g. 5 with five slides becomes 0; the negative
        // branch adds one slideCount.
        if (currentIndex >= slideCount){
            currentIndex = currentIndex % slideCount;
        }
        if (currentIndex < 0){
            currentIndex += slideCount;
        }
        //尝试装入Image对象
        try{
            slideImage = Image.createImage("/" + currentIndex + ".jpg");
        }catch (IOException e){
            // On failure slideImage keeps the previous slide, which paint keeps drawing.
            e.printStackTrace();
        }
    }
}
