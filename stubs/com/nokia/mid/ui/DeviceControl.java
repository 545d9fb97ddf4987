/*
 * 替身：诺基亚手机自带的 Nokia UI API 中的 DeviceControl。背光属于手机硬件，这里只让程序能运行，不做任何事。
 */
package com.nokia.mid.ui;

/**
 * 设备控制（背光）
 */
public class DeviceControl {
    //设置背光亮度，替身中没有背光可点亮
    public static void setLights(int num, int level)
    {
    }
}
