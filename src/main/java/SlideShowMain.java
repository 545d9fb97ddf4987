/*
 * Starts the slide show: startApp stores the running MIDlet in a static field, then builds the
 * canvas, which takes over the display through that field; exitApp lets the canvas end the MIDlet
 * through the same field.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * midp应用程序启动类
 */
public class SlideShowMain extends MIDlet {
    //当前启动的应用程序main类实例，被我的程序中其他地方所调用
    static SlideShowMain instance;
    //当前启动的应用程序canvas（画布）实例
    SlideShowCanvas canvas;

    //系统需要暂停（但是可以继续执行）时调用的函数，just do nothing
    protected void pauseApp()
    {
    }

    //当系统或用户请求销毁应用时调用的函数，just do nothing
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    }

    //程序启动或重新启动运行的初始化工作
    protected void startApp() throws MIDletStateChangeException
    {
        //尽量释放程序初始化前所有可以释放的空间
        System.gc();
        //记录当前程序实例
        instance = this;
        //新建SlideShow的Canvas
        canvas = new SlideShowCanvas();
    }

    //程序退出工作，可以被其他的类调用，这样就不必借用其他UI控件（如CommandListener接口方式）
    public static void exitApp()
    {
        // Does nothing until startApp has set instance.
        if (instance != null){
            try{
                instance.destroyApp(true);
                // destroyApp does no cleanup, so this call is what tells the platform the MIDlet
                // has finished.
                instance.notifyDestroyed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
