/*
 * Pins down GifView's start, pause, resume and stop rules with a real raw GIF under Robolectric,
 * and checks that a resource that cannot be loaded leaves the view stopped.
 */
package com.garsavel.gifview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsavel.studydigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest
{
	private final GifView view = new GifView(RuntimeEnvironment.getApplication());

	@Test
	public void controlsFollowTheirRules()
	{
		view.setRes(R.raw.gif_3);
		assertTrue(view.isStop());
		// A view that was never started ignores pause, and the resume after it leaves the view
		// stopped.
		view.pause();
		assertFalse(view.isPause());
		view.resume();
		assertTrue(view.isStop());

		view.start();
		assertFalse(view.isStop());
		view.pause();
		assertTrue(view.isPause());
		// A null buffer does not clear the paused state.
		view.setRes((byte[]) null);
		assertTrue(view.isPause());
		view.resume();
		assertFalse(view.isPause());
		assertFalse(view.isStop());
		view.stop();
		assertTrue(view.isStop());
		assertFalse(view.isPause());
	}

	@Test
	public void unknownResourceLeavesItStopped()
	{
		view.start();
		view.setRes(0x7f07ffff);
		assertTrue(view.isStop());
	}
}
