package com.garsavel.studydigital;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.engine.platsign.PlatformService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric stands in for Android as the host. It registers the launcher's
 * platform service stand-in, takes MainActivity through create, start and resume, idles the main
 * looper and prints what the screen then holds. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start()
	{
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService"),
			new PlatformService());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen of " + activity.getTitle() + ":");
		print(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if(null != dialog && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
				+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		}
	}

	private static void print(View view)
	{
		if(view instanceof TextView)
		{
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		else if((view.getId() >>> 24) == 0x7f)
		{
			System.out.println("  " + view.getClass().getSimpleName());
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
