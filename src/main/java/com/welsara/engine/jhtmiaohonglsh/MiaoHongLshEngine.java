/*
 * Java wrapper over a native library that holds stroke data opened from a file path or a byte
 * buffer. The native side returns an opaque handle kept in mHandle, where 0 means nothing is open.
 * Both open methods close any previous handle first, and every query passes the current handle
 * straight to its native function. Stroke and segment data come back as byte arrays and are
 * widened to unsigned ints, so each value lies in 0 to 255. The letter and digit layout values are
 * fixed constants returned by getters and do not depend on the open data.
 */
package com.welsara.engine.jhtmiaohonglsh;

import android.util.Log;

public class MiaoHongLshEngine
{
    private static final String TAG = "MiaoHongLshEngine";
    
    // 字母行与行间隔
    private static final int LETTER_LINE_INTERVAL = 73;
    // 大写字母的最小基点到左侧距离
    private static final int LETTER_UPPER_MIN_LEFT = 13;
    // 大写字母的最大基点到右侧距离
    private static final int LETTER_UPPER_MAX_RIGHT = 209;
    // 大写字母的最小基点到上侧距离
    private static final int LETTER_UPPER_MIN_TOP = 2;
    // 大写字母的最大基点到底部的距离
    private static final int LETTER_UPPER_MAX_BOTTOM = 160;
    // 小写字母的最小基点到左侧距离
    private static final int LETTER_LOWER_MIN_LEFT = 2;
    // 小写字母的最大基点到右侧距离
    private static final int LETTER_LOWER_MAX_RIGHT = 155;
    // 小写字母的最小基点到上侧距离
    private static final int LETTER_LOWER_MIN_TOP = 4;
    // 小写字母的最大基点到底部的距离
    private static final int LETTER_LOWER_MAX_BOTTOM = 215;
    // 数字的最小基点到左侧距离
    private static final int NUMBER_MIN_LEFT = 6;
    // 数字的最大基点到右侧距离
    private static final int NUMBER_MAX_RIGHT = 106;
    // 数字的最小基点到顶部的距离
    private static final int NUMBER_MIN_TOP = 37;
    // 数字的最大基点到底部的距离
    private static final int NUMBER_MAX_BOTTOM = 181;

    // engine handle
    private long mHandle = 0L;

    static 
    {
        // Loads the JNI library when the class is first initialized; if it cannot be found,
        // UnsatisfiedLinkError is thrown and the class is unusable.
        System.loadLibrary("MiaoHongLshEngineJNI");
    }

    /**
     * 打开数据文件
     * 
     * @param path 数据文件路径
     * @return 成功 true; 失败 false
     */
    public boolean open(String path)
    {
        boolean ret = false;

        // Releasing the old handle first ensures it is not lost when mHandle is overwritten.
        close();
        
        this.mHandle = nativeOpen(path);
        // A zero handle from the native side means failure, and the object is then left closed
        // because close already ran.
        if (0L != this.mHandle)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * 打开数据文件
     * 
     * @param buffer 数据内容Buffer
     * @return 成功 true; 失败 false
     */
    public boolean open(byte[] buffer)
    {
        boolean ret = false;

        close();
        
        // Same contract as the path overload, with the data given in memory.
        this.mHandle = nativeOpenByBuf(buffer);
        if (0L != this.mHandle)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * 判断是否打开数据
     * 
     * @return true: mHandle非空; false: mHandle空
     */
    public boolean isOpen()
    {
        boolean ret = false;

        if (0L != this.mHandle)
        {
            ret = true;
        }

        return ret;
    }
    
    /**
     * 关闭数据文件
     */
    public void close()
    {
        if(0L != this.mHandle)
        {
            // Resetting to 0 after release makes repeated close calls do nothing and makes isOpen
            // return false.
            nativeClose(this.mHandle);
            this.mHandle = 0L;
        }

        return;
    }
    
    /**
     * 获取显示数据开始序号
     * @return 显示数据开始序号
     */
    public int getDispLeft()
    {
        // The handle is passed as it is, including 0 when nothing is open.
        return nativeGetDispLeft(this.mHandle);
    }
    
    /**
     * 获取显示数据结束序号
     * @return 显示数据结束序号
     */
    public int getDispRight()
    {
        return nativeGetDispRight(this.mHandle);
    }
    
    /**
     * 获取显示笔画个数
     * @return 显示笔画个数
     */
    public int getDispNumber()
    {
        return nativeGetDispNumber(this.mHandle);
    }
    
    /**
     * 获取笔顺数据
     * @param index 序号
     * @return 笔顺数据，失败返回null
     */
    public int[] getSparkData(int index)
    {
        byte[] data = nativeGetSparkData(this.mHandle, index);
        // A null native result becomes null; otherwise each byte becomes one unsigned int.
        return changeByteArrayToIntArray(data);
    }
    
    /**
     * 获取笔画数据
     * @param index 笔画序号
     * @return 笔画数据，每个线段的起点和终点坐标XY，失败返回null
     */
    public int[] getPaintData(int index)
    {
        byte[] data = nativeGetPaintData(this.mHandle, index);
        // MiaoHongLshView reads the result in groups of four values, one line segment per group.
        return changeByteArrayToIntArray(data);
    }

    /**
     * 获取字母行与行间隔
     */
    public int getLetterLineInterval()
    {
        return LETTER_LINE_INTERVAL;
    }

    /**
     * 获取大写字母的最小基点到左侧距离
     */
    public int getLetterUpperMinLeft()
    {
        return LETTER_UPPER_MIN_LEFT;
    }

    /**
     * 获取大写字母的最大基点到右侧距离
     */
    public int getLetterUpperMaxRight()
    {
        return LETTER_UPPER_MAX_RIGHT;
    }

    /**
     * 获取大写字母的最小基点到上侧距离
     */
    public int getLetterUpperMinTop()
    {
        return LETTER_UPPER_MIN_TOP;
    }

    /**
     * 获取大写字母的最大基点到底部的距离
     */
    public int getLetterUpperMaxBottom()
    {
        return LETTER_UPPER_MAX_BOTTOM;
    }

    /**
     * 获取小写字母的最小基点到左侧距离
     */
    public int getLetterLowerMinLeft()
    {
        return LETTER_LOWER_MIN_LEFT;
    }

    /**
     * 获取小写字母的最大基点到右侧距离
     */
    public int getLetterLowerMaxRight()
    {
        return LETTER_LOWER_MAX_RIGHT;
    }

    /**
     * 获取小写字母的最小基点到上侧距离
     */
    public int getLetterLowerMinTop()
    {
        return LETTER_LOWER_MIN_TOP;
    }

    /**
     * 获取小写字母的最大基点到底部的距离
     */
    public int getLetterLowerMaxBottom()
    {
        return LETTER_LOWER_MAX_BOTTOM;
    }

    /**
     * 获取数字的最小基点到左侧距离
     */
    public int getNumberMinLeft()
    {
        return NUMBER_MIN_LEFT;
    }

    /**
     * 获取数字的最大基点到右侧距离
     */
    public int getNumberMaxRight()
    {
        return NUMBER_MAX_RIGHT;
    }

    /**
     * 获取数字的最小基点到顶部的距离
     */
    public int getNumberMinTop()
    {
        return NUMBER_MIN_TOP;
    }

    /**
     * 获取数字的最大基点到底部的距离
     */
    public int getNumberMaxBottom()
    {
        return NUMBER_MAX_BOTTOM;
    }

    /**
     * 将字节数组转成整型数组
     * @param src 原始数组，可以为空
     * @return 新数组，如果原始数组为空，则返回null
     */
    private int[] changeByteArrayToIntArray(byte[] src)
    {        
        if(null == src)
        {
            Log.i(TAG, "changeByteArrayToIntArray(): null == src");
            
            return null;
        }

        // 按无符号字节转为Int，避免出现负值
        int[] dst = new int[src.length];
        for (int i = 0; i < src.length; i++)
        {
            // Masking keeps only the low eight bits, so the byte -56 becomes 200 instead of
            // staying negative.
            dst[i] = src[i] & 0xFF;
        }
        
        return dst;
    }

    private native long nativeOpen(String path);
    private native long nativeOpenByBuf(byte[] buffer);
    private native void nativeClose(long handle);
    private native int nativeGetDispLeft(long handle);
    private native int nativeGetDispRight(long handle);
    private native int nativeGetDispNumber(long handle);
    private native byte[] nativeGetSparkData(long handle, int index);
    private native byte[] nativeGetPaintData(long handle, int index);
}
