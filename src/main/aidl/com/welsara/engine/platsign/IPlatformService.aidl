package com.welsara.engine.platsign;

/**
 * The launcher's platform service, which PlatSignatureWrapper binds to.
 */
interface IPlatformService
{
	String getSeries();
	boolean getFullScreen();
}
