/*
 * Holds one persisted record as a Realm model, with private fields for text, URLs, ratings, dates,
 * three build channels and payment flags, each reached through a public getter and setter. Every
 * public accessor hands off to a matching realmGet$ or realmSet$ method from
 * XposedCacheRealmProxyInterface, and in this class those methods only read or assign the backing
 * field. A subclass that implements RealmObjectProxy can override the realmGet$/realmSet$ pair so
 * that the same public accessors reach the database instead of the fields. For such a subclass,
 * the constructor attaches the Realm context before any accessor runs.
 */
package com.valvidex.labs.realm;

import io.realm.RealmObject;
import io.realm.XposedCacheRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Extending RealmObject makes each non-static field a stored column. The proxy interface fixes the
 * realmGet$/realmSet$ names that the public accessors go through. A new field needs its own
 * realmGet$ and realmSet$ pair, plus public accessors that call them, following the pattern of the
 * existing fields.
 */
public class XposedCache extends RealmObject implements XposedCacheRealmProxyInterface {

    /**
     * String and Date fields start as null and stay null until set; nothing here rejects null or
     * empty values.
     */
    private String title;
    private String bannerUrl;
    private String iconUrl;
    private String author;
    /**
     * Stored as given and never derived from totalRatings in this class, so any agreement between
     * the two is up to callers.
     */
    private float avgRating;
    private int totalRatings;
    private String packageName;
    private String uuid;
    private String description;
    /**
     * lastBuildDate and updatedDate are separate columns; no code here links either one to the
     * per-channel build dates below.
     */
    private Date lastBuildDate;
    private String bannerSquareUrl;
    private String xdaForumUrl;
    private String xposedRepoUrl;
    private String sourceUrl;
    private Date updatedDate;
    /**
     * installed is an int rather than a boolean, so it can hold values other than zero and one;
     * this class gives none of them a meaning.
     */
    private int installed;
    private boolean outOfDate;
    /**
     * categoryIds and categoryNames are single strings; any splitting into separate entries
     * happens outside this class.
     */
    private String categoryIds;
    private int accentColor;
    /**
     * Experimental, beta and stable builds each get the same date, id and version triple; an unset
     * channel reads as a null date with zero id and version.
     */
    private Date buildExperimentalDate;
    private int buildExperimentalId;
    private int buildExperimentalVersion;
    private Date buildBetaDate;
    private int buildBetaId;
    private int buildBetaVersion;
    private Date buildStableDate;
    private int buildStableId;
    private int buildStableVersion;
    private String size;
    private String email;
    /**
     * Primitive fields such as price, paypal and bitcoin start as 0.0f and false on a fresh
     * instance.
     */
    private float price;
    private boolean paypal;
    private boolean bitcoin;
    private String categoryNames;
    private String fingerprint;

    /**
     * A plain new XposedCache() is not a RealmObjectProxy, so the check fails and the object stays
     * unmanaged, with every accessor reading and writing its own fields.
     */
    public XposedCache() {
        // Managed proxies need their Realm context attached on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Calling realmGet$title rather than reading title directly lets a proxy subclass's override
     * take effect; reading the field would bypass that override and see only the local value.
     */
    public String getTitle() {
        return realmGet$title();
    }

    /**
     * On an unmanaged instance this only assigns the field; on a managed Realm object the write
     * goes to the database, which requires an open write transaction.
     */
    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getBannerUrl() {
        return realmGet$bannerUrl();
    }

    public void setBannerUrl(String bannerUrl) {
        realmSet$bannerUrl(bannerUrl);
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

    /**
     * Returns the stored float unchanged, with no rounding or recalculation.
     */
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

    /**
     * Nothing here enforces uniqueness of uuid or packageName, so two records can hold the same
     * value.
     */
    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * For an unmanaged instance the returned Date is the field's own object, so changing it alters
     * this record's value without calling the setter.
     */
    public Date getUpdatedDate() {
        return realmGet$updatedDate();
    }

    public void setUpdatedDate(Date updatedDate) {
        realmSet$updatedDate(updatedDate);
    }

    public String getBannerSquareUrl() {
        return realmGet$bannerSquareUrl();
    }

    public void setBannerSquareUrl(String bannerSquareUrl) {
        realmSet$bannerSquareUrl(bannerSquareUrl);
    }

    public String getXdaForumUrl() {
        return realmGet$xdaForumUrl();
    }

    public void setXdaForumUrl(String xdaForumUrl) {
        realmSet$xdaForumUrl(xdaForumUrl);
    }

    public String getXposedRepoUrl() {
        return realmGet$xposedRepoUrl();
    }

    public void setXposedRepoUrl(String xposedRepoUrl) {
        realmSet$xposedRepoUrl(xposedRepoUrl);
    }

    public String getSourceUrl() {
        return realmGet$sourceUrl();
    }

    public void setSourceUrl(String sourceUrl) {
        realmSet$sourceUrl(sourceUrl);
    }

    public Date getLastBuildDate() {
        return realmGet$lastBuildDate();
    }

    public void setLastBuildDate(Date lastBuildDate) {
        realmSet$lastBuildDate(lastBuildDate);
    }

    /**
     * Returns whatever int was last set, or zero on a fresh unmanaged instance.
     */
    public int getInstalled() {
        return realmGet$installed();
    }

    public void setInstalled(int installed) {
        realmSet$installed(installed);
    }

    /**
     * Boolean getters use an is prefix, while the realmGet$ method keeps the plain field name,
     * here realmGet$outOfDate.
     */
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

    /**
     * The experimental getters read three independent columns; setting a version without its id or
     * date leaves those others as they were.
     */
    public Date getBuildExperimentalDate() {
        return realmGet$buildExperimentalDate();
    }

    public void setBuildExperimentalDate(Date buildExperimentalDate) {
        realmSet$buildExperimentalDate(buildExperimentalDate);
    }

    public int getBuildExperimentalId() {
        return realmGet$buildExperimentalId();
    }

    public void setBuildExperimentalId(int buildExperimentalId) {
        realmSet$buildExperimentalId(buildExperimentalId);
    }

    public int getBuildExperimentalVersion() {
        return realmGet$buildExperimentalVersion();
    }

    public void setBuildExperimentalVersion(int buildExperimentalVersion) {
        realmSet$buildExperimentalVersion(buildExperimentalVersion);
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

    public Date getBuildStableDate() {
        return realmGet$buildStableDate();
    }

    public void setBuildStableDate(Date buildStableDate) {
        realmSet$buildStableDate(buildStableDate);
    }

    public int getBuildStableId() {
        return realmGet$buildStableId();
    }

    public void setBuildStableId(int buildStableId) {
        realmSet$buildStableId(buildStableId);
    }

    public int getBuildStableVersion() {
        return realmGet$buildStableVersion();
    }

    public void setBuildStableVersion(int buildStableVersion) {
        realmSet$buildStableVersion(buildStableVersion);
    }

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

    /**
     * Being a float, price holds the nearest binary value to what was set; for example 0.1f is
     * kept as about 0.100000001.
     */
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


    /**
     * fingerprint is stored and returned as text exactly as set; nothing here computes or checks
     * it.
     */
    public String getFingerprint() {
        return realmGet$fingerprint();
    }

    public void setFingerprint(String fingerprint) {
        realmSet$fingerprint(fingerprint);
    }

    /**
     * The realmGet$ methods below implement the interface the public getters call, and each one
     * here returns its field. For example, getAuthor() calls realmGet$author(), which returns
     * author. They run alphabetically rather than in field order.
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
    public Date realmGet$buildExperimentalDate() {
        return buildExperimentalDate;
    }

    @Override
    public int realmGet$buildExperimentalId() {
        return buildExperimentalId;
    }

    @Override
    public int realmGet$buildExperimentalVersion() {
        return buildExperimentalVersion;
    }

    @Override
    public Date realmGet$buildStableDate() {
        return buildStableDate;
    }

    @Override
    public int realmGet$buildStableId() {
        return buildStableId;
    }

    @Override
    public int realmGet$buildStableVersion() {
        return buildStableVersion;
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
    public String realmGet$description() {
        return description;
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
    public String realmGet$sourceUrl() {
        return sourceUrl;
    }

    /**
     * getTitle reaches this method. When a proxy subclass overrides it, any logic added here runs
     * only for unmanaged instances.
     */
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

    @Override
    public String realmGet$xdaForumUrl() {
        return xdaForumUrl;
    }

    @Override
    public String realmGet$xposedRepoUrl() {
        return xposedRepoUrl;
    }

    /**
     * The realmSet$ methods mirror the getters: each assigns its parameter to the field with no
     * validation, so null, empty or negative values are stored as given.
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
    public void realmSet$buildExperimentalDate(Date buildExperimentalDate) {
        this.buildExperimentalDate = buildExperimentalDate;
    }

    @Override
    public void realmSet$buildExperimentalId(int buildExperimentalId) {
        this.buildExperimentalId = buildExperimentalId;
    }

    @Override
    public void realmSet$buildExperimentalVersion(int buildExperimentalVersion) {
        this.buildExperimentalVersion = buildExperimentalVersion;
    }

    @Override
    public void realmSet$buildStableDate(Date buildStableDate) {
        this.buildStableDate = buildStableDate;
    }

    @Override
    public void realmSet$buildStableId(int buildStableId) {
        this.buildStableId = buildStableId;
    }

    @Override
    public void realmSet$buildStableVersion(int buildStableVersion) {
        this.buildStableVersion = buildStableVersion;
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
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    /**
     * A null fingerprint is stored as null; no trimming or case folding happens here.
     */
    @Override
    public void realmSet$fingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public void realmSet$iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
    public void realmSet$sourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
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
        this.uuid = uuid;
    }

    @Override
    public void realmSet$xdaForumUrl(String xdaForumUrl) {
        this.xdaForumUrl = xdaForumUrl;
    }

    /**
     * Last of the alphabetical realmSet$ run; a new field's setter belongs in this run, matched by
     * a realmGet$ above.
     */
    @Override
    public void realmSet$xposedRepoUrl(String xposedRepoUrl) {
        this.xposedRepoUrl = xposedRepoUrl;
    }

}
