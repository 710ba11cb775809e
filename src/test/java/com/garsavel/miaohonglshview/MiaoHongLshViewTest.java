/*
 * Drives MHLshNumberView's background drawing with a hand-built one-stroke buffer and counts the
 * lines it puts on its private canvas through Robolectric's ShadowCanvas history. The tests cover
 * speed checking, refusal of bad data, pause, resume and stop timing, and loading from a file
 * path.
 */
package com.garsavel.miaohonglshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MiaoHongLshViewTest
{
	// one stroke of 21 points: 20 segments
	private static final byte[] DATA = new byte[44];

	static
	{
		// Byte 0 is the stroke count and byte 1 the stroke's point count, followed by that many
		// x,y byte pairs, here the 42 bytes from index 2.
		DATA[0] = 1;
		DATA[1] = 21;
		for(int i = 0; i < 42; i++)
		{
			DATA[2 + i] = (byte) (40 + i);
		}
	}

	private final MHLshNumberView view = new MHLshNumberView(RuntimeEnvironment.getApplication());

	private int drawnLines()
	{
		// mCanvas is private, so it is read by reflection; the count covers every drawLine call
		// made so far.
		return shadowOf((Canvas) ReflectionHelpers.getField(view, "mCanvas")).getLinePaintHistoryCount();
	}

	@Test
	public void speedRefusesNegative()
	{
		assertFalse(view.setSpeed(-1));
		assertTrue(view.setSpeed(0));
	}

	@Test
	public void startWithoutDataDrawsNothing()
	{
		view.start();
		assertTrue(view.isStop());
		assertFalse(view.setMiaoHongLshBuf(new byte[] {1, 1, 5, 5}));
		view.start();
		assertTrue(view.isStop());
		assertEquals(0, drawnLines());
	}

	@Test
	public void pauseHoldsResumeGoesOnStopEnds() throws Exception
	{
		assertTrue(view.setMiaoHongLshBuf(DATA));
		view.setSpeed(20);
		view.start();
		view.pause();
		assertTrue(view.isPause());
		Thread.sleep(100);
		int held = drawnLines();
		Thread.sleep(100);
		assertEquals(held, drawnLines());
		// At speed 20 the run is slow enough that pausing right after start holds it short of all
		// 20 segments, and the count staying the same across 100 ms shows the thread really waits.
		assertTrue(held < 20);
		view.resume();
		assertFalse(view.isPause());
		Thread.sleep(100);
		assertTrue(drawnLines() > held);
		view.stop();
		assertTrue(view.isStop());
		int stopped = drawnLines();
		Thread.sleep(100);
		assertEquals(stopped, drawnLines());
	}

	@Test
	public void drawsFromAPath() throws Exception
	{
		File file = File.createTempFile("num", null);
		Files.write(file.toPath(), DATA);
		assertTrue(view.setMiaoHongLshPath(file.getPath()));
		// At speed 0 the drawing runs to the end on its own. Joining mThread, read by reflection,
		// waits for that, after which the view reports stopped and all 20 lines exist.
		view.setSpeed(0);
		view.start();
		((Thread) ReflectionHelpers.getField(view, "mThread")).join(10000);
		assertTrue(view.isStop());
		assertEquals(20, drawnLines());
	}
}
