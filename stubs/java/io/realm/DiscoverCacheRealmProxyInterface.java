package io.realm;

import java.util.Date;

/**
 * Stands in for Realm's generated accessor interface of com.valvidex.labs.realm.DiscoverCache: one
 * realmGet$/realmSet$ pair per stored field. The model implements the pair on its own fields.
 */
public interface DiscoverCacheRealmProxyInterface {
    String realmGet$authorName();
    void realmSet$authorName(String value);
    String realmGet$banner();
    void realmSet$banner(String value);
    int realmGet$bannerHeight();
    void realmSet$bannerHeight(int value);
    int realmGet$bannerWidth();
    void realmSet$bannerWidth(int value);
    String realmGet$categories();
    void realmSet$categories(String value);
    int realmGet$commentCount();
    void realmSet$commentCount(int value);
    String realmGet$content();
    void realmSet$content(String value);
    Date realmGet$date();
    void realmSet$date(Date value);
    int realmGet$id();
    void realmSet$id(int value);
    Date realmGet$modified();
    void realmSet$modified(Date value);
    String realmGet$summary();
    void realmSet$summary(String value);
    String realmGet$thumbnail();
    void realmSet$thumbnail(String value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$url();
    void realmSet$url(String value);
}
