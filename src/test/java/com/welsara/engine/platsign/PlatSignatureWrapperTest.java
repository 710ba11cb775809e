/*
 * Checks the outcome PlatSignatureWrapper reports in three cases: binding is impossible, the
 * service answers, or the service's calls throw RemoteException. Each value passed to OnVerify is
 * collected, so the list shows both the result and how many times the callback ran. getFullScreen
 * is checked alongside and reads true whenever no service answer is in use.
 */
package com.welsara.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatSignatureWrapperTest
{
	private static final ComponentName SERVICE =
		new ComponentName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService");

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Boolean> results = new ArrayList<>();

	@Test
	public void failedBindReportsFalseAtOnce()
	{
		shadowOf(app).declareComponentUnbindable(SERVICE);
		PlatSignatureWrapper wrapper = new PlatSignatureWrapper(app);
		wrapper.start(results::add);
		// With binding refused, false arrives synchronously inside start, before any looper
		// idling.
		assertEquals(List.of(false), results);
		assertTrue(wrapper.getFullScreen());
	}

	@Test
	public void seriesAndFullScreenComeFromTheService()
	{
		shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, new IPlatformService.Stub()
		{
			public String getSeries()
			{
				return "S1";
			}

			public boolean getFullScreen()
			{
				return false;
			}
		});
		PlatSignatureWrapper wrapper = new PlatSignatureWrapper(app);
		wrapper.start(results::add);
		shadowOf(Looper.getMainLooper()).idle();
		// These answers give true, but only after the main looper delivers the connection.
		assertEquals(List.of(true), results);
		assertFalse(wrapper.getFullScreen());
		wrapper.release();
		// release unbinds exactly once, and getFullScreen falls back to true, the value used when
		// there is no service.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(wrapper.getFullScreen());
	}

	@Test
	public void remoteFailureRefuses()
	{
		shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, new IPlatformService.Stub()
		{
			public String getSeries() throws RemoteException
			{
				throw new RemoteException();
			}

			public boolean getFullScreen() throws RemoteException
			{
				throw new RemoteException();
			}
		});
		PlatSignatureWrapper wrapper = new PlatSignatureWrapper(app);
		wrapper.start(results::add);
		shadowOf(Looper.getMainLooper()).idle();
		// RemoteException from the service is reported as refusal, and full screen stays at its
		// default.
		assertEquals(List.of(false), results);
		assertTrue(wrapper.getFullScreen());
	}
}
