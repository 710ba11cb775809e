/*
 * Turns a tap on one of ten digit buttons into the digit's name in the title, a GIF animation and
 * a stroke drawing built from raw-resource bytes. The platform-signature wrapper is created first,
 * because its full-screen value must be applied before the layout is set. It is then started, and
 * a refusal shows a dialog that finishes the activity. onDestroy stops the drawing and releases
 * the wrapper.
 */
package com.garsavel.studydigital;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsavel.gifview.GifView;
import com.garsavel.miaohonglshview.MHLshNumberView;
import com.welsara.engine.platsign.PlatSignatureWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a button for each digit 0-9; a click shows the digit's name, plays its GIF and draws its
 * stroke order.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "MainActivity";

	/**
	 * These are parallel tables indexed by digit: entry i of each array belongs to the button at
	 * BUTTON_IDS[i]. All four must keep ten entries in the same order, or onClick shows mismatched
	 * content or throws.
	 */
	private static final int[] BUTTON_IDS = {R.id.num_btn, R.id.one_but, R.id.tow_but, R.id.three_but,
		R.id.four_but, R.id.five_but, R.id.six_but, R.id.seven_but, R.id.eight_but, R.id.nine_but};
	private static final int[] TEXT_IDS = {R.string.text_0, R.string.text_1, R.string.text_2, R.string.text_3,
		R.string.text_4, R.string.text_5, R.string.text_6, R.string.text_7, R.string.text_8, R.string.text_9};
	private static final int[] GIF_IDS = {R.raw.gif_0, R.raw.gif_1, R.raw.gif_2, R.raw.gif_3, R.raw.gif_4,
		R.raw.gif_5, R.raw.gif_6, R.raw.gif_7, R.raw.gif_8, R.raw.gif_9};
	private static final int[] NUM_IDS = {R.raw.num_0, R.raw.num_1, R.raw.num_2, R.raw.num_3, R.raw.num_4,
		R.raw.num_5, R.raw.num_6, R.raw.num_7, R.raw.num_8, R.raw.num_9};

	private PlatSignatureWrapper mPlatSign;
	private TextView mTitle;
	private GifView mGifView;
	private MHLshNumberView mNumView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mPlatSign = new PlatSignatureWrapper(this);
		// This is read before start() is called, so it is the wrapper's value before any service
		// answer. requestWindowFeature below must run before setContentView, or Android throws.
		if(mPlatSign.getFullScreen())
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.layout_main);

		mTitle = findViewById(R.id.title);
		mGifView = findViewById(R.id.gifview);
		mNumView = findViewById(R.id.num_view);
		for(int id : BUTTON_IDS)
		{
			findViewById(id).setOnClickListener(this);
		}

		// The listeners are already set, so the buttons work while the check is pending.
		// onError(false) means refusal, and the wrapper tests show it can arrive at once when
		// binding fails, or later on the main looper.
		mPlatSign.start(new PlatSignatureWrapper.OnVerify()
		{
			public void onError(boolean isBol)
			{
				if(!isBol)
				{
					PlatSignatureWrapper.showDialog(MainActivity.this, getString(R.string.app_name),
						"This device is not supported. Please use the launcher.", "OK", new Runnable()
					{
						public void run()
						{
							finish();
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		for(int i = 0; i < BUTTON_IDS.length; i++)
		{
			if(BUTTON_IDS[i] == v.getId())
			{
				mTitle.setText(TEXT_IDS[i]);
				mGifView.setRes(GIF_IDS[i]);
				mGifView.start();
				// The bytes are read synchronously on the UI thread. If setMiaoHongLshBuf refuses
				// them, its false is ignored here and start leaves the view stopped with nothing
				// drawn.
				mNumView.setMiaoHongLshBuf(readRaw(NUM_IDS[i]));
				mNumView.start();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops the drawing thread first; release then unbinds the service connection that start
		// made.
		mNumView.stop();
		mPlatSign.release();

		super.onDestroy();
	}

	/**
	 * Copies the whole resource in 1024-byte chunks. On IOException it only logs and returns what
	 * was read so far, which can be an empty array.
	 */
	private byte[] readRaw(int id)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try(InputStream is = getResources().openRawResource(id))
		{
			byte[] buf = new byte[1024];
			int n;
			while((n = is.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
		}
		catch(IOException e)
		{
			Log.i(TAG, "readRaw(): IOException");
		}
		return out.toByteArray();
	}
}
