/*
 * 替身：诺基亚手机自带的 Nokia UI API 中的 FullCanvas，没有仓库提供，这里只写出程序用到的部分。
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * 全屏画布：占满整个屏幕，软键按下时以 -6、-7 传给 keyPressed
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
