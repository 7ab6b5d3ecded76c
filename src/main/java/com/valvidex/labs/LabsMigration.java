/*
 * Realm migration that brings stored cache tables up to the current layout. migrate hands each
 * step the version found on disk, and every step checks it against its own thresholds, so a
 * database several versions behind receives all applicable changes in one pass. Steps for existing
 * tables return early when the table is absent, while the three message tables are created
 * whenever the old version is at or below 10805. The app and Xposed steps also reset their query
 * timestamp preference to 0 when they add the fingerprint field.
 */
package com.valvidex.labs;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

import trikita.log.Log;

public class LabsMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.d("Migration needed from [%s] to [%s]", oldVersion, newVersion);
        RealmSchema schema = realm.getSchema();

        // Existing tables are adjusted before the new ones are created; every step receives the
        // same oldVersion.
        setupDiscover(schema, oldVersion, newVersion);
        setupApp(schema, oldVersion, newVersion);
        setupXposed(schema, oldVersion, newVersion);
        setupWallpaper(schema, oldVersion, newVersion);

        setupQuoteCache(schema, oldVersion, newVersion);
        setupMentionCache(schema, oldVersion, newVersion);
        setupMessageCache(schema, oldVersion, newVersion);

        oldVersion++;
    }

    /**
     * REQUIRED makes the String and Date fields non-null; avatarUrl is the only nullable String.
     */
    private void setupMentionCache(RealmSchema schema, long oldVersion, long newVersion) {
        if (oldVersion <= 10805) {
            schema.create("MentionCache")
                    .addField("title", String.class, FieldAttribute.REQUIRED)
                    .addField("datetime", Date.class, FieldAttribute.REQUIRED)
                    .addField("username", String.class, FieldAttribute.REQUIRED)
                    .addField("mentionedUsername", String.class, FieldAttribute.REQUIRED)
                    .addField("userId", String.class, FieldAttribute.REQUIRED)
                    .addField("avatarUrl", String.class)
                    .addField("unread", boolean.class)
                    .addField("ignored", boolean.class)
                    .addField("postId", String.class, FieldAttribute.REQUIRED)
                    .addField("message", String.class, FieldAttribute.REQUIRED)
                    .addField("increment", int.class);
        }
    }

    /**
     * Same shape as MentionCache, with quotedUsername in place of mentionedUsername.
     */
    private void setupQuoteCache(RealmSchema schema, long oldVersion, long newVersion) {
        if (oldVersion <= 10805) {
            schema.create("QuoteCache")
                    .addField("title", String.class, FieldAttribute.REQUIRED)
                    .addField("datetime", Date.class, FieldAttribute.REQUIRED)
                    .addField("username", String.class, FieldAttribute.REQUIRED)
                    .addField("quotedUsername", String.class, FieldAttribute.REQUIRED)
                    .addField("userId", String.class, FieldAttribute.REQUIRED)
                    .addField("avatarUrl", String.class)
                    .addField("unread", boolean.class)
                    .addField("ignored", boolean.class)
                    .addField("postId", String.class, FieldAttribute.REQUIRED)
                    .addField("message", String.class, FieldAttribute.REQUIRED)
                    .addField("increment", int.class);
        }
    }

    /**
     * messageRead uses the boxed Integer type marked REQUIRED, so it is stored non-null.
     */
    private void setupMessageCache(RealmSchema schema, long oldVersion, long newVersion) {
        if (oldVersion <= 10805) {
            schema.create("MessageCache")
                    .addField("id", int.class, FieldAttribute.REQUIRED)
                    .addField("title", String.class, FieldAttribute.REQUIRED)
                    .addField("datetime", Date.class, FieldAttribute.REQUIRED)
                    .addField("username", String.class, FieldAttribute.REQUIRED)
                    .addField("userId", String.class, FieldAttribute.REQUIRED)
                    .addField("avatarUrl", String.class)
                    .addField("messageRead", Integer.class, FieldAttribute.REQUIRED)
                    .addField("ignored", boolean.class)
                    .addField("message", String.class, FieldAttribute.REQUIRED)
                    .addField("increment", int.class);
        }
    }

    /**
     * Before version 60 these columns become nullable so rows can hold missing values.
     */
    private void setupDiscover(RealmSchema schema, long oldVersion, long newVersion) {
        RealmObjectSchema record = schema.get("DiscoverCache");

        if (record == null)
            return;

        if (oldVersion < 60) {
            record.setNullable("thumbnail", true);
            record.setNullable("banner", true);
            record.setNullable("categories", true);
            record.setNullable("modified", true);
        }
    }

    /**
     * Three independent thresholds: below 60, up to 10201 and up to 10806; an old database passes
     * all three in order.
     */
    private void setupApp(RealmSchema schema, long oldVersion, long newVersion) {
        RealmObjectSchema record = schema.get("AppCache");

        if (record == null)
            return;

        if (oldVersion < 60) {
            record.setNullable("bannerSquareUrl", true);
            record.setNullable("categoryIds", true);
            record.setNullable("categoryNames", true);
            record.setNullable("size", true);
            record.setNullable("buildAlphaDate", true);
            record.setNullable("buildBetaDate", true);
            record.setNullable("buildProdDate", true);
        }
        // Any exception from addField is caught so the fingerprint step below still runs.
        if (oldVersion <= 10201) {
            try {
                record.addField("ignored", boolean.class);
            } catch (Exception e) {
            }
        }
        // The timestamp reset sits after addField in the same try, so it runs only when the column
        // was added.
        if (oldVersion <= 10806) {
            try {
                record.addField("fingerprint", String.class);

                Hub.getSharedPrefsHelper().setPref("app_query_timestamp", 0L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern as the app table, with its own nullable columns and query timestamp preference.
     */
    private void setupXposed(RealmSchema schema, long oldVersion, long newVersion) {

        RealmObjectSchema record = schema.get("XposedCache");

        if (record == null)
            return;

        if (oldVersion < 60) {
            record.setNullable("bannerSquareUrl", true);
            record.setNullable("xdaForumUrl", true);
            record.setNullable("xposedRepoUrl", true);
            record.setNullable("categoryIds", true);
            record.setNullable("categoryNames", true);
            record.setNullable("size", true);
            record.setNullable("buildExperimentalDate", true);
            record.setNullable("buildBetaDate", true);
            record.setNullable("buildStableDate", true);
        }
        if (oldVersion <= 10806) {
            try {
                record.addField("fingerprint", String.class);

                Hub.getSharedPrefsHelper().setPref("xposed_query_timestamp", 0L);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Only the below-60 nullability change applies to this table.
     */
    private void setupWallpaper(RealmSchema schema, long oldVersion, long newVersion) {
        RealmObjectSchema record = schema.get("WallpaperCache");

        if (record == null)
            return;

        if (oldVersion < 60) {
            record.setNullable("name", true);
            record.setNullable("imageUrl", true);
            record.setNullable("thumbUrl", true);
        }


    }

}
