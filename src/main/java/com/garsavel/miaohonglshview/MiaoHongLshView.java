/*
 * Animates strokes by drawing their line segments one at a time into an off-screen bitmap on a
 * worker thread, and stretches that bitmap over the view in onDraw. Subclasses supply the stroke
 * count, a segment array per stroke read as groups of four ints (startX, startY, stopX, stopY),
 * and the background bitmap. start stops any earlier worker, loads the first stroke and
 * background, and launches a loop that sleeps mSpeed ms, draws one segment and posts a redraw
 * until the strokes run out. stop joins the worker and reloads the background, which erases the
 * drawn strokes. mRunThread and mPause are volatile because the UI and worker threads both read
 * and write them.
 */
package com.garsavel.miaohonglshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class MiaoHongLshView extends View
{
	private static final String TAG = "MiaoHongLshView";

    public static final int SPEED_DEF = 11;
    /**
     * ARGB color int used for the paint until setMHDrawColor changes it.
     */
    public static final int MIAO_HONG_DRAW_COLOR_DEF = 0xFFFF00FF;
    
    private int mWidth = 0;
    private int mHeight = 0;
    
    // 内存缓存的Canvas
    private Canvas mCanvas = null;
	// 笔画描绘的位图
	private Bitmap mMHBmp = null;
    // 画笔对象
    private Paint mPaint = null;
    
    // 笔画个数
    private int mMHStrokeNumber = 0;
    // 笔划序号
    private int mMHStrokeIndex = 0;
    // 笔画线段数据序号
    private int mMHPaintDataIndex = 0;
    // 笔画线段数据
    private int mMHPaintData[] = null;
    
    // 描笔线程
    private Thread mThread = null;
    // 描笔线程运行标识
    private volatile boolean mRunThread = false;
    // 描笔线程暂停标识
    private volatile boolean mPause = false;
    
    // 源矩形
    private Rect mSrcRect = null;
    // 目标矩形
    private Rect mDstRect = null;

    // 移动速度
    private int mSpeed = SPEED_DEF;
    // 画笔颜色
    private int mMHDrawColor = MIAO_HONG_DRAW_COLOR_DEF;

    public MiaoHongLshView(Context context) 
    {
        super(context);

        init(context);
    }

    public MiaoHongLshView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        init(context);
    }

    public MiaoHongLshView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged(): =======in========");
        
        this.mWidth = w;
        this.mHeight = h;
        
        // 目标矩形为整个控件区域
        this.mDstRect = new Rect(0, 0, this.mWidth, this.mHeight);
    }

    @Override 
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        
        show(canvas);
    }
    
	/**
	 * 设置绘制每条线段的间隔，0为不延时
	 * @param speed 间隔毫秒数
	 */
	public boolean setSpeed(int speed)
	{
		// Zero is accepted and means no delay between segments; the worker reads mSpeed on every
		// loop, so a change affects a running animation.
		if(speed < 0)
		{
			Log.i(TAG, "setSpeed(): 0 > speed, speed:" + speed);
			
			return false;
		}
		
		this.mSpeed = speed;
		
		return true;
	}

	/**
	 * 设置画笔颜色
	 * @param color 画笔颜色
	 */
	public void setMHDrawColor(int color)
	{
		this.mMHDrawColor = color;

		// The paint is shared with the worker, so the next segment drawn uses the new color.
		this.mPaint.setColor(this.mMHDrawColor);
	}

	/**
	 * 启动字体绘制
	 */
	public void start()
	{
		// Joining any earlier worker first ensures two workers never draw into the same bitmap.
		stop();

		// Fails when there are no strokes or no background; the view then stays stopped, showing
		// the background that stop reloaded.
		if(!prepareMHData())
		{
			Log.i(TAG, "start(): !prepareMHData()");

			return;
		}

		// The flags are set before the thread starts, so its first loop check sees it as running.
		this.mPause = false;
		this.mRunThread = true;

		this.mThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				while(mRunThread)
				{
					try 
					{
						// An interrupt from stop ends the sleep early; the loop may still draw one
						// segment before it re-checks mRunThread.
						Thread.sleep(mSpeed);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				
					if(!mPause)
					{
						// drawAllStroke clears mRunThread itself after the last stroke, which ends
						// this loop.
						drawAllStroke();
						// 不在UI线程中，所以使用postInvalidate()
						postInvalidate();
					}
				}
			}
		});
		
		this.mThread.start();
	}

	/**
	 * 暂停字体绘制
	 */
	public void pause()
	{
		if(this.mRunThread)
        {
			this.mPause = true;
        }
	}

	/**
	 * 判断是否运行中的暂停状态
	 * @return true表示暂停；false表示未暂停
	 */
	public boolean isPause()
    {
		return this.mRunThread && this.mPause;
    }
	
	/**
	 * 继续字体绘制
	 */
	public void resume()
	{
		if(this.mRunThread)
        {
			this.mPause = false;
        }
	}

	/**
	 * 结束绘制笔顺
	 */
	public void stop()
	{
		// The flag is cleared first so the loop exits, the interrupt cuts the sleep short, and the
		// join waits until no worker is touching the bitmap.
		this.mRunThread = false;
		if(null != this.mThread)
		{
			this.mThread.interrupt();
			try 
			{
				this.mThread.join();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
				this.mThread = null;
			}

			this.mThread = null;
		}
		
		// A fresh background replaces the drawn bitmap; postInvalidate lets stop be called from
		// any thread.
		loadBg();
		postInvalidate();
	}
	
	/**
	 * 判断是否停止
	 * @return true表示停止；false表示未停止
	 */
	public boolean isStop()
    {
	    return !this.mRunThread;
    }
	
	/**
	 * 获取显示笔画个数
	 * @return 显示笔画个数
	 */
	protected abstract int getDispNumber();
	
	/**
	 * 获取笔画数据
	 * @param index 笔画序号
	 * @return 笔画数据，每个线段的起点和终点坐标XY
	 */
	protected abstract int[] getPaintData(int index);
	
	/**
	 * 获取绘制背景
	 * @return 绘制背景，可以为null
	 */
	protected abstract Bitmap getDrawBg();

	/**
	 * 初始化有效值
	 * @return true表示有效值；false表示无效值
	 */
	private boolean prepareMHData()
	{
		// 获取笔画总数
		this.mMHStrokeNumber = getDispNumber();
		// A zero or negative count fails, and clearMHData resets the stroke state below.
		if(this.mMHStrokeNumber <= 0)
		{
			Log.i(TAG, "prepareMHData(): 0 >= mMHStrokeNumber");
		}
		else
		{
			// 获取第一笔数据
			setMHStrokeIndex(0);

			if(loadBg())
            {
				return true;
            }
			else
			{
                Log.i(TAG, "prepareMHData(): !loadBg()");
			}
		}

		clearMHData();

		return false;
	}

	/**
	 * 加载背景
	 * @return true表示有背景；false表示无背景
	 */
	private boolean loadBg()
	{
	    this.mMHBmp = getDrawBg();

	    if(null == this.mMHBmp)
        {
            Log.i(TAG, "loadBg(): null == mMHBmp");

            return false;
        }
	    
        this.mCanvas.setBitmap(this.mMHBmp);
        
        // The source rectangle is rebuilt only when the background size changes, and it always
        // covers the whole bitmap.
        if(null == this.mSrcRect || this.mSrcRect.width() != this.mMHBmp.getWidth() || this.mSrcRect.height() != this.mMHBmp.getHeight())
        {
            this.mSrcRect = new Rect(0, 0, this.mMHBmp.getWidth(), this.mMHBmp.getHeight());
        }

        return true;
	}

    /**
     * 动态绘制所有笔画，每次绘制一条线段
     * @return true表示一笔绘制完成；否则false
     */
	private boolean drawAllStroke()
	{
		// 笔画序号无效或线段无效，结束
        if(this.mMHStrokeIndex >= this.mMHStrokeNumber || null == this.mMHPaintData)
        {
        	this.mRunThread = false;
            
        	return false;
        }

        // Consumes one segment of four values per call. Example: with length 10, segments at 0 and
        // 4 are drawn; at 8 only two values remain, so the position jumps to the end.
        if(this.mMHPaintDataIndex + 4 <= this.mMHPaintData.length)
        {
			float startX = this.mMHPaintData[this.mMHPaintDataIndex++];
			float startY = this.mMHPaintData[this.mMHPaintDataIndex++];
			float stopX = this.mMHPaintData[this.mMHPaintDataIndex++];
			float stopY = this.mMHPaintData[this.mMHPaintDataIndex++];
			
            this.mCanvas.drawLine(startX, startY, stopX, stopY, this.mPaint);
        }
        else
        {
        	this.mMHPaintDataIndex = this.mMHPaintData.length;
        }
        
        boolean isOneStrokeFinish = false;
        // 单笔绘制完成，切换至下一笔
        if(this.mMHPaintDataIndex >= this.mMHPaintData.length)
    	{
    		if(!setMHStrokeIndex(this.mMHStrokeIndex + 1))
    		{
    			Log.i(TAG, "drawAllStroke(): !setMHStrokeIndex()");
            	this.mRunThread = false;
            	
            	return false;
    		}
            
    		isOneStrokeFinish = true;
    	}

        return isOneStrokeFinish;
	}

	/**
	 * 设置笔顺序号
	 * @param index 序号
	 * @return 成功 true; 失败 false
	 */
	private boolean setMHStrokeIndex(int index)
	{
		// mMHStrokeNumber itself is a valid index, used as the past-the-end marker whose data is
		// null.
		if(index < 0 || index > this.mMHStrokeNumber)
		{
			Log.i(TAG, "setMHStrokeIndex(): index error:" + index);
			
			return false;
		}
		
		this.mMHStrokeIndex = index;
		if(this.mMHStrokeIndex == this.mMHStrokeNumber)
        {
        	this.mMHPaintData = null;
        }
        else
    	{
			// 获取某一笔画数据
			this.mMHPaintData = getPaintData(this.mMHStrokeIndex);
    	}

		this.mMHPaintDataIndex = 0;
		
		return true;
	}
	
	/**
	 * 清空笔顺相关变量
	 */
	private void clearMHData()
	{
		this.mMHStrokeNumber = 0;
		this.mMHStrokeIndex = 0;
		this.mMHPaintDataIndex = 0;
		this.mMHPaintData = null;
	}

	/**
	 * 将位图绘制到控件上
	 * @param canvas 画布
	 */
	private void show(Canvas canvas)
	{
		if(null == canvas)
		{
			Log.i(TAG, "show(): null == canvas");
			
			return;
		}

		if (null != this.mMHBmp) 
		{
			canvas.drawBitmap(this.mMHBmp, this.mSrcRect, this.mDstRect, null);
		} 
		else 
		{
			Log.i(TAG, "show(): null == mMHBmp");
		}
	}

	private void init(Context context)
	{
		// 创建画布
		this.mCanvas = new Canvas();
		// The canvas has no bitmap until loadBg binds the background to it.
		this.mPaint = new Paint();
		this.mPaint.setColor(this.mMHDrawColor);
	}
}
