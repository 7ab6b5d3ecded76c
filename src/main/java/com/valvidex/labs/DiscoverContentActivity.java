/*
 * Displays one cached Discover article. The id from the intent selects a DiscoverCache row from
 * Realm, whose banner, author, date and title fill the collapsing header. Its HTML body is wrapped
 * in a styled page and loaded into DiscoverWebView, which calls webViewComplete once the content
 * has height; that reveals the article container. The options menu switches a stored theme
 * preference and recreates the activity, opens the page in a browser, or shares the title and URL.
 * The Realm instance opened in onCreate stays open for the activity's life and is closed in
 * onDestroy.
 */
package com.valvidex.labs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvidex.labs.realm.DiscoverCache;

import io.realm.Realm;

public class DiscoverContentActivity extends AppCompatActivity {

    Toolbar toolbar;

    CollapsingToolbarLayout collapsingToolbarLayout;

    ImageView header;

    DiscoverWebView webView;

    LinearLayout discoverCont;

    TextView discoverAuthor;

    TextView discoverDate;

    String mDiscoverTitle;
    String mDiscoverUrl;
    Context mContext;
    DiscoverCache mDiscover;
    /**
     * Set on the first report of rendered content, so the container is shown only once.
     */
    boolean mWebViewComplete;
    Realm mRealm;

    private ShareActionProvider mShareActionProvider;


    /**
     * Opens the article URL with the comments anchor appended.
     */
    void forumLinkClicked() {
        Utils.launchUrl(mContext, mDiscoverUrl + "#disqus_thread");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // views pick them up.
        setTheme(Utils.getDiscoverSetTheme());
        Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_content);
        this.mContext = this;

        ButterKnife.bind(this);

        // A missing extra falls back to id 0.
        final int discoverId = getIntent().getIntExtra("discover_id", 0);
        mRealm = Hub.getRealmInstance();
        mDiscover = checkDb(mRealm, discoverId);

        mDiscoverUrl = mDiscover.getUrl();
        mDiscoverTitle = mDiscover.getTitle();
        Hub.getPicasso().load(mDiscover.getBanner()).placeholder(R.drawable.loading_banner).fit().centerCrop().into(header);

        discoverAuthor.setText(mContext.getString(R.string.discover_posted_by, mDiscover.getAuthorName()));
        discoverDate.setText(com.valvidex.labs.one.util.Utils.getRelativeDate(mDiscover.getDate().getTime(), "US/Eastern"));

        setupWebView();

        collapsingToolbarLayout.setExpandedTitleColor(Utils.getColor(mContext, R.color.white));
        collapsingToolbarLayout.setTitle(Html.fromHtml(mDiscoverTitle));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EventHelper.ArticleLoaded(mDiscoverTitle, mDiscover.getAuthorName());
    }

    private void setupWebView() {
        webView.setActivity((DiscoverContentActivity) mContext);
        // Every link tapped inside the article goes to Utils.launchUrl; returning true stops the
        // WebView from navigating itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.launchUrl(mContext, url, true);
                return true;
            }
        });

        WebSettings websetting = webView.getSettings();
        websetting.setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is available from KitKat, so older versions use NORMAL; the helper also
        // falls back to NORMAL if setting it throws.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTextAutosizingLayoutAlgorithm( websetting );
        } else {
            setNormalLayoutAlgorithm( websetting );
        }
        websetting.setJavaScriptEnabled(true);

        TypedValue t = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.font_articles, t, true);

        // The article font attribute is read in pixels and converted to dp, which is the unit used
        // for the WebView's default font size.
        int fontSize = (int) Utils.pxToDp(mContext, com.valvidex.labs.one.util.Utils.getAttrFont(mContext, R.attr.font_articles));
        websetting.setDefaultFontSize( fontSize );
        webView.setBackgroundColor(Utils.getAttrColor(mContext, R.attr.gridviewBg));

        String fontColor;
        // Text colour follows the current theme: white on dark, black on light.
        if (Utils.isDarkTheme(mContext)) {
            fontColor = "#FFF";
        } else {
            fontColor = "#000";
        }
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><style>body {color: "+ fontColor + "; line-height: 1.5;}a {color: #edb02d; text-decoration:none}img {max-width: 100%; width:auto; height: auto;}iframe {width: auto; height: auto; display: block;}.vidwrapper { position: relative; padding-bottom: 56.25%; /* 16:9 */ padding-top: 25px; height: 0;}.vidwrapper iframe { position: absolute; top: 0; left: 0; width: 100%; height: 100%;}</style><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>";
        // Paragraphs holding only a non-breaking space are removed before the body is closed.
        content += mDiscover.getContent().replaceAll("<p>&nbsp;</p>", "") + "</body></html>";
        // Each iframe is wrapped in a vidwrapper div, whose padding-bottom of 56.25% keeps a 16:9
        // box. For example, 360px of width gives 202.5px of height, plus the 25px top padding.
        content = content.replaceAll("(<iframe.*?</iframe>)", "<div class=\"vidwrapper\">$1</div>");
        // The UTF-8 encoding here matches the meta tag and the default encoding set above.
        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "about:blank");
    }

    private void setNormalLayoutAlgorithm( final WebSettings webSettings ) {
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    private void setTextAutosizingLayoutAlgorithm( final WebSettings webSettings ) {
        try {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception ex) {
            setNormalLayoutAlgorithm(webSettings);
        }
    }

    /**
     * Returns the first row whose id equals the given value.
     */
    public DiscoverCache checkDb(Realm realm, int id) {
        return realm.where(DiscoverCache.class).equalTo("id", Integer.valueOf(id)).findFirst();
    }

    /**
     * Called from DiscoverWebView.invalidate, which fires on many redraws; the flag turns later
     * calls into no-ops.
     */
    public void webViewComplete() {
        if( mWebViewComplete )
            return;

        mWebViewComplete = true;
        discoverCont.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the activity so that it follows the
        // screen's lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.switch_theme:
                // Stores the opposite of the current theme: dark stores 1 and light stores 0.
                // recreate then reruns onCreate, where setTheme applies the theme again.
                int toggle;
                if (Utils.isDarkTheme(mContext)) {
                    toggle = 1;
                } else {
                    toggle = 0;
                }
                Hub.getSharedPrefsHelper().setPref("discover_theme", toggle);
                DiscoverContentActivity dca = (DiscoverContentActivity) mContext;
                dca.recreate();
                return true;

            case R.id.browser_launch:
                Utils.launchUrl(mContext, mDiscoverUrl);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_discover_content, menu);
        MenuItem toggle = menu.findItem(R.id.switch_theme);
        String whichToggle;
        // The label names the theme that the toggle switches to.
        if (Utils.isDarkTheme(mContext)) {
            whichToggle = "Light";
        } else {
            whichToggle = "Dark";
        }
        toggle.setTitle(String.format(mContext.getString(R.string.discover_cover_theme), whichToggle));
        MenuItem shareMenuItem = menu.findItem(R.id.share);
        // Kept so onPrepareOptionsMenu can refresh the share intent with the article title and
        // URL.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Runs each time the menu is prepared, so the share target always carries the current
        // title and URL.
        com.valvidex.labs.one.util.Utils.updateShareIntent(mShareActionProvider, mDiscoverTitle, mDiscoverUrl);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate, after which mDiscover, a Realm object, should no
        // longer be read.
        mRealm.close();
    }
}
