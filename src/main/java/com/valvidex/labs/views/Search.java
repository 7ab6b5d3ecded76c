/*
 * A search panel that sends typed text to a SearchPresenter and shows two kinds of output: quick
 * results as rows under the search bar, and a full list in a card that slides up. Typing more than
 * two characters starts a quick search. Enter or submitSearch hides categories, closes the
 * keyboard and, after half a second, rolls the list up and submits the full search. The panel
 * opens and closes with a circular reveal on Lollipop and later, or a fade otherwise, and closing
 * clears the text, categories and list. The mRolledDown flag keeps the quick-result roll
 * animations from replaying, and presenter registration follows window attach and detach.
 */
package com.valvidex.labs.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.MyRoundRectDrawable;
import android.support.v7.widget.MyRoundRectDrawableWithShadow;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.SearchList;
import com.valvidex.labs.entities.SearchResult;
import com.valvidex.labs.interfaces.ISearch;
import com.valvidex.labs.presenters.SearchPresenter;

import java.util.List;

import trikita.log.Log;

/**
 * View that handles searching of WHATEVAH.
 */
public class Search extends RelativeLayout implements ISearch {

    CardView searchBar;

    CardView searchResultsCont;
    /**
     * Child 0 is not a result row. Rows sit at odd indexes 1, 3, 5… with divider views at the even
     * indexes 2, 4… between them.
     */
    LinearLayout searchResults;

    RelativeLayout searchCont;
    LinearLayout searchBg;
    ImageView searchCancel;

    RelativeLayout searchListCont;
    CardView searchList;
    ProgressBar searchProgress;
    LinearLayout topDivider;

    RelativeLayout searchListTextCont;
    TextView searchListSpelling;
    TextView searchListNoneFound;

    RelativeLayout categoriesCont;

    CategoriesRecyclerView categoriesListResults;

    SearchRecyclerView searchListResults;

    SearchPresenter presenter;
    /**
     * True while the quick-results card is rolled down. rollDownResults and rollUpResults return
     * early when the state already matches.
     */
    boolean mRolledDown;
    /**
     * Held until the view is attached, then handed to the presenter in onAttachedToWindow.
     */
    Bundle mInstanceBundle;
    Context mContext;
    /**
     * Reused by a quick submit in place of the editor text, and overwritten by every delayed
     * submit.
     */
    String mLastSearch;
    /**
     * Number of children in searchResults after the first, counting both rows and dividers. It is
     * recomputed at the start of every setResults call.
     */
    int mResultNum;
    private boolean mCategoriesShowing;

    MaterialEditText searchEdit;
    SearchWatcher searchWatcher = new SearchWatcher();

    /**
     * rollList types. Both up types show the list. ROLL_UP_QUICK clears the slide after a zero
     * delay instead of the animation's duration. ROLL_DOWN hides the list once the slide time has
     * passed.
     */
    public static final int ROLL_UP = 0;
    public static final int ROLL_DOWN = 1;
    public static final int ROLL_UP_QUICK = 2;

    public Search(Context context) {
        super(context);
        init(context);
    }

    public Search(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Search(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initialize
     * @param c - Context for the fragment
     */
    protected void init(Context c) {
        // Only the presenter is created here; it is told about this view later, in
        // onFinishInflate, after binding.
        mContext = c;
        presenter = new SearchPresenter(c);
    }

    /**
     * Register listeners and restore state
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is registered before the saved bundle is processed, so restoring state
        // happens on a registered presenter.
        if (presenter != null) {
            presenter.register();
        }
        if (presenter != null && mInstanceBundle != null) {
            presenter.processInstanceBundle(mInstanceBundle);
        }

        // The watcher is attached here and removed again on detach, so it is never added twice.
        searchEdit.addTextChangedListener(searchWatcher);
        // A new key listener is set at each attach and replaces whatever key listener the editor
        // had before.
        searchEdit.setOnKeyListener(new EnterKeyListener());
    }

    /**
     * Unregister listeners.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregister();
        searchEdit.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void closeKeyboard() {
        Utils.closeKeyboard(mContext, searchEdit);
    }

    @Override
    public void openKeyboard() {
        Utils.openKeyboard(mContext, searchEdit);
    }

    @Override
    public void setSearchList(SearchList[] sl, int tabType, String newSpelling, String origSpelling) {
        searchListResults.setSearchList(sl, tabType);

        // newSpelling must be non-null. An empty string means no spelling correction, and a
        // zero-length array means nothing was found.
        searchListSpelling.setVisibility(newSpelling.isEmpty() ? View.GONE : View.VISIBLE);
        searchListNoneFound.setVisibility(sl.length == 0 ? View.VISIBLE : View.GONE);

        if (!newSpelling.isEmpty()) {
            searchListSpelling.setText(String.format(getResources().getString(R.string.search_bar_spelling), origSpelling, newSpelling));
        }
        if (sl.length == 0) {
            // The not-found text names the corrected spelling when there is one. For example, with
            // origSpelling "xpsed", newSpelling "xposed" and no results, both lines show and the
            // message uses "xposed".
            searchListNoneFound.setText(String.format(getResources().getString(R.string.search_bar_none_found), newSpelling.isEmpty() ? origSpelling : newSpelling, getTabHint(tabType)));
        }

        // The text container is shown only while at least one of its two lines is visible.
        if (searchListSpelling.getVisibility() == VISIBLE || searchListNoneFound.getVisibility() == VISIBLE)
            searchListTextCont.setVisibility(VISIBLE);
        else
            searchListTextCont.setVisibility(GONE);
    }

    @Override
    public void clearSearchList() {
        searchListResults.clearSearchList();
        // Clearing the list also shows the progress bar and hides the text lines, so an emptied
        // list reads as loading.
        showSearchProgress();
    }

    @Override
    public void hideSearchProgress() {
        searchProgress.setVisibility(GONE);
    }

    @Override
    public void showSearchProgress() {
        searchProgress.setVisibility(VISIBLE);
        searchListTextCont.setVisibility(GONE);
    }

    @Override
    public void changeHeight(int newHeight) {

    }

    /**
     * Sets the visible tab and updates the search hint for it.
     *
     * @param tabType
     */
    @Override
    public void setVisibleTab(int tabType) {
        presenter.setVisibleTab(tabType);
        // The hint is the search_bar_title format filled with the tab's title from getTabHint.
        searchEdit.setHint(String.format(getResources().getString(R.string.search_bar_title), getTabHint(tabType)));
    }

    @Override
    public int getVisibleTab() {
        return presenter.getVisibleTab();
    }

    private String getTabHint(int tabType) {
        // Tab type 0 maps to the apps title; every other value maps to the xposed title.
        return getResources().getString(tabType == 0 ? R.string.tab_title_apps : R.string.tab_title_xposed);
    }

    /**
     * When the view has been inflated, tie into the presenter
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding has to come before setViewListener so the presenter is connected to an inflated
        // view.
        ButterKnife.bind(this);
        presenter.setViewListener(this);
    }

    /**
     * Emptying the text also fires the watcher while it is attached, which hides the cancel button
     * and rolls up quick results. The list then slides down and is cleared, which shows the
     * progress bar.
     */
    public void onSearchCancel() {
        hideCancelButton();
        clearText();
        rollList(ROLL_DOWN);
        clearSearchList();
    }

    /**
     * Plays a roll animation on the search list
     * @param rollType - Roll animation type to play
     */
    @Override
    public void rollList(final int rollType) {
        final int animation = rollType == ROLL_UP || rollType == ROLL_UP_QUICK ? R.anim.slide_up : R.anim.slide_down;
        final Animation slideAnim = AnimationUtils.loadAnimation(mContext, animation);
        // Below Lollipop the ROLL_DOWN slide is not played. The list is simply hidden by the
        // delayed runnable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || rollType != ROLL_DOWN) {
            searchList.startAnimation(slideAnim);
        }

        // The list is made visible right after its slide starts, so the slide-up is seen.
        if (rollType == ROLL_UP || rollType == ROLL_UP_QUICK)
            searchList.setVisibility(VISIBLE);

        // A quick roll posts the cleanup with zero delay, so the slide is cut off almost at once.
        // A ROLL_DOWN hides the list only after the slide's duration.
        long duration = rollType == ROLL_UP_QUICK ? 0 : slideAnim.getDuration();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchList.clearAnimation();
                if (rollType == ROLL_DOWN)
                    searchList.setVisibility(GONE);
            }
        }, duration);
    }

    /**
     * Sets the instance bundle for this view. If the bundle is null, do nothing.
     *
     * @param instanceBundle - Bundle to set.
     */
    @Override
    public void setSavedInstanceState(Bundle instanceBundle) {
        // A null bundle leaves any previously stored bundle in place.
        if (instanceBundle == null) return;
        mInstanceBundle = instanceBundle;
    }

    @Override
    public boolean submitSearch() {
        // A plain submit is not quick and always rolls up the quick-results card.
        return submitSearch(false, true);
    }

    /**
     * Takes what is in the view and submits it to the presenter.
     */
    @Override
    public boolean submitSearch(boolean isQuickKey, boolean forceRoll) {
        // Inputs of 0–2 characters are rejected with false and nothing else happens. This matches
        // the watcher's three-character threshold for quick searches.
        if (searchEdit.getText().length() <= 2) {
            return false;
        }

        final boolean isQuick = isQuickKey;
        final int rollUpType;
        if (isQuick) {
            rollUpType = ROLL_UP_QUICK;
        } else {
            rollUpType = ROLL_UP;
        }

        // Categories are hidden first so the list card switches back to its list background and
        // content.
        hideCategories();

        if (forceRoll)
            rollUpResults();

        closeKeyboard();

        // The delayed work runs 500 ms later on the main looper, so the editor text is read at
        // that moment, not at the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the list is already showing, it is cleared (showing progress) instead of
                // rolled again.
                if (searchList.getVisibility() != VISIBLE)
                    rollList(rollUpType);
                else
                    clearSearchList();

                // A quick submit resends mLastSearch. For example, with mLastSearch "camera" and
                // the editor holding "cam", "camera" is submitted.
                String searchStr = isQuick ? mLastSearch : getSearch();
                setLastSearch(searchStr);
                presenter.submitSearch(searchStr, true);
            }
        }, 500);
        // true only means the search was scheduled; the presenter has not received it yet.
        return true;
    }

    /**
     * @return Get the current search
     */
    @Override
    public String getSearch() {
        return searchEdit.getText().toString();
    }

    public String getLastSearch() {
        return mLastSearch;
    }

    @Override
    public void setLastSearch(String search) {
        mLastSearch = search;
    }

    /**
     * Inserts quick search results below the search bar.
     *
     * @param results - List of results to insert
     */
    @Override
    public void setResults(List<SearchResult> results) {
        mResultNum = searchResults.getChildCount() - 1;//Subtract by one because the first child is not a result row

        // mResultNum has already been updated. A null or empty list rolls the card up and leaves
        // the existing rows in place.
        if (results == null || results.size() == 0) {
            rollUpResults();
            return;
        }
        inflateResults(results.size());

        int pos = 1;

        // Three icons are built, one per row kind (spelling, none found, normal result). Each is
        // wrapped and passed to Utils.getTintedDrawable with the searchButton attribute color.
        final Drawable spelling = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_search_spelling));
        Utils.getTintedDrawable(spelling, Utils.getAttrColor(mContext, R.attr.searchButton));

        final Drawable noneFound = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_search_error));
        Utils.getTintedDrawable(noneFound, Utils.getAttrColor(mContext, R.attr.searchButton));

        final Drawable search = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_search_magnify));
        Utils.getTintedDrawable(search, Utils.getAttrColor(mContext, R.attr.searchButton));

        //Loop through results and fill the result rows
        for (int i = 0; i < results.size(); i++) {
            SearchResult r = results.get(i);

            String title;
            if (r.isSpelling) {
                // A spelling row pairs the current editor text with the suggested title in the
                // spelling format.
                title = String.format(getResources().getString(R.string.search_bar_spelling), getSearch(), r.title);
            } else if (r.noResultsFound) {
                title = String.format(getResources().getString(R.string.search_bar_none_found), r.title, getTabHint(r.tabType));
            } else {
                title = r.title;
            }

            // pos walks the odd indexes 1, 3, 5…, which inflateResults has just made match
            // results.size().
            MaterialRippleLayout mrl = (MaterialRippleLayout) searchResults.getChildAt(pos);
            TextView tv = (TextView) mrl.getChildAt(0);
            tv.setText(title);

            if (r.isSpelling) {
                // Spelling and none-found rows are disabled and get no new tags. Only normal rows
                // are enabled and tagged with the uuid, tab type and package name that their click
                // listener can read.
                mrl.setEnabled(false);
                tv.setCompoundDrawablesWithIntrinsicBounds(spelling, null, null, null);
            } else if (r.noResultsFound) {
                mrl.setEnabled(false);
                tv.setCompoundDrawablesWithIntrinsicBounds(noneFound, null, null, null);
            } else {
                mrl.setEnabled(true);
                tv.setTag(R.id.uuid, r.uuid);
                tv.setTag(R.id.tag_type, r.tabType);
                tv.setTag(R.id.package_name, r.packageName);

                tv.setCompoundDrawablesWithIntrinsicBounds(search, null, null, null);
            }

            pos += 2;//+2 because of divider
        }

        // The card rolls down only after every row has its text, and does nothing if it is already
        // down.
        rollDownResults();
    }

    private void inflateResults(int resultCount) {
        // Turns the child count back into a row count. For example, 5 children after the first (3
        // rows and 2 dividers) gives (5+1)/2 = 3.
        int childNum = mResultNum == 1 ? 1 : ((mResultNum + 1)/2);
        if (resultCount == childNum)
            return;

        int numToAdd = resultCount - childNum;

        Log.d("inflateResults(%s) childNum: %s mResultNum: %s numToAdd: %s", resultCount, childNum, mResultNum, numToAdd);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        int oldHeight = searchResults.getMeasuredHeight();

        if (numToAdd > 0) {
            for (int j = 0; j < numToAdd; j++) {
                // A divider goes in only before rows after the first, keeping rows at odd indexes.
                if (childNum > 0) {
                    LinearLayout divider = (LinearLayout) inflater.inflate(R.layout.search_divider, null);
                    searchResults.addView(divider);
                }

                MaterialRippleLayout mrl = (MaterialRippleLayout) inflater.inflate(R.layout.search_row, null);
                TextView tv = (TextView) mrl.getChildAt(0);
                // The presenter handles clicks on the row's text view.
                tv.setOnClickListener(presenter);

                searchResults.addView(mrl);
                childNum++;
            }

        } else if (numToAdd < 0) {

            numToAdd = numToAdd * -1;

            for (int j = 0; j < numToAdd; j++) {
                // Each surplus row costs two removals from the end: the row and the divider before
                // it. Going from 3 rows to 1 removes four children, leaving the header and one
                // row.
                nukeChild();
                nukeChild();
            }
        }

        // Each row is 48dp plus a 2dp margin, so 3 results give 146dp, converted to pixels.
        int newHeight = Utils.dpToPx(mContext, 48) * resultCount + Utils.dpToPx(mContext, 2);

        // A measured height of 0 means the container has not been laid out yet. In that case no
        // height animation runs.
        if (oldHeight == 0) {
            return;
        }

        animateResultsHeight(oldHeight, newHeight);
    }

    protected void animateResultsHeight(int oldHeight, int newHeight){

        // The animation changes the outer card's layout height, not the rows container's, over 150
        // ms. It requests a layout on every frame.
        ValueAnimator va = ValueAnimator.ofInt(oldHeight, newHeight);
        int duration = 150;
        va.setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                searchResultsCont.getLayoutParams().height = value;
                searchResultsCont.requestLayout();
            }
        });
        va.start();
    }

    public void nukeChild() {
        // Removes the last child only while at least two remain, so child 0 is never removed.
        if (searchResults.getChildCount() >= 2)
            searchResults.removeViewAt(searchResults.getChildCount() - 1);
    }

    public void showCancelButton() {
        searchCancel.setVisibility(VISIBLE);
    }

    public void hideCancelButton() {
        searchCancel.setVisibility(INVISIBLE);
    }

    public void postAnimationEvents(int type) {
        // Type 0 follows a roll-up and hides the results card. Type 1 follows a roll-down and
        // leaves it visible.
        if (type == 0) searchResultsCont.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The search bar background is replaced with a rounded rect, radius 4, in the raisedBg
            // color.
            MyRoundRectDrawable card = new MyRoundRectDrawable(ColorStateList.valueOf(Utils.getAttrColor(mContext, R.attr.raisedBg)), 
                    4);
            searchBar.setBackground(card);
        } else {
            // Before Lollipop a shadowed variant with 2dp shadow sizes is used, and the top
            // divider is hidden.
            MyRoundRectDrawableWithShadow card = new MyRoundRectDrawableWithShadow(getResources(), 
                    ColorStateList.valueOf(Utils.getAttrColor(mContext, R.attr.raisedBg)), 4,
                    Utils.dpToPx(mContext, 2),
                    Utils.dpToPx(mContext, 2));

            searchBar.setBackground(card);
            topDivider.setVisibility(GONE);
        }
    }

    @Override
    public void rollDownResults() {
        if (mRolledDown) return;

        final Animation rollDown = AnimationUtils.loadAnimation(mContext, R.anim.roll_down);

        // The cleanup is posted before the animation starts and delayed by its duration. It then
        // clears the animation and applies the rolled-down background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchResultsCont.clearAnimation();
                postAnimationEvents(1);
            }
        }, rollDown.getDuration());

        searchResultsCont.startAnimation(rollDown);

        // The card is shown immediately so the roll-down animation is seen, and the flag is set
        // before the animation finishes.
        searchResultsCont.setVisibility(VISIBLE);
        mRolledDown = true;
    }

    @Override
    public void rollUpResults() {
        if (!mRolledDown) return;

        final Animation rollUp = AnimationUtils.loadAnimation(mContext, R.anim.roll_up);

        // The card stays visible during the roll-up. It is hidden only by postAnimationEvents(0)
        // once the roll-up duration has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchResultsCont.clearAnimation();
                postAnimationEvents(0);
            }
        }, rollUp.getDuration());

        searchResultsCont.startAnimation(rollUp);
        mRolledDown = false;
    }

    /**
     * Create a circular reveal within the panel
     *
     * @param x          - Center X to begin reveal
     * @param y          - Center Y to begin reveal
     * @param isClosing  - Whether or not the panel is closing
     */
    @Override
    public void createCircularReveal(int x, int y, final boolean isClosing) {
        // Opening stores the reveal centre in the presenter. Closing ignores the given coordinates
        // and reuses the stored ones, so the panel collapses into the point it opened from.
        if (!isClosing) {
            presenter.markCircularXY(x, y);
        } else {
            x = presenter.getX();
            y = presenter.getY();
        }

        Animator anim = null;

        Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, isClosing ? R.anim.fade_out : R.anim.fade_in);

        // The circular reveal is used only on Lollipop and later, and only while searchCont is
        // attached, because a reveal animator needs an attached view.
        final boolean useReveal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && searchCont.isAttachedToWindow();

        if (useReveal) {
            int startRadius = 0;
            // The radius runs from 0 to searchCont's measured width, reversed on close. For
            // example, width 1080 gives 0→1080 to open and 1080→0 to close.
            int endRadius = searchCont.getMeasuredWidth();
            if (isClosing) {
                startRadius = endRadius;
                endRadius = 0;
            }

            anim = ViewAnimationUtils.createCircularReveal(searchCont, x, y, startRadius, endRadius);

            // Captures the outer view so the listener can hide the whole panel when the animation
            // ends.
            final Search self = this;

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isClosing)
                        closeKeyboard();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // With a reveal, closing resets the panel only when the animation ends.
                    // Opening shows the keyboard unless categories are on screen.
                    searchBg.setVisibility(isClosing ? INVISIBLE : VISIBLE);
                    if (isClosing) {
                        self.setVisibility(INVISIBLE);

                        hideCategories();
                        clearText();
                        rollList(ROLL_DOWN);
                        clearSearchList();
                    } else {
                        if (!categoriesShowing()) {
                            openKeyboard();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }


            });
        } else {
            // On the fade path the reset happens right away, without waiting for the fade.
            searchCont.startAnimation(fadeAnimation);
            startAnimation(fadeAnimation);
            if (isClosing) {
                closeKeyboard();
                clearText();
                hideCategories();
                rollList(ROLL_DOWN);
                clearSearchList();
            } else {
                // isAttachedToWindow exists only from KitKat, so older versions are treated as
                // attached.
                boolean windowAttached = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || searchCont.isAttachedToWindow();
                if (!categoriesShowing() && windowAttached) {
                    openKeyboard();
                }
            }
        }
        // The panel and container are made visible before the animation so both open and close
        // animations can be seen. A closing reveal hides the panel later, in onAnimationEnd.
        setVisibility(VISIBLE);
        searchCont.setVisibility(VISIBLE);
        searchBg.setVisibility(isClosing ? GONE : VISIBLE);
        if (!isClosing) {
            searchBg.startAnimation(fadeAnimation);
        }

        if (useReveal) {
            // The reveal runs for 200 ms.
            anim.setDuration(200);
            anim.start();
        } else {
            startAnimation(fadeAnimation);
            if (isClosing) {
                // On the fade path, closing hides the panel and its background immediately after
                // starting the fade.
                this.setVisibility(INVISIBLE);
                searchBg.setVisibility(INVISIBLE);
            } else {
                searchBg.setVisibility(VISIBLE);
            }
        }
    }

    private void clearText() {
        searchEdit.setText("");
    }

    /**
     * @return True if panel is currently showing, oterhwise false.
     */
    public boolean isShowing() {
        // Reflects only this view's own visibility, not the visibility of the list or results
        // cards.
        return getVisibility() == VISIBLE;
    }

    public boolean isListShowing() {
        return searchList.getVisibility() == VISIBLE;
    }
    
    public boolean isResultsShowing() {
        return searchResultsCont.getVisibility() == VISIBLE;
    }

    @Override
    public void showCategories(int tabType) {
        // Switching tabs also updates the editor hint before categories are shown.
        setVisibleTab(tabType);
        mCategoriesShowing = true;

        searchBg.setVisibility(VISIBLE);

        searchListCont.setVisibility(GONE);

        // The list card takes the raisedBg color while it holds categories; hideCategories
        // restores searchListBg.
        searchList.setCardBackgroundColor(Utils.getAttrColor(mContext, R.attr.raisedBg));

        final Animator animUp = ObjectAnimator.ofFloat(categoriesCont, "alpha", 0, 1);
        final Animator moveUp = ObjectAnimator.ofFloat(categoriesCont, "translationY", 5, 0);

        categoriesCont.clearAnimation();
        // The set fades categoriesCont from 0 to 1 alpha and lifts it from translationY 5 to 0. It
        // runs for 400 ms after a 350 ms start delay.
        final AnimatorSet set = new AnimatorSet();
        set.cancel();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container is made visible from the set's start callback, posted with the
                // set's start delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        categoriesCont.setVisibility(VISIBLE);
                    }
                }, set.getStartDelay());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });

        // Two separate play calls, with no ordering between them, let the fade and the move run
        // together.
        set.play(animUp);
        set.play(moveUp);

        set.setStartDelay(350);
        set.setDuration(400);
        set.start();

        // The categories list is filled for the same tab before the card is shown.
        categoriesListResults.initialize(tabType);

        searchList.setVisibility(VISIBLE);
    }

    @Override
    public void hideCategories() {
        // Clearing the flag lets the next reveal open the keyboard again.
        mCategoriesShowing = false;
        searchListCont.setVisibility(VISIBLE);
        searchList.setCardBackgroundColor(Utils.getAttrColor(mContext, R.attr.searchListBg));
        categoriesCont.setVisibility(GONE);
    }

    public boolean categoriesShowing() {
        return mCategoriesShowing;
    }

    public class EnterKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Submits only on the Enter key-up, so one press submits once.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
                submitSearch();
            // Returning false leaves the key event unconsumed, so it can still reach other
            // handling.
            return false;
        }
    }

    public class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            final String txt = s.toString();

            // Zero characters hide the cancel button. One or two show it. In both cases the quick
            // results roll up.
            if (txt.length() <= 2) {
                if (txt.length() == 0) {
                    hideCancelButton();
                } else {
                    showCancelButton();
                }

                rollUpResults();
            } else {
                showCancelButton();
                // Three or more characters trigger a quick search through the one-argument
                // presenter call on every change. For example, typing "cam" sends "cam".
                presenter.submitSearch(txt);
            }
        }

    }

}
