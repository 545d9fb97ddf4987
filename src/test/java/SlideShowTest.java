/*
 * Runs the real slideshow canvas in a headless emulator and checks what it paints by sampling
 * single pixels. startMidlet boots the emulator once and waits for RUNNING. paintScreen renders
 * the canvas into an offscreen image. assertShows polls until the screen centre matches the
 * expected slide's top-left pixel, then checks currentIndex. All tests share one static canvas, so
 * each must leave slide 0 showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * 由 MicroEmulator（Headless，同一个 JVM）承载真实的 MIDlet，按手机发出的键码按键。
 * 每个测试结束时都回到第一张幻灯片。
 */
public class SlideShowTest {
    /**
     * Static so this class and SlideShowExitTest drive the same canvas taken from the running
     * MIDlet instance.
     */
    static SlideShowCanvas canvas;

    //启动 MIDlet，等到开始放映
    @BeforeClass
    public static void startMidlet() throws Exception
    {
        Headless.main(new String[] {"--usesystemclassloader", "SlideShowMain"});
        canvas = SlideShowMain.instance.canvas;
        // If RUNNING never appears within about two seconds, the loop just ends and later
        // assertions fail instead.
        for (int i = 0; i < 100 && canvas.state != SlideShowCanvas.RUNNING; i++){
            Thread.sleep(20);
        }
    }

    static int pixel(Image image, int x, int y)
    {
        int[] argb = new int[1];
        // Copies a one-pixel region at (x, y) into argb[0] with scan length 1.
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }

    //把画布绘制到图片中
    static Image paintScreen()
    {
        Image screen = Image.createImage(canvas.screenWidth, canvas.screenHeight);
        canvas.paint(screen.getGraphics());
        return screen;
    }

    //等到屏幕中央显示第index张幻灯片
    static void assertShows(int index) throws Exception
    {
        // The slide's top-left pixel is its signature colour, compared with the screen centre.
        int colour = pixel(Image.createImage("/" + index + ".jpg"), 0, 0);
        for (int i = 0; i < 100 && pixel(paintScreen(), canvas.screenWidth / 2, canvas.screenHeight / 2) != colour; i++){
            Thread.sleep(20);
        }
        assertEquals(colour, pixel(paintScreen(), canvas.screenWidth / 2, canvas.screenHeight / 2));
        assertEquals(index, canvas.currentIndex);
    }

    static void press(int gameAction)
    {
        // Converts a game action to this canvas's own key code, as the device would send it.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    @Test
    public void startsFullScreenOnFirstSlide() throws Exception
    {
        assertSame(canvas, Display.getDisplay(SlideShowMain.instance).getCurrent());
        assertEquals(176, canvas.getWidth());
        assertEquals(220, canvas.getHeight());
        assertEquals(3, SlideShowCanvas.slideCount);
        assertEquals(SlideShowCanvas.RUNNING, canvas.state);
        assertShows(0);
    }

    @Test
    public void rightAndUpGoForwardWrapping() throws Exception
    {
        // Three slides, so forward steps run 0 to 1 to 2, then wrap to 0.
        press(Canvas.RIGHT);
        assertShows(1);
        press(Canvas.UP);
        assertShows(2);
        press(Canvas.RIGHT);
        assertShows(0);
    }

    @Test
    public void leftAndDownGoBackWrapping() throws Exception
    {
        // Backward from 0 wraps to the last slide, 2.
        press(Canvas.LEFT);
        assertShows(2);
        press(Canvas.DOWN);
        assertShows(1);
        press(Canvas.LEFT);
        assertShows(0);
    }

    @Test
    public void leftSoftKeyAndFireToggleAutoPlay() throws Exception
    {
        // A fresh lastActionTime keeps the 200 ms wait from advancing past slide 0.
        canvas.lastActionTime = System.currentTimeMillis();
        canvas.keyPressed(-6);
        assertTrue(canvas.autoPlay);
        Thread.sleep(200);
        assertShows(0);
        // Ageing the last action by 5001 ms makes auto play move to slide 1.
        canvas.lastActionTime -= 5001;
        assertShows(1);
        press(Canvas.FIRE);
        assertFalse(canvas.autoPlay);
        // With auto play off, the same ageing must leave slide 1 showing.
        canvas.lastActionTime -= 5001;
        Thread.sleep(200);
        assertShows(1);
        press(Canvas.FIRE);
        assertTrue(canvas.autoPlay);
        canvas.keyPressed(-6);
        assertFalse(canvas.autoPlay);
        // Returns to slide 0 for the next test.
        press(Canvas.LEFT);
        assertShows(0);
    }

    @Test
    public void digitKeyChangesNothing() throws Exception
    {
        canvas.keyPressed(Canvas.KEY_NUM5);
        Thread.sleep(200);
        assertShows(0);
        assertFalse(canvas.autoPlay);
        assertSame(canvas, Display.getDisplay(SlideShowMain.instance).getCurrent());
    }

    @Test
    public void buttonsLeaveTheScreenAfter15Seconds() throws Exception
    {
        // Points near the bottom-left and bottom-right corners, compared with each button image's
        // top-left pixel.
        int left = 4, right = canvas.screenWidth - 2, bottom = canvas.screenHeight - 2;
        Image screen = paintScreen();
        assertEquals(pixel(canvas.playImage, 0, 0), pixel(screen, left, bottom));
        assertEquals(pixel(canvas.exitImage, 0, 0), pixel(screen, right, bottom));

        Field slideStartTime = SlideShowCanvas.class.getDeclaredField("slideStartTime");
        slideStartTime.setAccessible(true);
        // The field is private, so reflection moves the slide start 15001 ms earlier instead of
        // waiting.
        slideStartTime.setLong(canvas, slideStartTime.getLong(canvas) - 15001);
        for (int i = 0; i < 100 && canvas.showButtons; i++){
            Thread.sleep(20);
        }
        screen = paintScreen();
        // Opaque black at both corners means neither button is painted any more.
        assertEquals(0xff000000, pixel(screen, left, bottom));
        assertEquals(0xff000000, pixel(screen, right, bottom));
    }
}
