/*
 * Holds one cached discover entry as a Realm model: text fields such as title, content, summary,
 * url, thumbnail, banner, categories and author name, two dates and several int counters and
 * sizes. As in AppCache, each public getter and setter goes through the realmGet$/realmSet$ pair,
 * which reads or writes the private field on a plain instance and can be overridden by a
 * RealmObjectProxy subclass. No value is validated or derived.
 */
package com.valvidex.labs.realm;

import io.realm.DiscoverCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class DiscoverCache extends RealmObject implements DiscoverCacheRealmProxyInterface {
    private String title;
    private String content;
    private String url;
    private Date modified;
    /**
     * date and modified are separate Dates; nothing orders them or requires modified to fall at or
     * after date, and both are null until set.
     */
    private Date date;
    /**
     * id defaults to 0, so an entry whose id was never set reads as 0 and this class cannot tell
     * it apart from an entry whose real id is 0.
     */
    private int id;
    private String thumbnail;
    private String summary;
    /**
     * categories is a single String; nothing here splits or parses it.
     */
    private String categories;
    private String authorName;
    private int commentCount;
    private String banner;
    /**
     * Banner width and height are plain ints stored apart from the banner string and are not
     * checked against it. A caller computing an aspect ratio must guard against a height of 0:
     * with width 640 and height 0, integer division 640 / 0 throws ArithmeticException.
     */
    private int bannerWidth;
    private int bannerHeight;

    /**
     * For a plain new DiscoverCache() the instanceof check fails, so the object starts with only
     * the default field values and no Realm context.
     */
    public DiscoverCache() {
        // A managed proxy needs its Realm context bound before use.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /* Getters and Setters */

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public void setThumbnail(String thumbnail) {
        realmSet$thumbnail(thumbnail);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    public String getCategories() {
        return realmGet$categories();
    }

    public void setCategories(String categories) {
        realmSet$categories(categories);
    }

    public int getCommentCount() {
        return realmGet$commentCount();
    }

    public void setCommentCount(int commentCount) {
        realmSet$commentCount(commentCount);
    }

    public String getAuthorName() {
        return realmGet$authorName();
    }

    public void setAuthorName(String authorName) {
        realmSet$authorName(authorName);
    }

    public Date getModified() {
        return realmGet$modified();
    }

    public void setModified(Date modified) {
        realmSet$modified(modified);
    }

    public String getBanner() {
        return realmGet$banner();
    }

    public void setBanner(String banner) {
        realmSet$banner(banner);
    }

    public int getBannerHeight() {
        return realmGet$bannerHeight();
    }

    public void setBannerHeight(int bannerHeight) {
        realmSet$bannerHeight(bannerHeight);
    }

    public int getBannerWidth() {
        return realmGet$bannerWidth();
    }

    public void setBannerWidth(int bannerWidth) {
        realmSet$bannerWidth(bannerWidth);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    /**
     * Every public getter above returns its realmGet$ result unchanged, and these methods return
     * the fields directly, so a null String or Date stays null.
     */
    @Override
    public String realmGet$authorName() {
        return authorName;
    }

    @Override
    public String realmGet$banner() {
        return banner;
    }

    @Override
    public int realmGet$bannerHeight() {
        return bannerHeight;
    }

    @Override
    public int realmGet$bannerWidth() {
        return bannerWidth;
    }

    @Override
    public String realmGet$categories() {
        return categories;
    }

    @Override
    public int realmGet$commentCount() {
        return commentCount;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$modified() {
        return modified;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * The realmSet$ methods assign without any checks, so a later call overwrites an earlier one
     * and null is stored as given.
     */
    @Override
    public void realmSet$authorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public void realmSet$banner(String banner) {
        this.banner = banner;
    }

    @Override
    public void realmSet$bannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    @Override
    public void realmSet$bannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    @Override
    public void realmSet$categories(String categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$commentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$modified(Date modified) {
        this.modified = modified;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
