/*
 * Connects an InfoActivity to its layout. The constructor looks up each view by id in source,
 * stores it in the activity's package-private fields, and attaches debounced click listeners that
 * call the activity's click methods. Views that carry listeners are also kept in private fields so
 * that unbind can detach them later. unbind clears every field both on the activity and here, and
 * an instance can be unbound only once.
 */
package com.valvidex.labs;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InfoActivity_ViewBinding<T extends InfoActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind; a null value marks the bindings as
     * cleared.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the listener set on this header; the fields below serve
     * the same purpose for the other click targets.
     */
    private View creditsHeaderView;

    private View translationsHeaderView;

    private View librariesHeaderView;

    private View aboutChangelogView;
    private View aboutThreadLinkView;
    private View aboutTelegramLinkView;
    private View aboutTranslateLinkView;
    private View aboutSourceLinkView;

    public InfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // missing or the view has another type, so layout ids and field types must agree.
        target.versionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionText'", TextView.class);
        target.aboutSummary = Utils.findRequiredViewAsType(source, R.id.about_summary, "field 'aboutSummary'", TextView.class);
        target.copyrightName = Utils.findRequiredViewAsType(source, R.id.copyright_name, "field 'copyrightName'", TextView.class);
        target.creditsContentCont = Utils.findRequiredViewAsType(source, R.id.credits_content_cont, "field 'creditsContentCont'", LinearLayout.class);

        // The header is both a bound field and a click target, so it is looked up once as a plain
        // View, then cast for the field and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.credits_header, "field 'creditsHeader' and method 'creditsClick'");
        target.creditsHeader = Utils.castView(view, R.id.credits_header, "field 'creditsHeader'", RelativeLayout.class);
        creditsHeaderView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a fast double tap does not
        // immediately flip the section back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.creditsClick();
            }
        });

        target.creditsArrow = Utils.findRequiredViewAsType(source, R.id.credits_arrow, "field 'creditsArrow'", ImageView.class);
        target.translationsContentCont = Utils.findRequiredViewAsType(source, R.id.translations_content_cont, "field 'translationsContentCont'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.translations_header, "field 'translationsHeader' and method 'translationsClick'");
        target.translationsHeader = Utils.castView(view, R.id.translations_header, "field 'translationsHeader'", RelativeLayout.class);
        translationsHeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.translationsClick();
            }
        });

        target.translationsArrow = Utils.findRequiredViewAsType(source, R.id.translations_arrow, "field 'translationsArrow'", ImageView.class);
        target.librariesContentCont = Utils.findRequiredViewAsType(source, R.id.libraries_content_cont, "field 'librariesContentCont'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.libraries_header, "field 'librariesHeader' and method 'librariesClick'");
        target.librariesHeader = Utils.castView(view, R.id.libraries_header, "field 'librariesHeader'", RelativeLayout.class);
        librariesHeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.librariesClick();
            }
        });

        target.librariesArrow = Utils.findRequiredViewAsType(source, R.id.libraries_arrow, "field 'librariesArrow'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // The changelog and link views are click targets only; no activity field receives them, so
        // the description names only the method.
        view = Utils.findRequiredView(source, R.id.about_changelog, "method 'changelogClick'");
        aboutChangelogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changelogClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.about_thread_link, "method 'threadLinkClick'");
        aboutThreadLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.threadLinkClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.about_telegram_link, "method 'telegramLinkClick'");
        aboutTelegramLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.telegramLinkClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.about_translate_link, "method 'translateLinkClick'");
        aboutTranslateLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.translateLinkClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.about_source_link, "method 'sourceLinkClick'");
        aboutSourceLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sourceLinkClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the activity's fields drops its references to the views; any later use of them
        // in the activity would hit null.
        target.versionText = null;
        target.aboutSummary = null;
        target.copyrightName = null;
        target.creditsContentCont = null;
        target.creditsHeader = null;
        target.creditsArrow = null;
        target.translationsContentCont = null;
        target.translationsHeader = null;
        target.translationsArrow = null;
        target.librariesContentCont = null;
        target.librariesHeader = null;
        target.librariesArrow = null;
        target.toolbar = null;
        // Each stored view has its listener removed before the reference is dropped, so the views
        // no longer call into the activity.
        creditsHeaderView.setOnClickListener(null);
        creditsHeaderView = null;
        translationsHeaderView.setOnClickListener(null);
        translationsHeaderView = null;
        librariesHeaderView.setOnClickListener(null);
        librariesHeaderView = null;
        aboutChangelogView.setOnClickListener(null);
        aboutChangelogView = null;
        aboutThreadLinkView.setOnClickListener(null);
        aboutThreadLinkView = null;
        aboutTelegramLinkView.setOnClickListener(null);
        aboutTelegramLinkView = null;
        aboutTranslateLinkView.setOnClickListener(null);
        aboutTranslateLinkView = null;
        aboutSourceLinkView.setOnClickListener(null);
        aboutSourceLinkView = null;
        // Cleared last so that the null check above trips on any further call.
        this.target = null;
    }
}
