/*
 * Runs MainActivity under Robolectric with PlatformService registered as the bound service. It
 * then checks the full-screen window, the refusal dialog and where its button leads, the unbinding
 * on destroy, and that a digit click draws exactly the stroke segments the engine reports for that
 * digit's raw data.
 */
package com.garsavel.studydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsavel.gifview.GifView;
import com.garsavel.miaohonglshview.MHLshNumberView;
import com.welsara.engine.jhtmiaohonglsh.MiaoHongLshEngine;
import com.welsara.engine.platsign.PlatformService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp()
	{
		// Makes bindService for this component connect to the given binder, so the wrapper gets
		// its answers from it once the main looper runs.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService"),
			new PlatformService());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startsFullScreenAndRefusalEndsTheApp()
	{
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("5", ((TextView) activity.findViewById(R.id.five_but)).getText().toString());

		// The service connection and the wrapper's callback are delivered on the main looper, so
		// nothing is decided until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		// MainActivity's runnable only calls finish, so the activity launch asserted next comes
		// from PlatSignatureWrapper.showDialog's own button handling.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.garsavel.launcher", intent.getComponent().getPackageName());
		assertEquals("com.garsavel.engine.platsign.MainActivity", intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void endReleasesTheService()
	{
		// Idling first lets the binding connect, so destroy has a live connection for release to
		// unbind.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void digitClickShowsNamePlaysGifAndDrawsStrokes() throws Exception
	{
		activity.findViewById(R.id.seven_but).performClick();

		assertEquals("seven", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertFalse(((GifView) activity.findViewById(R.id.gifview)).isStop());
		// Drawing runs on the view's own thread, read by reflection, so the test waits up to 10 s
		// for it to end before reading the canvas.
		MHLshNumberView numView = activity.findViewById(R.id.num_view);
		((Thread) ReflectionHelpers.getField(numView, "mThread")).join(10000);
		assertTrue(numView.isStop());

		MiaoHongLshEngine eng = new MiaoHongLshEngine();
		assertTrue(eng.open(readRaw(R.raw.num_7)));
		ShadowCanvas canvas = shadowOf((Canvas) ReflectionHelpers.getField(numView, "mCanvas"));
		StringBuilder expected = new StringBuilder();
		// Builds the expected segments the way the view must draw them: each stroke's paint data,
		// in stroke order.
		for(int i = 0; i < eng.getDispNumber(); i++)
		{
			expected.append(Arrays.toString(eng.getPaintData(i)));
		}
		StringBuilder drawn = new StringBuilder();
		for(int i = 0; i < canvas.getLinePaintHistoryCount(); i++)
		{
			ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
			drawn.append(drawn.length() > 0 ? ", " : "").append((int) line.startX).append(", ").append((int) line.startY)
				.append(", ").append((int) line.stopX).append(", ").append((int) line.stopY);
		}
		// Per-stroke lists such as [1, 2, 3, 4][5, 6, 7, 8] become the single list [1, 2, 3, 4, 5,
		// 6, 7, 8]. That list is matched against each drawn line's endpoints truncated to int, so
		// order and count must agree exactly.
		assertEquals(expected.toString().replace("][", ", "), "[" + drawn + "]");
	}

	private byte[] readRaw(int id) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try(InputStream is = activity.getResources().openRawResource(id))
		{
			is.transferTo(out);
		}
		return out.toByteArray();
	}
}
