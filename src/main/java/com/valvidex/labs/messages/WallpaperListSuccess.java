package com.valvidex.labs.messages;

/**Network response has arrived and parsed, for a Wallpaper list request*/
public class WallpaperListSuccess<T> extends BaseSuccess<T>
{
	/**
	 * Passes requestId up so handlers can match this to its request.
	 */
	@SuppressWarnings("unused")
	public WallpaperListSuccess(int requestId, T response)
	{
		super(requestId, response);
	}
}
