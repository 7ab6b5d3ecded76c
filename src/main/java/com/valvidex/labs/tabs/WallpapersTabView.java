/*
 * Shows one wallpaper full screen and toggles the system bars on tap. The constructor inflates the
 * page layout, binds the image, starts an asynchronous load of the wallpaper's URL and hides the
 * bars. A successful load sets mImageLoaded and posts a WallpaperDownloaded event carrying the
 * page position. A tap hides the bars while the navigation bar is showing; otherwise it shows
 * them, and a Handler hides them two seconds later.
 */
package com.valvidex.labs.tabs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.WallpapersSlideshowActivity;
import com.valvidex.labs.entities.WallpaperDownloaded;
import com.valvidex.labs.realm.WallpaperCache;

public class WallpapersTabView extends RelativeLayout {

    Context mContext;
    WallpapersSlideshowActivity mActivity;
    @BindView(R.id.single_screenshot) ImageView wallpaperImage;
    WallpaperCache mCurrentWallpaper;
    /**
     * Stays false until the load callback reports success, so a failed load leaves it false.
     */
    boolean mImageLoaded = false;

    private View mDecorView;
    private static final int INITIAL_HIDE_DELAY = 2000; // 2 seconds


    public WallpapersTabView(Context context) {
        super(context);
    }

    /**
     * position is final because the load callback captures it for the event.
     */
    public WallpapersTabView(Context context, WallpaperCache currentWallpaper, final int position, int maxWidth, int maxHeight) {
        super(context);
        mCurrentWallpaper = currentWallpaper;
        this.mContext = context;
        // The context must be a WallpapersSlideshowActivity, or this cast throws; its window's
        // decor view carries the bar flags.
        mActivity = (WallpapersSlideshowActivity) context;

        inflate(context, R.layout.fullscreen_screenshots_tab, this);
        ButterKnife.bind(this);

        // Decodes at most maxWidth by maxHeight, with centerInside keeping the aspect ratio. It
        // shows a loading drawable meanwhile and keeps the bitmap out of Picasso's memory cache.
        Picasso.with(mContext).load(mCurrentWallpaper.getImageUrl()).noFade().resize(maxWidth,maxHeight).centerInside().placeholder(R.drawable.ic_loading_ss).memoryPolicy(MemoryPolicy.NO_STORE).into(wallpaperImage, new Callback() {
            @Override
            public void onSuccess() {
                mImageLoaded = true;
                Hub.getEventBus().post(new WallpaperDownloaded(position));
            }

            @Override
            public void onError() {

            }
        });

        // Set up fullscreen
        mDecorView = mActivity.getWindow().getDecorView();

        // The gesture listener's onDown returns false, so being clickable is what lets the view
        // claim ACTION_DOWN. The later events that fire onSingleTapUp still arrive because of
        // this.
        setClickable(true);
        final GestureDetector clickDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!hideifVisible()) {
                    showSystemUI();
                }
                return true;
            }
        });

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return clickDetector.onTouchEvent(event);
            }
        });

        // mHideHandler is ready by now, because field initializers run before this constructor
        // body.
        hideifVisible();

    }

    /**
     * Returns true only when it hid the bars, i.e. the hide-navigation flag was clear.
     */
    private boolean hideifVisible() {
        // For example, after showSystemUI only LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and
        // LAYOUT_FULLSCREEN are set, so this bit is clear and a tap hides. After hideSystemUI the
        // bit is set, and a tap shows.
        boolean navBarVisible = (mDecorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        if(navBarVisible){
            hideSystemUI();
            return true;
        }
        return false;
    }

    private void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void showSystemUI() {
        // Shows the system bars by removing all the flags
        // except for the ones that make the content appear under the system bars.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        delayedHide(INITIAL_HIDE_DELAY);
    }


    private void delayedHide(int delayMillis) {
        // Removing the pending message first makes repeated taps restart the two-second timer
        // rather than stacking hides.
        mHideHandler.removeMessages(0);
        mHideHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    /**
     * Created without a Looper, it uses the looper of the thread that builds the view, so the
     * delayed hide runs on that thread.
     */
    private final Handler mHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideSystemUI();
        }
    };

}
