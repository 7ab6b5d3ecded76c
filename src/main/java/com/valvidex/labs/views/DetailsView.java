/*
 * Shows one item's detail page inside a scroll view: a description with a show-more toggle,
 * metadata rows, up to three release rows, action buttons and a loading and error area. A
 * DetailsPresenter created in the constructor drives the page through the IDetailsView callbacks.
 * After inflation the view binds its children, hands itself to the presenter and asks it to check
 * install state and release channels. It repeats those checks, plus available releases, whenever
 * window focus changes. Presenter registration follows window attach and detach, and the email and
 * link rows act on Hub.mItem or on their own text when clicked.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvidex.labs.CustomTagHandler;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.entities.ShowReleaseChanDialog;
import com.valvidex.labs.interfaces.IDetailsView;
import com.valvidex.labs.presenters.DetailsPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetailsView extends NestedScrollView implements IDetailsView {

    Context mContext;

    DetailsPresenter presenter;
    /**
     * Created in onFinishInflate with Locale.US so the digits are ASCII whatever the device
     * locale; setReleaseDetails needs it to be set before the presenter sends release data.
     */
    SimpleDateFormat dateFormat;

    /**
     * Ellipsized short form of the description; bigDescription holds the same rendered text in
     * full and replaces it once show_more is tapped.
     */
    @BindView(R.id.description) EllipsizingTextView description;
    @BindView(R.id.big_description) TextView bigDescription;
    @BindView(R.id.show_more) TextView showMore;

    @BindView(R.id.category) TextView category;
    @BindView(R.id.size) TextView size;

    @BindView(R.id.date) TextView date;
    @BindView(R.id.date_1) TextView date1;
    @BindView(R.id.date_2) TextView date2;
    @BindView(R.id.date_3) TextView date3;

    /**
     * Three fixed release rows; the int type passed to setReleaseStarred and setReleaseDetails
     * picks row 0, 1 or 2, and any other value changes no view.
     */
    @BindView(R.id.release_table_1) TableRow release1;
    @BindView(R.id.release_table_2) TableRow release2;
    @BindView(R.id.release_table_3) TableRow release3;

    @BindView(R.id.channel_1) TextView channel1;
    @BindView(R.id.channel_2) TextView channel2;
    @BindView(R.id.channel_3) TextView channel3;

    @BindView(R.id.star_1) ImageView star1;
    @BindView(R.id.star_2) ImageView star2;
    @BindView(R.id.star_3) ImageView star3;

    @BindView(R.id.email) TextView email;
    @BindView(R.id.permission) TextView permission;
    @BindView(R.id.forum_url) TextView forumUrl;
    @BindView(R.id.source_url) TextView sourceUrl;

    @BindView(R.id.details_cont) LinearLayout detailsCont;
    @BindView(R.id.details_loading) ProgressBar progressBar;

    @BindView(R.id.uninstall_button) UninstallButton uninstallButton;
    @BindView(R.id.xposed_enable_toggle_button) XposedEnableToggleButton xposedEnableButton;
    @BindView(R.id.release_channel_button) ReleaseChannelButton releaseChannelButton;
    @BindView(R.id.changelog_button) ChangelogButton changelogButton;
    @BindView(R.id.discuss_button) DiscussButton discussButton;

    @BindView(R.id.details_loading_error) LinearLayout loadingError;
    @BindView(R.id.error_text) TextView errorText;
    @BindView(R.id.retry_button) DetailsRetryButton retryButton;
    @BindView(R.id.fail_button) DetailsFailButton failButton;

    /**
     * One-way swap that hides the ellipsized text and the link and shows the full description;
     * nothing in this class switches back.
     */
    @OnClick(R.id.show_more)
    void toggleDescription() {
        description.setVisibility(GONE);
        bigDescription.setVisibility(VISIBLE);
        showMore.setVisibility(GONE);
    }

    /**
     * A tap anywhere in the release table acts like a tap on the release-channel text and posts a
     * ShowReleaseChanDialog event on the shared bus.
     */
    @OnClick(R.id.release_table)
    void releasesClicked() { onReleaseChannelTextClicked(); }

    /**
     * The address, title and package name come from the shared Hub.mItem, not from the text shown
     * in the email row.
     */
    @OnClick(R.id.email)
    void emailClick() { Utils.launchEmail(mContext, Hub.mItem.email,
            Hub.mItem.title, Hub.mItem.packageName); }

    /**
     * Opens the URL currently displayed in the row, trimmed of surrounding whitespace by getText.
     */
    @OnClick(R.id.forum_url)
    void forumClick() { Utils.launchUrl(mContext, getText(forumUrl), true); }

    @OnClick(R.id.source_url)
    void sourceClick() { Utils.launchUrl(mContext, getText(sourceUrl)); }

    /**
     * The presenter exists from construction on, but the child views are only bound later in
     * onFinishInflate, so presenter callbacks arriving before then find null fields.
     */
    public DetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        presenter = new DetailsPresenter(context);
    }

    public void onReleaseChannelTextClicked() {
        Hub.getEventBus().post(new ShowReleaseChanDialog());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (presenter != null) presenter.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        presenter.unregister();
    }

    /**
     * hasWindowFocus is not checked, so install state, channels and available releases are queried
     * again on every focus change, gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        presenter.checkAppInstalled();
        presenter.checkReleaseChans();
        presenter.checkAvailableReleases();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because every @BindView field used below stays null until this
        // line fills it.
        ButterKnife.bind(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        uninstallButton.updateButton(mContext.getString(R.string.uninstall_button_title));
        retryButton.updateButton(mContext.getString(R.string.details_retry_button_title));
        failButton.updateButton(mContext.getString(R.string.details_fail_button_title));
        changelogButton.updateButton(mContext.getString(R.string.changelog_button_title));
        discussButton.updateButton(mContext.getString(R.string.discuss_button_title));

        // The view listener is set before the checks below so the presenter has a view to report
        // its results to.
        presenter.setViewListener(this);

        Utils.colorizeIndeterminateDrawable(progressBar,
                Utils.getAttrColor(mContext, R.attr.themeTextSecondary));

        // Initial checks only; available releases are first requested from onWindowFocusChanged.
        presenter.checkAppInstalled();
        presenter.checkReleaseChans();
    }

    /**
     * Tints the first compound drawable of text, index 0, which is the left one. mutate() gives
     * this view its own drawable state so the filter does not spread to other views sharing the
     * resource. Re-setting passes null for the top, right and bottom slots, so those drawables are
     * dropped.
     */
    public void colorizeIcons(int color, TextView text) {
        Drawable d = text.getCompoundDrawables()[0].mutate();
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        text.setCompoundDrawables(d, null, null, null);
    }

    /**
     * Applies one accent color to the links, row icons, channel badges and buttons, including the
     * retry and fail buttons of the error area.
     */
    @Override
    public void setColors(int color) {
        showMore.setTextColor(color);
        discussButton.textColor(color);
        discussButton.launchIconColor(color);

        description.setLinkTextColor(color);
        bigDescription.setLinkTextColor(color);

        colorizeIcons(color, category);
        colorizeIcons(color, size);
        colorizeIcons(color, date);
        colorizeIcons(color, permission);
        colorizeIcons(color, email);
        colorizeIcons(color, forumUrl);
        colorizeIcons(color, sourceUrl);

        Utils.getTintedDrawable(channel1.getBackground(), color);
        Utils.getTintedDrawable(channel2.getBackground(), color);
        Utils.getTintedDrawable(channel3.getBackground(), color);

        uninstallButton.buttonColor(color);
        releaseChannelButton.buttonColor(color);
        changelogButton.buttonColor(color);
        xposedEnableButton.buttonColor(color);

        retryButton.buttonColor(color);
        failButton.buttonColor(color);
    }

    @Override
    public void uninstallButtonVisibility(boolean visibility) {
        uninstallButton.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void discussButtonVisibility(boolean visibility) {
        discussButton.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void discussButtonUrl(String url) {
        discussButton.setUrl(url);
    }

    @Override
    public void releaseChannelButtonVisibility(boolean visibility) {
        releaseChannelButton.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void changelogButtonVisibility(boolean visibility) {
        changelogButton.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void releaseChannelButtonName(String name) {
        releaseChannelButton.updateButton(name);
    }

    /**
     * The network error and the failure share the loadingError container and errorText and differ
     * only in which of the retry or fail buttons is shown; each hide method just hides the
     * container.
     */
    @Override
    public void showNetworkError() {
        retryButton.setVisibility(VISIBLE);
        failButton.setVisibility(GONE);

        loadingError.setVisibility(VISIBLE);
        errorText.setText(R.string.details_network_issue);
    }

    @Override
    public void hideNetworkError() {
        loadingError.setVisibility(GONE);
    }

    @Override
    public void showFailed() {
        retryButton.setVisibility(GONE);
        failButton.setVisibility(VISIBLE);

        loadingError.setVisibility(VISIBLE);
        errorText.setText(R.string.details_fail_message);
    }

    @Override
    public void hideFailed() {
        loadingError.setVisibility(GONE);
    }

    @Override
    public void showDetails() {
        detailsCont.setVisibility(VISIBLE);
    }

    @Override
    public void hideDetails() {
        detailsCont.setVisibility(GONE);
    }

    /**
     * Null or empty hides the row; otherwise the URL becomes the row text that forumClick later
     * opens.
     */
    @Override
    public void setForumUrl(String url) {
        if (url == null || url.isEmpty()) forumUrl.setVisibility(GONE);
        else forumUrl.setText(url);
    }

    @Override
    public void setSourceUrl(String url) {
        if (url == null || url.isEmpty()) sourceUrl.setVisibility(GONE);
        else sourceUrl.setText(url);
    }

    @Override
    public void setDescriptionText(String desc) {
        // Null becomes empty so that replaceAll and Html.fromHtml always receive a string.
        if (desc == null) desc = "";

        // Html.fromHtml treats raw line breaks as whitespace, so each CRLF pair becomes a <br />
        // tag; a lone line feed is not matched and still collapses into a space.
        desc = desc.replaceAll("\r\n", "<br />");

        // Shows the show-more link only while the short view reports that its text is cut off.
        EllipsizingTextView.EllipsizeListener discListener = new EllipsizingTextView.EllipsizeListener() {
            @Override
            public void ellipsizeStateChanged(boolean ellipsized) {
                showShowMore(ellipsized ? VISIBLE : GONE);
            }
        };

        // One Spanned is shared by both views; Html passes the tags it does not recognise to
        // CustomTagHandler.
        Spanned renderedHtml = Html.fromHtml(desc, null, new CustomTagHandler());

        description.setText(renderedHtml, TextView.BufferType.SPANNABLE);
        bigDescription.setText(renderedHtml);

        description.addEllipsizeListener(discListener);
    }

    @Override
    public void setEmailText(String emailText) {
        if (emailText == null || emailText.isEmpty()) email.setVisibility(GONE);
        else email.setText(emailText);
    }

    @Override
    public void xposedToggleButtonVisibility(boolean visibility) {
        xposedEnableButton.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void xposedToggleButtonEnabled(boolean enabled) {
        xposedEnableButton.setButtonEnabled(enabled);
    }

    /**
     * INVISIBLE rather than GONE keeps the star's space reserved, so hiding it does not shift the
     * rest of the row.
     */
    @Override
    public void setReleaseStarred(int type, boolean starred) {
        switch (type) {
            case 0:
                star1.setVisibility(starred ? VISIBLE : INVISIBLE);
                break;
            case 1:
                star2.setVisibility(starred ? VISIBLE : INVISIBLE);
                break;
            case 2:
                star3.setVisibility(starred ? VISIBLE : INVISIBLE);
                break;
        }
    }

    /**
     * Fills release row type (0 to 2) with a label of the form yyyy-MM-dd (version name) and with
     * the channel name, then makes the row visible. For example, a version_name of 1.4 gives the
     * formatted date followed by (1.4). The date text is colored themeText when the build is
     * installed and themeTextSecondary otherwise.
     */
    @Override
    public void setReleaseDetails(int type, Build build, String channelName, boolean installed) {
        // Date reads the result of Utils.parseTimestamp as milliseconds since the epoch; this runs
        // before the switch, even for an out-of-range type.
        Date date = new Date(Utils.parseTimestamp(build.timestamp));

        String dateName = String.format("%s (%s)", dateFormat.format(date), build.version_name);

        switch (type) {
            case 0:
                release1.setVisibility(VISIBLE);
                this.date1.setText(dateName);
                this.channel1.setText(channelName);

                date1.setTextColor(Utils.getAttrColor(mContext, installed
                        ? R.attr.themeText
                        : R.attr.themeTextSecondary));
                break;
            case 1:
                release2.setVisibility(VISIBLE);
                this.date2.setText(dateName);
                this.channel2.setText(channelName);

                date2.setTextColor(Utils.getAttrColor(mContext, installed
                        ? R.attr.themeText
                        : R.attr.themeTextSecondary));
                break;
            case 2:
                release3.setVisibility(VISIBLE);
                this.date3.setText(dateName);
                this.channel3.setText(channelName);

                date3.setTextColor(Utils.getAttrColor(mContext, installed
                        ? R.attr.themeText
                        : R.attr.themeTextSecondary));
                break;
        }
    }

    /**
     * Called by the ellipsize listener with either VISIBLE or GONE.
     */
    public void showShowMore(int visibility) {
        showMore.setVisibility(visibility);
    }

    @Override
    public void setCategoryText(String categoryText) {
        if (categoryText.isEmpty()) category.setVisibility(GONE);
        else category.setText(categoryText);
    }

    @Override
    public void setSizeText(String sizeText) {
        size.setText(sizeText);
    }

    @Override
    public void setPermissionText(String permissionText) {
        if (permissionText.isEmpty()) permission.setVisibility(GONE);
        else permission.setText(permissionText);
    }

    /**
     * Returns the row's text, trimmed, which the click handlers use as the URL to open.
     */
    private String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void startProgressBar() {
        progressBar.setVisibility(VISIBLE);
    }
}
