package io.realm;

import java.util.Date;

/**
 * Stands in for Realm's generated accessor interface of com.valvidex.labs.realm.XposedCache: one
 * realmGet$/realmSet$ pair per stored field. The model implements the pair on its own fields.
 */
public interface XposedCacheRealmProxyInterface {
    int realmGet$accentColor();
    void realmSet$accentColor(int value);
    String realmGet$author();
    void realmSet$author(String value);
    float realmGet$avgRating();
    void realmSet$avgRating(float value);
    String realmGet$bannerSquareUrl();
    void realmSet$bannerSquareUrl(String value);
    String realmGet$bannerUrl();
    void realmSet$bannerUrl(String value);
    boolean realmGet$bitcoin();
    void realmSet$bitcoin(boolean value);
    Date realmGet$buildBetaDate();
    void realmSet$buildBetaDate(Date value);
    int realmGet$buildBetaId();
    void realmSet$buildBetaId(int value);
    int realmGet$buildBetaVersion();
    void realmSet$buildBetaVersion(int value);
    Date realmGet$buildExperimentalDate();
    void realmSet$buildExperimentalDate(Date value);
    int realmGet$buildExperimentalId();
    void realmSet$buildExperimentalId(int value);
    int realmGet$buildExperimentalVersion();
    void realmSet$buildExperimentalVersion(int value);
    Date realmGet$buildStableDate();
    void realmSet$buildStableDate(Date value);
    int realmGet$buildStableId();
    void realmSet$buildStableId(int value);
    int realmGet$buildStableVersion();
    void realmSet$buildStableVersion(int value);
    String realmGet$categoryIds();
    void realmSet$categoryIds(String value);
    String realmGet$categoryNames();
    void realmSet$categoryNames(String value);
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$email();
    void realmSet$email(String value);
    String realmGet$fingerprint();
    void realmSet$fingerprint(String value);
    String realmGet$iconUrl();
    void realmSet$iconUrl(String value);
    int realmGet$installed();
    void realmSet$installed(int value);
    Date realmGet$lastBuildDate();
    void realmSet$lastBuildDate(Date value);
    boolean realmGet$outOfDate();
    void realmSet$outOfDate(boolean value);
    String realmGet$packageName();
    void realmSet$packageName(String value);
    boolean realmGet$paypal();
    void realmSet$paypal(boolean value);
    float realmGet$price();
    void realmSet$price(float value);
    String realmGet$size();
    void realmSet$size(String value);
    String realmGet$sourceUrl();
    void realmSet$sourceUrl(String value);
    String realmGet$title();
    void realmSet$title(String value);
    int realmGet$totalRatings();
    void realmSet$totalRatings(int value);
    Date realmGet$updatedDate();
    void realmSet$updatedDate(Date value);
    String realmGet$uuid();
    void realmSet$uuid(String value);
    String realmGet$xdaForumUrl();
    void realmSet$xdaForumUrl(String value);
    String realmGet$xposedRepoUrl();
    void realmSet$xposedRepoUrl(String value);
}
