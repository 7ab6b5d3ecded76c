package io.realm;

import java.util.Date;

/**
 * Stands in for Realm's generated accessor interface of com.valvidex.labs.realm.MentionCache: one
 * realmGet$/realmSet$ pair per stored field. The model implements the pair on its own fields.
 */
public interface MentionCacheRealmProxyInterface {
    String realmGet$avatarUrl();
    void realmSet$avatarUrl(String value);
    Date realmGet$datetime();
    void realmSet$datetime(Date value);
    boolean realmGet$ignored();
    void realmSet$ignored(boolean value);
    int realmGet$increment();
    void realmSet$increment(int value);
    String realmGet$mentionedUsername();
    void realmSet$mentionedUsername(String value);
    String realmGet$message();
    void realmSet$message(String value);
    String realmGet$postId();
    void realmSet$postId(String value);
    String realmGet$title();
    void realmSet$title(String value);
    boolean realmGet$unread();
    void realmSet$unread(boolean value);
    String realmGet$userId();
    void realmSet$userId(String value);
    String realmGet$username();
    void realmSet$username(String value);
}
