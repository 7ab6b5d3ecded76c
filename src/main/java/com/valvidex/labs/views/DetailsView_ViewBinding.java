/*
 * Connects DetailsView's @BindView fields and @OnClick methods to the inflated views and undoes
 * that again on unbind. ButterKnife.bind(this) in DetailsView finds this class by its name and
 * passes the view itself as source. Each field is looked up by id and type-checked. Each clickable
 * view also gets a debounced listener that calls back into the target, and is kept in a private
 * field so unbind can detach it. unbind nulls every field and listener and may run only once.
 */
package com.valvidex.labs.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvidex.labs.R;

public class DetailsView_ViewBinding<T extends DetailsView> implements Unbinder {
    /**
     * Cleared at the end of unbind; a null target marks the bindings as already released.
     */
    protected T target;

    /**
     * Views that carry a click listener, held so that unbind can remove those listeners;
     * release_table has a click method but no field in the target.
     */
    private View showMoreView;
    private View emailView;
    private View forumUrlView;
    private View sourceUrlView;
    private View releaseTableView;

    /**
     * Lookups throw if an id is missing from the layout or its view has the wrong type, and the
     * message quotes the field or method name, so a layout mismatch fails while binding rather
     * than later.
     */
    public DetailsView_ViewBinding(final T target, View source) {
        this.target = target;

        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EllipsizingTextView.class);
        target.bigDescription = Utils.findRequiredViewAsType(source, R.id.big_description, "field 'bigDescription'", TextView.class);
        // A view with both a field and a click method is found once as a plain View and then cast
        // for the field, so the listener goes on that same instance.
        View view = Utils.findRequiredView(source, R.id.show_more, "field 'showMore' and method 'toggleDescription'");
        target.showMore = Utils.castView(view, R.id.show_more, "field 'showMore'", TextView.class);
        showMoreView = view;
        // DebouncingOnClickListener ignores further clicks until the first one's handling has
        // finished on the main thread, so a quick double tap calls toggleDescription only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleDescription();
            }
        });
        target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.date1 = Utils.findRequiredViewAsType(source, R.id.date_1, "field 'date1'", TextView.class);
        target.date2 = Utils.findRequiredViewAsType(source, R.id.date_2, "field 'date2'", TextView.class);
        target.date3 = Utils.findRequiredViewAsType(source, R.id.date_3, "field 'date3'", TextView.class);
        target.release1 = Utils.findRequiredViewAsType(source, R.id.release_table_1, "field 'release1'", TableRow.class);
        target.release2 = Utils.findRequiredViewAsType(source, R.id.release_table_2, "field 'release2'", TableRow.class);
        target.release3 = Utils.findRequiredViewAsType(source, R.id.release_table_3, "field 'release3'", TableRow.class);
        target.channel1 = Utils.findRequiredViewAsType(source, R.id.channel_1, "field 'channel1'", TextView.class);
        target.channel2 = Utils.findRequiredViewAsType(source, R.id.channel_2, "field 'channel2'", TextView.class);
        target.channel3 = Utils.findRequiredViewAsType(source, R.id.channel_3, "field 'channel3'", TextView.class);
        target.star1 = Utils.findRequiredViewAsType(source, R.id.star_1, "field 'star1'", ImageView.class);
        target.star2 = Utils.findRequiredViewAsType(source, R.id.star_2, "field 'star2'", ImageView.class);
        target.star3 = Utils.findRequiredViewAsType(source, R.id.star_3, "field 'star3'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'emailClick'");
        target.email = Utils.castView(view, R.id.email, "field 'email'", TextView.class);
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.emailClick();
            }
        });
        target.permission = Utils.findRequiredViewAsType(source, R.id.permission, "field 'permission'", TextView.class);
        view = Utils.findRequiredView(source, R.id.forum_url, "field 'forumUrl' and method 'forumClick'");
        target.forumUrl = Utils.castView(view, R.id.forum_url, "field 'forumUrl'", TextView.class);
        forumUrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forumClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.source_url, "field 'sourceUrl' and method 'sourceClick'");
        target.sourceUrl = Utils.castView(view, R.id.source_url, "field 'sourceUrl'", TextView.class);
        sourceUrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sourceClick();
            }
        });
        target.detailsCont = Utils.findRequiredViewAsType(source, R.id.details_cont, "field 'detailsCont'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.details_loading, "field 'progressBar'", ProgressBar.class);
        target.uninstallButton = Utils.findRequiredViewAsType(source, R.id.uninstall_button, "field 'uninstallButton'", UninstallButton.class);
        target.xposedEnableButton = Utils.findRequiredViewAsType(source, R.id.xposed_enable_toggle_button, "field 'xposedEnableButton'", XposedEnableToggleButton.class);
        target.releaseChannelButton = Utils.findRequiredViewAsType(source, R.id.release_channel_button, "field 'releaseChannelButton'", ReleaseChannelButton.class);
        target.changelogButton = Utils.findRequiredViewAsType(source, R.id.changelog_button, "field 'changelogButton'", ChangelogButton.class);
        target.discussButton = Utils.findRequiredViewAsType(source, R.id.discuss_button, "field 'discussButton'", DiscussButton.class);
        target.loadingError = Utils.findRequiredViewAsType(source, R.id.details_loading_error, "field 'loadingError'", LinearLayout.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
        target.retryButton = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'retryButton'", DetailsRetryButton.class);
        target.failButton = Utils.findRequiredViewAsType(source, R.id.fail_button, "field 'failButton'", DetailsFailButton.class);
        // release_table is bound only for its click; the rows and text views inside it are the
        // separate fields found above.
        view = Utils.findRequiredView(source, R.id.release_table, "method 'releasesClicked'");
        releaseTableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.releasesClicked();
            }
        });
    }

    /**
     * A second call to unbind finds target already null and throws.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields drops the target's references to its child views.
        target.description = null;
        target.bigDescription = null;
        target.showMore = null;
        target.category = null;
        target.size = null;
        target.date = null;
        target.date1 = null;
        target.date2 = null;
        target.date3 = null;
        target.release1 = null;
        target.release2 = null;
        target.release3 = null;
        target.channel1 = null;
        target.channel2 = null;
        target.channel3 = null;
        target.star1 = null;
        target.star2 = null;
        target.star3 = null;
        target.email = null;
        target.permission = null;
        target.forumUrl = null;
        target.sourceUrl = null;
        target.detailsCont = null;
        target.progressBar = null;
        target.uninstallButton = null;
        target.xposedEnableButton = null;
        target.releaseChannelButton = null;
        target.changelogButton = null;
        target.discussButton = null;
        target.loadingError = null;
        target.errorText = null;
        target.retryButton = null;
        target.failButton = null;

        // Each anonymous listener captures target, so removing them drops the child views'
        // references back to it.
        showMoreView.setOnClickListener(null);
        showMoreView = null;
        emailView.setOnClickListener(null);
        emailView = null;
        forumUrlView.setOnClickListener(null);
        forumUrlView = null;
        sourceUrlView.setOnClickListener(null);
        sourceUrlView = null;
        releaseTableView.setOnClickListener(null);
        releaseTableView = null;

        // Cleared last; this is what makes a repeated unbind throw.
        this.target = null;
    }
}
