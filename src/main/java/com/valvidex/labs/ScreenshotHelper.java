/*
 * Lays out screenshot thumbnails as a vertical stack of horizontal rows, mostly alternating a row
 * of three portrait shots with one full-width landscape shot, and empties the two lists given to
 * the constructor as it goes. getScreenshots drives the rows, while addScreenshot takes the head
 * of a list, loads its thumbnail with Picasso and registers it in the shared screenshot cache so a
 * tap opens ScreenshotsActivity at that index. previousIv holds the last image in the current row
 * so it can get the spacing margin.
 */
package com.valvidex.labs;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.valvidex.labs.entities.ScreenshotCache;
import com.valvidex.labs.entities.ScreenshotSubClass;

import java.util.ArrayList;

import trikita.log.Log;

public class ScreenshotHelper {
	final static int PORTRAIT = 1;
	final static int LANDSCAPE = 2;
	final static int ANY = 0;
	final static boolean IS_SS_CONT = true;
	final static int SCREENSHOTS_PER_ROW = 3;
	int mRowWidth, mSpacing, mLandscapeWidth, mPortraitWidth;

	ArrayList<ScreenshotSubClass> portraitSs, landscapeSs;
	ImageView previousIv;
	Context mContext;

	public ScreenshotHelper(Context context, ArrayList<ScreenshotSubClass> portraitSss, ArrayList<ScreenshotSubClass> landscapeSss) {
		portraitSs = portraitSss;
		landscapeSs = landscapeSss;
		mContext = context;

		// Replaces the shared cache that ScreenshotsActivity checks and addScreenshot fills.
		Hub.mAppScreenshotsCache = new ScreenshotCache();
	}

	public LinearLayout getScreenshots(int rowWidth) {
		mRowWidth = rowWidth;
		mSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.screenshot_spacing);
		// Example: a 1000 px row with 20 px spacing gives (1000 - 2 * 20) / 3 = 320 px per
		// portrait shot.
		mPortraitWidth = (rowWidth - (SCREENSHOTS_PER_ROW - 1) * mSpacing) / SCREENSHOTS_PER_ROW;
		mLandscapeWidth = rowWidth;
		boolean portraitNext = true;
		
		Log.d("mRowWidth: "+mRowWidth+" mSpacing: "+mSpacing+" mPortraitWidth: "+mPortraitWidth);

		LinearLayout ssCont = createRowCont(IS_SS_CONT);

		// Example with 5 portrait and 1 landscape: a row of three portraits, then the landscape
		// row, then a row of the last two portraits once no landscape is left.
		while (hasLeftovers(ANY)) {
			LinearLayout ll = createRowCont();
			if (portraitNext && fullPortraitRow()) {
				previousIv = null;
				for (int i = 0; i < SCREENSHOTS_PER_ROW; i++) {
					addScreenshot(ll, PORTRAIT);
				}
				portraitNext = false;
			} else if ((portraitNext && fullPortraitRow()) || !hasLeftovers(LANDSCAPE)) {
				// With no landscape left and four or more portraits, this pass adds no row and
				// retries with portraitNext set, so the next pass builds a full portrait row.
				if (fullerPortraitRow() && !hasLeftovers(LANDSCAPE)) {
					// if there are 4+ portrait ss left
					previousIv = null;
					portraitNext = true;
					continue;
				} else if (hasLeftovers(PORTRAIT) && !hasLeftovers(LANDSCAPE)) {
					// Fewer than four portraits and no landscape: all of them go into one last
					// row.
					previousIv = null;
					while (hasLeftovers(PORTRAIT)) {
						addScreenshot(ll, PORTRAIT);
					}
				} else {
					Log.d("added blank line?! hloP==%s hloL==%s pNext==%s pSize==%s",
									hasLeftovers(PORTRAIT),
									hasLeftovers(LANDSCAPE),
									portraitNext,
									portraitSs.size());
					
					return ssCont;
				}
			} else { // usually a landscape row
				previousIv = null;
				addScreenshot(ll, LANDSCAPE);
				portraitNext = true;
			}
			ssCont.addView(ll);
		}
		return ssCont;
	}

	private void addScreenshot(LinearLayout ll, int orientation) {
		ScreenshotSubClass ssc = null;

		switch (orientation) {
		case PORTRAIT:
			ssc = portraitSs.get(0);
			portraitSs.remove(0);

			break;
		case LANDSCAPE:
			ssc = landscapeSs.get(0);
			landscapeSs.remove(0);

			break;
		}
		
		ImageView iv = new ImageView(mContext);

		Picasso.with(mContext).load(ssc.thumbnail.url).placeholder(R.drawable.ic_loading_ss).into(iv);

		addPadding(previousIv);
		previousIv = iv;

		ll.addView(iv);
		iv.setBackgroundColor(Utils.getColor(mContext, R.color.black));
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setAdjustViewBounds(true);

		// addView above has given the view default params from the row, so this copy has a source;
		// building it before addView would read params that are not set yet.
		LayoutParams lp = new LayoutParams(iv.getLayoutParams());
		if (orientation == PORTRAIT) {
			lp.width = mPortraitWidth;
		} else {
			lp.width = mLandscapeWidth;
		}

		final int position = Hub.mAppScreenshotsCache.addSs(ssc);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext.getApplicationContext(), ScreenshotsActivity.class);
				intent.putExtra("transition_position", position);
				mContext.startActivity(intent);
			}
		});

		// The right margin stays as copied, zero here; addPadding sets it when the next image
		// joins the row, so the last image in a row has none.
		lp.setMargins(0, 0, lp.rightMargin, mSpacing);
		iv.setLayoutParams(lp);
	}

	public void addPadding(ImageView iv) {
		if (iv == null) {
			return;
		}

		LayoutParams lp = (LayoutParams) iv.getLayoutParams();

		lp.setMargins(0, 0, mSpacing, lp.bottomMargin);
		iv.setLayoutParams(lp);
	}

	private LinearLayout createRowCont(boolean isSsCont) {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll.setOrientation(isSsCont ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		ll.setBackgroundColor(Utils.getAttrColor(mContext, R.attr.detailsBg));
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		return ll;
	}

	private LinearLayout createRowCont() {
		return createRowCont(false);
	}

	private boolean hasLeftovers(int type) {
		if (type == PORTRAIT) {
			return portraitSs.size() > 0;
		} else if (type == LANDSCAPE) {
			return landscapeSs.size() > 0;
		} else {
			return portraitSs.size() > 0 || landscapeSs.size() > 0;
		}
	}

	private boolean fullPortraitRow() {
		return portraitSs.size() >= SCREENSHOTS_PER_ROW;
	}

	private boolean fullerPortraitRow() {
		return portraitSs.size() > SCREENSHOTS_PER_ROW;
	}
}
