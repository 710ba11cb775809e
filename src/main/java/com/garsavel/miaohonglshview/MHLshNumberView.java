/*
 * Concrete stroke-animation view that reads its stroke count and segment data from a
 * MiaoHongLshEngine, opened from a path or a buffer, and supplies a transparent background sized
 * from the engine's digit extents.
 */
package com.garsavel.miaohonglshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.welsara.engine.jhtmiaohonglsh.MiaoHongLshEngine;

public class MHLshNumberView extends MiaoHongLshView
{
	private MiaoHongLshEngine mMHLshEng;
	
	public MHLshNumberView(Context context)
    {
	    super(context);
	    
	    this.mMHLshEng = new MiaoHongLshEngine();
    }

	public MHLshNumberView(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
	    
	    this.mMHLshEng = new MiaoHongLshEngine();
    }
	
	public MHLshNumberView(Context context, AttributeSet attrs, int defStyle)
    {
	    super(context, attrs, defStyle);

	    this.mMHLshEng = new MiaoHongLshEngine();
    }

	public boolean setMiaoHongLshPath(String path)
	{
		if(this.mMHLshEng.isOpen())
		{
			this.mMHLshEng.close();
		}
		
		// The result is true only when the engine obtains a native handle; open releases any
		// earlier one itself.
		return this.mMHLshEng.open(path);
	}
	
	public boolean setMiaoHongLshBuf(byte buffer[])
	{
		if(this.mMHLshEng.isOpen())
		{
			this.mMHLshEng.close();
		}
		
		return this.mMHLshEng.open(buffer);
	}

	@Override
	protected int getDispNumber()
	{
		return this.mMHLshEng.getDispNumber();
	}
	
	@Override
	protected int[] getPaintData(int index)
	{
		return this.mMHLshEng.getPaintData(index);
	}
	
	@Override
	protected Bitmap getDrawBg()
	{
		// With the engine's digit constants this is 106 + 6 = 112 wide and 181 + 37 = 218 high.
		int width = this.mMHLshEng.getNumberMaxRight() + this.mMHLshEng.getNumberMinLeft();
		int height = this.mMHLshEng.getNumberMaxBottom() + this.mMHLshEng.getNumberMinTop();
		// A new bitmap is made on each call, and the base class calls this on every start and
		// stop, so each call discards the strokes drawn so far.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		// 根据需求，你可以在这里添加其它背景绘制
		
		bmp.eraseColor(Color.TRANSPARENT);
		
		return bmp;
	}
}
