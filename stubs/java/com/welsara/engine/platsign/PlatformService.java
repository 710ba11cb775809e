package com.welsara.engine.platsign;

/**
 * Stand-in for the launcher app's platform service (com.garsavel.launcher,
 * com.welsara.engine.platsign.PlatformService), which is another app and a licence server for
 * this one. It always refuses: the series is empty.
 */
public class PlatformService extends IPlatformService.Stub
{
	@Override
	public String getSeries()
	{
		return "";
	}

	@Override
	public boolean getFullScreen()
	{
		return true;
	}
}
