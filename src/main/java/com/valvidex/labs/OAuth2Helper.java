package com.valvidex.labs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvidex.labs.one.api.retrofit.RetrofitClient;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OAuth2 account of one user. A new helper is the logged-out state: every string is null and
 * every count 0. The calls block, so they run off the main thread (OAuthHandler).
 *
 * Endpoints, under the API base (system property labs.api):
 *   POST /oauth/token     form grant_type=password, username, password
 *   POST /oauth/token     form grant_type=refresh_token, refresh_token
 *   POST /oauth/register  form username, password, email
 *       each answers 200 {access_token, refresh_token, expires_in (seconds)}; refresh_token may be
 *       left out on a refresh, the old one is kept then
 *   GET  /oauth/userinfo  header "Authorization: Bearer <access_token>"
 *       answers 200 {userid, username, email, avatar_url, pmunread, dbtech_usertag_quotecount,
 *       dbtech_usertag_mentioncount, mqtt_user_topic}
 *   Any other status is a failure; a body {error} names the reason (e.g. invalid_grant).
 */
public class OAuth2Helper {
    String accessToken;
    String refreshToken;
    /**
     * Epoch seconds; 0 means no expiry is known, and OAuthHandler then treats the token as
     * expired.
     */
    Long expiresAt = 0L;
    String userId;
    String userName;
    String email;
    String avatarUrl;
    String mqttUserTopic;
    int pmUnreadCount;
    int quoteCount;
    int mentionCount;

    /**
     * HTTP status of the last call, or 0 when no answer came; error is the server's reason for
     * that call.
     */
    int code;
    String error;

    boolean requestToken(String username, String password) {
        return tokens(post("/oauth/token", new FormBody.Builder().add("grant_type", "password")
                .add("username", username).add("password", password).build()));
    }

    /**
     * A null refresh token is sent as an empty value, so the request is still made and the server
     * reports the failure.
     */
    boolean refresh() {
        return tokens(post("/oauth/token", new FormBody.Builder().add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken == null ? "" : refreshToken).build()));
    }

    boolean register(String username, String password, String email) {
        return tokens(post("/oauth/register", new FormBody.Builder().add("username", username)
                .add("password", password).add("email", email).build()));
    }

    boolean requestUserInfo() {
        JsonObject json = call(new Request.Builder().url(api() + "/oauth/userinfo")
                .header("Authorization", "Bearer " + accessToken).build());
        // On failure every user field keeps its earlier value.
        if (json == null) return false;
        // Missing or JSON-null fields become null for strings and 0 for counts.
        userId = string(json, "userid");
        userName = string(json, "username");
        email = string(json, "email");
        avatarUrl = string(json, "avatar_url");
        mqttUserTopic = string(json, "mqtt_user_topic");
        pmUnreadCount = integer(json, "pmunread");
        quoteCount = integer(json, "dbtech_usertag_quotecount");
        mentionCount = integer(json, "dbtech_usertag_mentioncount");
        return true;
    }

    private static String api() {
        return OttoGsonRequestHelper.apiBase();
    }

    private JsonObject post(String path, FormBody body) {
        return call(new Request.Builder().url(api() + path).post(body).build());
    }

    private boolean tokens(JsonObject json) {
        if (json == null) return false;
        accessToken = string(json, "access_token");
        if (json.has("refresh_token")) refreshToken = string(json, "refresh_token");
        // At 1,000,000 s with expires_in 3600 this gives 1,003,600. A missing expires_in gives the
        // current time, so the token counts as expired.
        expiresAt = System.currentTimeMillis() / 1000 + integer(json, "expires_in");
        return true;
    }

    /**
     * The JSON body of a 2xx answer, else null with code (0 when no answer came) and error set.
     */
    private JsonObject call(Request request) {
        // Reset first so that a code or error from an earlier call is not reported again.
        code = 0;
        error = null;
        try {
            Response response = RetrofitClient.createHttpClient().newCall(request).execute();
            code = response.code();
            ResponseBody body = response.body();
            // string() reads the whole body and closes it.
            String text = body == null ? "" : body.string();
            JsonElement parsed = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            // An empty or non-object body counts as {}, so a 2xx without a body still succeeds and
            // every lookup gives null or 0.
            JsonObject json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            if (response.isSuccessful()) return json;
            // Null when the body names no error.
            error = string(json, "error");
        } catch (Exception e) {
            // No answer or no JSON: code tells which.
        }
        return null;
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getPmUnreadCount() {
        return pmUnreadCount;
    }

    public int getQuoteCount() {
        return quoteCount;
    }

    public int getMentionCount() {
        return mentionCount;
    }
}
