/*
 * Shows wallpapers in a swipeable pager, starting at the page given in the launching intent, and
 * sets the shown image as the device wallpaper when the button is tapped. Each page's ImageView is
 * found by the tag "#" plus its position, and its bitmap is what gets applied. The selected
 * wallpaper's name is kept in a field that is updated on each page change and reported when
 * applying. The activity listens on the event bus only between onResume and onPause, so download
 * events that arrive while it is paused are not seen. Applying runs WallpaperManager off the UI
 * thread behind a progress dialog, then shows a toast or a failure dialog.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.WallpaperDownloaded;
import com.valvidex.labs.one.util.Utils;
import com.valvidex.labs.tabs.WallpapersPagerAdapter;

import java.io.IOException;

public class WallpapersSlideshowActivity extends Activity {
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.wallpaper_apply)
    FloatingActionButton mFab;

    WallpapersPagerAdapter mPagerAdapter;
    MaterialDialog mProgressDialog;
    String mWallpaperName;

    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        ButterKnife.bind(this);

        mPagerAdapter = new WallpapersPagerAdapter(this);
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so their tagged
        // ImageViews stay findable by findViewWithTag.
        mPager.setOffscreenPageLimit(3);

        // Defaults to page 1, not 0, when the intent has no "transition_position" extra.
        mPosition = getIntent().getIntExtra("transition_position", 1);

        mPager.setCurrentItem(mPosition);
        // Read after setCurrentItem so the name matches the start page rather than page 0.
        mWallpaperName = mPagerAdapter.getItem(mPager.getCurrentItem()).getName();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page's ImageView is looked up by the tag "#" plus the pager's current item,
                // the same scheme downloadWallpaper uses.
                ImageView v = (ImageView) mPager.findViewWithTag("#" + mPager.getCurrentItem());

                Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();

                mWallpaperName = mPagerAdapter.getItem(position).getName();

                // The button animation depends on whether the page's drawable already holds a
                // bitmap: no bitmap passes true, and a loaded one passes false.
                if (b == null) {
                    Utils.runPopAnimation(true, mFab, mFab.getContext());
                } else {
                    Utils.runPopAnimation(false, mFab, mFab.getContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Counted only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            EventHelper.WallpapersViewed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the bus holds the activity only while it is in
        // the foreground.
        Hub.getEventBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Hub.getEventBus().unregister(this);
    }

    @Subscribe
    public void onWallpaperDownloaded(WallpaperDownloaded p) {
        // Events for other pages are ignored, so the button is shown only when the downloaded
        // wallpaper is the one on screen.
        if (p.mPosition == mPager.getCurrentItem()) {
            mFab.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.wallpaper_apply)
    public void downloadWallpaper(View v) {
        // Applies whatever bitmap the visible page's ImageView holds at the moment of the tap.
        ImageView imageView = (ImageView) mPager.findViewWithTag("#" + mPager.getCurrentItem());
        Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        // mWallpaperName is set in onCreate for the first page shown and by onPageSelected after a
        // swipe.
        EventHelper.WallpaperSet(mWallpaperName);
        applyWallpaper(b);
    }

    /**
     * Shows a titled failure dialog with the given message resource and a single close button.
     */
    private void showFailDialog(int stringId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.wallpapers_download_failed_title);
        builder.content(stringId);
        builder.positiveText(R.string.close_drawer);
        builder.show();
    }

    private void applyWallpaper(Bitmap bitmap) {
        // An indeterminate progress dialog, kept in a field so the task's onPostExecute can
        // dismiss it.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.wallpapers_download_progress)
                .progress(true, 0)
                .show();

        new ApplyWallpaperTask().execute(bitmap);
    }

    /**
     * Sets the wallpaper on a background thread. success starts true and is cleared only on
     * IOException, and onPostExecute reads it on the UI thread after doInBackground finishes.
     */
    private class ApplyWallpaperTask extends AsyncTask<Bitmap, Void, Void> {
        boolean success = true;

        @Override
        protected Void doInBackground(Bitmap... params) {
            WallpaperManager wm = WallpaperManager.getInstance(WallpapersSlideshowActivity.this);
            try {
                // Only the first bitmap argument is used.
                wm.setBitmap(params[0]);
            } catch (IOException ex) {
                success = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Utils.dismissDialog(mProgressDialog);

            if (success) {
                Toast.makeText(WallpapersSlideshowActivity.this, R.string.wallpapers_apply_success, Toast.LENGTH_LONG).show();
            } else {
                showFailDialog(R.string.wallpapers_apply_failed_message);
            }
        }
    }
}
