/*
 * Starts the MIDlet through SlideShowTest's setup, presses right soft key -7, then polls until the
 * emulator has returned to its launcher.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * 退出会销毁 MIDlet，所以单独启动一次
 */
public class SlideShowExitTest {
    @Test
    public void rightSoftKeyDestroysMidlet() throws Exception
    {
        SlideShowTest.startMidlet();
        SlideShowTest.canvas.keyPressed(-7);
        // Waits at most 100 polls of 20 ms, about two seconds.
        for (int i = 0; i < 100 && !MIDletBridge.getMIDletContext().isLauncher(); i++){
            Thread.sleep(20);
        }
        //MIDlet 销毁后，模拟器回到它的启动器
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
    }
}
