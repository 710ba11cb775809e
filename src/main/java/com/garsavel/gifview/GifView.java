/*
 * Decodes a GIF from a raw resource or a byte array into a Movie, renders the frame for the
 * current elapsed time into a cached bitmap through an off-screen Canvas, and stretches that
 * bitmap over the whole view. setRes decodes and then calls initData, which resets the playback
 * flags and sizes the cache bitmap. start, pause, resume and stop only change flags. onDraw
 * derives the frame time from uptime and invalidates itself while running and not paused.
 * mMovieStart of 0 means the clock is not yet anchored, and mAdjustSign asks the next draw to
 * re-anchor it after a resume.
 */
package com.garsavel.gifview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义GifView控件
 *
 */
public class GifView extends View
{
	private static final String TAG = "GifView";
	
	// 默认时长
	private static final int DURATION_DEF = 1000;

	// Context
	private Context mContext = null;

	// 播放类
	private Movie mMovie = null;
	// Movie开始播放的时刻，以毫秒为单位。未播放时为0
	private long mMovieStart = 0;
	// 播放时长
	private int mDuration = 0;
	// 当前时间
	private int mCurTime = 0;
	// 是否运行
	private boolean mIsRunning = false;
	// 是否暂停
	private boolean mIsPause = false;
	// 进行时间调整的标记
	private boolean mAdjustSign = false;

	// Canvas cache mMovie
	private Canvas mCanvas = null;
	// 图像绘制区域
	private Bitmap mBmp = null;
	// 源矩形
	private Rect mSrcRect = null;
	// 目标矩形
	private Rect mDstRect = null;

	public GifView(Context context) 
	{
		super(context);
		
		init(context);
	}

	public GifView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		init(context);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * 播放GIF形式的图片资源
	 * @param id 资源id
	 */
	public void setRes(int id)
	{
		// try-with-resources closes the stream; a missing resource clears the movie, so initData
		// leaves no duration and onDraw skips rendering.
		try(InputStream is = mContext.getResources().openRawResource(id))
		{
			mMovie = Movie.decodeStream(is);
		}
		catch(Resources.NotFoundException e)
		{
			Log.i(TAG, "setRes(): NotFoundException");
			mMovie = null;
		}
		catch(IOException e)
		{
			// Only closing the stream failed; the decoded movie stays.
		}
		
		// Runs on every path, so even a failed decode stops playback and resets the flags.
		initData();
	}

	/**
	 * 播放GIF形式的图片资源
	 * @param data 存放着按照压缩格式的图像数据的类
	 */
	public void setRes(byte[] data) 
	{
		// Returns before initData, so the previous movie and its playback state stay as they were.
		if(null == data)
		{
			Log.i(TAG, "setRes(): null == data");
			
			return;
		}
		
		// Undecodable data yields a null movie, which initData treats as nothing to play.
		mMovie = Movie.decodeByteArray(data, 0, data.length);
		
		initData();
	}

	/**
	 * 启动
	 */
	public void start()
	{
		// Resetting mMovieStart to 0 makes the next onDraw take the current uptime as frame time
		// 0, so playback restarts from the beginning.
		stop();
		
		this.mMovieStart = 0;
		this.mAdjustSign = false;
		
		this.mIsPause = false;
		this.mIsRunning = true;
		
		postInvalidate();
	}

	/**
	 * 停止
	 */
	public void stop()
	{
		this.mIsRunning = false;
	}
	
	/**
	 * 判断是否停止
	 * @return true表示停止；false表示未停止
	 */
	public boolean isStop()
    {
	    return !this.mIsRunning;
    }

	/**
	 * 暂停
	 */
	public void pause()
	{
		// Pausing has effect only while running, and isPause also requires running, so a stopped
		// view never reports paused.
		if(this.mIsRunning)
		{
			this.mIsPause = true;
		}
	}

	/**
	 * 判断是否运行中的暂停状态
	 * @return true表示暂停；false表示未暂停
	 */
	public boolean isPause()
	{
		return this.mIsRunning && this.mIsPause;
	}
	
	/**
	 * 继续
	 */
	public void resume()
	{
		if(this.mIsRunning)
		{
			// Without the re-anchor flag, the time spent paused would be added to the elapsed time
			// and playback would jump ahead.
			this.mAdjustSign = true;
			this.mIsPause = false;
			
			postInvalidate();
		}
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	    super.onSizeChanged(w, h, oldw, oldh);
	    
	    // left and top stay 0, so the destination spans the whole view and the bitmap is scaled to
	    // fill it without keeping the aspect ratio.
	    this.mDstRect.right = this.mDstRect.left + w;
	    this.mDstRect.bottom = this.mDstRect.top + h;
    }

	@Override 
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if(this.mIsRunning && !this.mIsPause && null != this.mMovie)
		{
			long nowTime = SystemClock.uptimeMillis();
			if(0 == this.mMovieStart)
			{
				this.mMovieStart = nowTime;
			}
			else
			{
				if(this.mAdjustSign)
				{
					this.mAdjustSign = false;
					// Example: paused at mCurTime 400 and resumed at uptime 10000 gives
					// mMovieStart 9600, so the next frame time is 400 again.
					this.mMovieStart = nowTime - this.mCurTime;
				}
			}

			// Wraps elapsed time into one loop, for example 2350 ms elapsed with mDuration 1000
			// gives relTime 350.
			int relTime = (int)((nowTime - this.mMovieStart) % this.mDuration);
			// The frame is re-rendered only when the time changes; otherwise the cached bitmap is
			// drawn again unchanged.
			if(relTime != this.mCurTime)
			{
				this.mCurTime = relTime;
				// 设置Movie的当前时间
				this.mMovie.setTime(this.mCurTime);
				// 渲染当前帧
				this.mMovie.draw(this.mCanvas, 0, 0);
			}
		}
		
		// The bitmap is drawn even when stopped or paused, so the last rendered frame stays
		// visible.
		if(null != this.mBmp)
		{
			canvas.drawBitmap(this.mBmp, this.mSrcRect, this.mDstRect, null);
			// 运行时有变化，标记
			if(this.mIsRunning && !this.mIsPause)
			{
				// Requesting another draw from inside onDraw drives the animation loop; it ends
				// once pause or stop clears the flags.
				invalidate();
			}
		}
	}
	
	/**
	 * 初始化数据，在setRes()后执行
	 */
	private void initData()
	{
		this.mIsRunning = false;
		this.mIsPause = false;
		this.mAdjustSign = false;
		this.mMovieStart = 0;
		this.mDuration = 0;
		// Starting at 1000 rather than 0 makes the first relTime of 0 differ from mCurTime, so the
		// first onDraw renders a frame.
		this.mCurTime = DURATION_DEF;

		if(null == this.mMovie)
		{
			return;
		}

		this.mDuration = this.mMovie.duration();
		// A zero duration would make the modulo in onDraw divide by zero, so 1000 ms is used
		// instead.
		if(0 == this.mDuration)
		{
			this.mDuration = DURATION_DEF;
		}
		
		int curWidth = this.mMovie.width();
		int curHeight = this.mMovie.height();
		// 尺寸变化或尚无位图时重建缓存位图
		if(null == this.mBmp || (curWidth != this.mSrcRect.width()) || (curHeight != this.mSrcRect.height()))
		{
	        this.mSrcRect.right = this.mSrcRect.left + curWidth;
	        this.mSrcRect.bottom = this.mSrcRect.top + curHeight;
	        this.mBmp = Bitmap.createBitmap(curWidth, curHeight, Bitmap.Config.ARGB_8888);
	        // Binds the off-screen canvas to the new bitmap, so Movie.draw in onDraw paints into
	        // it.
	        this.mCanvas.setBitmap(this.mBmp);
		}
	}

	/**
	 * 初始化GifView
	 * 
	 * @param context Context
	 */
	private void init(Context context) 
	{
		// The canvas and rectangles are created here because onSizeChanged and initData change
		// them in place and assume they exist.
		this.mContext = context;
		
		// 实例化用户缓存的Canvas
		this.mCanvas = new Canvas();
		// 实例化源矩形
		this.mSrcRect = new Rect(0, 0, 0, 0);
		// 实例化目标矩形
		this.mDstRect = new Rect(0, 0, 0, 0);
	}
}
