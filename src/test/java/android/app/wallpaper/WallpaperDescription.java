package android.app.wallpaper;

/**
 * Stands in for Android 16's android.app.wallpaper.WallpaperDescription, which the SDK 35 framework
 * jar lacks: Robolectric's ShadowWallpaperManager names it in its method signatures, so without it
 * the host's WallpaperManager cannot be used at all. Nothing reads it under SDK 35.
 */
public final class WallpaperDescription {
}
