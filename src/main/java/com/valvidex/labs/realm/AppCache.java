/*
 * Holds one cached app record as a Realm model: title, links, ratings, release-channel build data,
 * payment flags and category strings, each kept in a private field. Every public getter and setter
 * delegates to its matching realmGet$ or realmSet$ method instead of touching the field, so a
 * RealmObjectProxy subclass that overrides that pair changes where values are read from and
 * written to. On a plain instance the pair simply reads or writes the fields declared below. No
 * method validates, converts or derives a value; what goes in through a setter comes back
 * unchanged from the getter.
 */
package com.valvidex.labs.realm;

import io.realm.AppCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class AppCache extends RealmObject implements AppCacheRealmProxyInterface {

    /**
     * Until set, Strings and Dates hold null and numbers and booleans hold 0 or false, and the
     * getters return those defaults as they are, so every String and Date getter can return null
     * on a record that was never filled in.
     */
    private String title;
    private String uuid;
    private String packageName;
    private String bannerUrl;
    private String bannerSquareUrl;
    private String iconUrl;
    private String author;
    /**
     * avgRating and totalRatings are stored independently and nothing keeps them consistent:
     * setting totalRatings to 0 leaves avgRating at whatever value it already held.
     */
    private float avgRating;
    private int totalRatings;
    /**
     * Dates are held by reference, and on a plain instance realmGet$ hands back the same Date
     * object, so changing a returned Date also changes the stored value without any setter call.
     */
    private Date updatedDate;
    private Date lastBuildDate;
    /**
     * installed is an int, not a boolean, and its setter accepts any value; nothing here limits it
     * to 0 or 1.
     */
    private int installed;
    private boolean outOfDate;
    private int accentColor;
    /**
     * Each release channel (alpha, beta, prod) keeps three separate fields: an id, a version
     * number and a date. Nothing links them, so updating a channel means setting all three, or the
     * old values of the fields not set stay behind beside the new one.
     */
    private int buildAlphaId;
    private Date buildAlphaDate;
    private int buildAlphaVersion;
    private int buildBetaId;
    private Date buildBetaDate;
    private int buildBetaVersion;
    /**
     * The prod group is declared in the order id, version, date, unlike alpha and beta;
     * declaration order does not affect any accessor.
     */
    private int buildProdId;
    private int buildProdVersion;
    private Date buildProdDate;
    private String fingerprint;
    private String size;
    private String email;
    /**
     * price is a float, so decimal amounts are stored as the nearest binary value: 0.1f, for
     * example, is not exactly one tenth, and sums or comparisons on prices can be off in the last
     * digits.
     */
    private float price;
    private boolean paypal;
    private boolean bitcoin;
    /**
     * Both category fields are single Strings; any splitting into separate ids or names happens
     * outside this class, and nothing checks that the two hold matching entries.
     */
    private String categoryIds;
    private String categoryNames;
    /**
     * ignored is a plain flag written only through setIgnored; this class never reads it to filter
     * or skip anything itself.
     */
    private boolean ignored;

    /**
     * For a plain new AppCache() the instanceof check fails, so the object starts with only the
     * default field values and no Realm context.
     */
    public AppCache() {
        // A managed proxy needs its Realm context bound before use.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /* Getters and Setters */

    public String getTitle() {
        // Each public getter returns exactly what its realmGet$ counterpart returns, with no
        // defaulting or copying, so a title that was never set comes back as null.
        return realmGet$title();
    }

    public void setTitle(String title) {
        // Each public setter passes its argument unchanged to realmSet$, so null, empty and
        // negative values are all accepted and overwrite the previous value.
        realmSet$title(title);
    }

    public String getBannerUrl() {
        return realmGet$bannerUrl();
    }

    public void setBannerUrl(String bannerUrl) {
        realmSet$bannerUrl(bannerUrl);
    }

    public String getBannerSquareUrl() {
        return realmGet$bannerSquareUrl();
    }

    public void setBannerSquareUrl(String bannerSquareUrl) {
        realmSet$bannerSquareUrl(bannerSquareUrl);
    }

    public String getIconUrl() {
        return realmGet$iconUrl();
    }

    public void setIconUrl(String iconUrl) {
        realmSet$iconUrl(iconUrl);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    public float getAvgRating() {
        return realmGet$avgRating();
    }

    public void setAvgRating(float avgRating) {
        realmSet$avgRating(avgRating);
    }

    public int getTotalRatings() {
        return realmGet$totalRatings();
    }

    public void setTotalRatings(int totalRatings) {
        realmSet$totalRatings(totalRatings);
    }

    public String getPackageName() {
        return realmGet$packageName();
    }

    public void setPackageName(String packageName) {
        realmSet$packageName(packageName);
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }

    public Date getUpdatedDate() {
        return realmGet$updatedDate();
    }

    public void setUpdatedDate(Date updatedDate) {
        realmSet$updatedDate(updatedDate);
    }

    public Date getLastBuildDate() {
        return realmGet$lastBuildDate();
    }

    public void setLastBuildDate(Date lastBuildDate) {
        realmSet$lastBuildDate(lastBuildDate);
    }

    public int getInstalled() {
        return realmGet$installed();
    }

    public void setInstalled(int installed) {
        realmSet$installed(installed);
    }

    public boolean isOutOfDate() {
        return realmGet$outOfDate();
    }

    public void setOutOfDate(boolean outOfDate) {
        realmSet$outOfDate(outOfDate);
    }

    public String getCategoryIds() {
        return realmGet$categoryIds();
    }

    public void setCategoryIds(String categoryIds) {
        realmSet$categoryIds(categoryIds);
    }

    public int getAccentColor() {
        return realmGet$accentColor();
    }

    public void setAccentColor(int accentColor) {
        realmSet$accentColor(accentColor);
    }

    public Date getBuildAlphaDate() {
        return realmGet$buildAlphaDate();
    }

    public void setBuildAlphaDate(Date buildAlphaDate) {
        realmSet$buildAlphaDate(buildAlphaDate);
    }

    public int getBuildAlphaId() {
        return realmGet$buildAlphaId();
    }

    public void setBuildAlphaId(int buildAlphaId) {
        realmSet$buildAlphaId(buildAlphaId);
    }

    public int getBuildAlphaVersion() {
        return realmGet$buildAlphaVersion();
    }

    public void setBuildAlphaVersion(int buildAlphaVersion) {
        realmSet$buildAlphaVersion(buildAlphaVersion);
    }

    public Date getBuildBetaDate() {
        return realmGet$buildBetaDate();
    }

    public void setBuildBetaDate(Date buildBetaDate) {
        realmSet$buildBetaDate(buildBetaDate);
    }

    public int getBuildBetaId() {
        return realmGet$buildBetaId();
    }

    public void setBuildBetaId(int buildBetaId) {
        realmSet$buildBetaId(buildBetaId);
    }

    public int getBuildBetaVersion() {
        return realmGet$buildBetaVersion();
    }

    public void setBuildBetaVersion(int buildBetaVersion) {
        realmSet$buildBetaVersion(buildBetaVersion);
    }

    public Date getBuildProdDate() {
        return realmGet$buildProdDate();
    }

    public void setBuildProdDate(Date buildProdDate) {
        realmSet$buildProdDate(buildProdDate);
    }

    public int getBuildProdId() {
        return realmGet$buildProdId();
    }

    public void setBuildProdId(int buildProdId) {
        realmSet$buildProdId(buildProdId);
    }

    public int getBuildProdVersion() {
        return realmGet$buildProdVersion();
    }

    public void setBuildProdVersion(int buildProdVersion) {
        realmSet$buildProdVersion(buildProdVersion);
    }

    /**
     * size is kept as a String, so no numeric parsing, unit handling or range check happens here.
     */
    public String getSize() {
        return realmGet$size();
    }

    public void setSize(String size) {
        realmSet$size(size);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public float getPrice() {
        return realmGet$price();
    }

    public void setPrice(float price) {
        realmSet$price(price);
    }

    public boolean isPaypal() {
        return realmGet$paypal();
    }

    public void setPaypal(boolean paypal) {
        realmSet$paypal(paypal);
    }

    public boolean isBitcoin() {
        return realmGet$bitcoin();
    }

    public void setBitcoin(boolean bitcoin) {
        realmSet$bitcoin(bitcoin);
    }

    public String getCategoryNames() {
        return realmGet$categoryNames();
    }

    public void setCategoryNames(String categoryNames) {
        realmSet$categoryNames(categoryNames);
    }

    public boolean isIgnored() {
        return realmGet$ignored();
    }

    public void setIgnored(boolean ignored) {
        realmSet$ignored(ignored);
    }

    public String getFingerprint() {
        return realmGet$fingerprint();
    }

    public void setFingerprint(String fingerprint) {
        realmSet$fingerprint(fingerprint);
    }

    /**
     * The realmGet$ methods are the only places that read the fields, and each returns the field
     * directly. A subclass that overrides them therefore fully decides what every public getter
     * returns.
     */
    @Override
    public int realmGet$accentColor() {
        return accentColor;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public float realmGet$avgRating() {
        return avgRating;
    }

    @Override
    public String realmGet$bannerSquareUrl() {
        return bannerSquareUrl;
    }

    @Override
    public String realmGet$bannerUrl() {
        return bannerUrl;
    }

    @Override
    public boolean realmGet$bitcoin() {
        return bitcoin;
    }

    @Override
    public Date realmGet$buildAlphaDate() {
        return buildAlphaDate;
    }

    @Override
    public int realmGet$buildAlphaId() {
        return buildAlphaId;
    }

    @Override
    public int realmGet$buildAlphaVersion() {
        return buildAlphaVersion;
    }

    @Override
    public Date realmGet$buildBetaDate() {
        return buildBetaDate;
    }

    @Override
    public int realmGet$buildBetaId() {
        return buildBetaId;
    }

    @Override
    public int realmGet$buildBetaVersion() {
        return buildBetaVersion;
    }

    @Override
    public Date realmGet$buildProdDate() {
        return buildProdDate;
    }

    @Override
    public int realmGet$buildProdId() {
        return buildProdId;
    }

    @Override
    public int realmGet$buildProdVersion() {
        return buildProdVersion;
    }

    @Override
    public String realmGet$categoryIds() {
        return categoryIds;
    }

    @Override
    public String realmGet$categoryNames() {
        return categoryNames;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$fingerprint() {
        return fingerprint;
    }

    @Override
    public String realmGet$iconUrl() {
        return iconUrl;
    }

    @Override
    public boolean realmGet$ignored() {
        return ignored;
    }

    @Override
    public int realmGet$installed() {
        return installed;
    }

    @Override
    public Date realmGet$lastBuildDate() {
        return lastBuildDate;
    }

    @Override
    public boolean realmGet$outOfDate() {
        return outOfDate;
    }

    @Override
    public String realmGet$packageName() {
        return packageName;
    }

    @Override
    public boolean realmGet$paypal() {
        return paypal;
    }

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$size() {
        return size;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$totalRatings() {
        return totalRatings;
    }

    @Override
    public Date realmGet$updatedDate() {
        return updatedDate;
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    /**
     * The realmSet$ methods are the only places that write the fields. Each one assigns without
     * checks, so calling a setter twice keeps only the second value.
     */
    @Override
    public void realmSet$accentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public void realmSet$avgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    @Override
    public void realmSet$bannerSquareUrl(String bannerSquareUrl) {
        this.bannerSquareUrl = bannerSquareUrl;
    }

    @Override
    public void realmSet$bannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    @Override
    public void realmSet$bitcoin(boolean bitcoin) {
        this.bitcoin = bitcoin;
    }

    @Override
    public void realmSet$buildAlphaDate(Date buildAlphaDate) {
        this.buildAlphaDate = buildAlphaDate;
    }

    @Override
    public void realmSet$buildAlphaId(int buildAlphaId) {
        this.buildAlphaId = buildAlphaId;
    }

    @Override
    public void realmSet$buildAlphaVersion(int buildAlphaVersion) {
        this.buildAlphaVersion = buildAlphaVersion;
    }

    @Override
    public void realmSet$buildBetaDate(Date buildBetaDate) {
        this.buildBetaDate = buildBetaDate;
    }

    @Override
    public void realmSet$buildBetaId(int buildBetaId) {
        this.buildBetaId = buildBetaId;
    }

    @Override
    public void realmSet$buildBetaVersion(int buildBetaVersion) {
        this.buildBetaVersion = buildBetaVersion;
    }

    @Override
    public void realmSet$buildProdDate(Date buildProdDate) {
        this.buildProdDate = buildProdDate;
    }

    @Override
    public void realmSet$buildProdId(int buildProdId) {
        this.buildProdId = buildProdId;
    }

    @Override
    public void realmSet$buildProdVersion(int buildProdVersion) {
        this.buildProdVersion = buildProdVersion;
    }

    @Override
    public void realmSet$categoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Override
    public void realmSet$categoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$fingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public void realmSet$iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void realmSet$ignored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public void realmSet$installed(int installed) {
        this.installed = installed;
    }

    @Override
    public void realmSet$lastBuildDate(Date lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    @Override
    public void realmSet$outOfDate(boolean outOfDate) {
        this.outOfDate = outOfDate;
    }

    @Override
    public void realmSet$packageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void realmSet$paypal(boolean paypal) {
        this.paypal = paypal;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }

    @Override
    public void realmSet$size(String size) {
        this.size = size;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$totalRatings(int totalRatings) {
        this.totalRatings = totalRatings;
    }

    @Override
    public void realmSet$updatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    @Override
    public void realmSet$uuid(String uuid) {
        // uuid is written like any other field; nothing here makes it unique across records or
        // rejects null.
        this.uuid = uuid;
    }
}
