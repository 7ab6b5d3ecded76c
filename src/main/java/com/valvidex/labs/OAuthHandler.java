package com.valvidex.labs;

import com.android.volley.Request;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.AvatarEntryRequest;
import com.valvidex.labs.entities.NewMqttUserTopic;
import com.valvidex.labs.entities.OAuthAccessRequest;
import com.valvidex.labs.entities.OAuthRefreshRequest;
import com.valvidex.labs.entities.OAuthRequest;
import com.valvidex.labs.otto.OttoGsonRequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Signs the user in, registers new users, refreshes the token and fetches the user's info through
 * OAuth2Helper, one call at a time off the main thread. A new token is stored with
 * SharedPrefsHelper.updatePrefs, announced as OAuthAccessRequest (sign-in, registration) or
 * OAuthRefreshRequest (refresh), and then registered with the store API, whose AuthRegister answer
 * makes the lists and details fetch again with it.
 */
public class OAuthHandler extends BaseHandler {

    /**
     * Volatile because refresh clears it on the executor thread, while checkToken reads it on the
     * caller's thread.
     */
    private volatile boolean tokenChecked;
    /**
     * One thread, so sign-in, registration, refresh and user info never overlap and run in the
     * order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void register() {
        super.register();
        checkToken();
    }

    /**
     * The token is checked again at the next register.
     */
    public void resetTokenStatus() {
        tokenChecked = false;
    }

    public void requestAccessToken(final String username, final String password) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OAuth2Helper oah = new OAuth2Helper();
                // User info is fetched only after a token was received; when either call fails,
                // code and error come from the call that failed.
                boolean ok = oah.requestToken(username, password) && oah.requestUserInfo();
                signedIn(oah, ok, new OAuthAccessRequest(oah));
            }
        });
    }

    public void requestRegistration(final String username, final String password, final String email) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OAuth2Helper oah = new OAuth2Helper();
                boolean ok = oah.register(username, password, email) && oah.requestUserInfo();
                signedIn(oah, ok, new OAuthAccessRequest(oah));
            }
        });
    }

    /**
     * Reads the user's info again (counts, avatar) and stores it; an expired token is refreshed.
     */
    public void requestUserInfo() {
        if (!Hub.isLoggedIn()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OAuth2Helper oah = stored();
                if (oah.requestUserInfo()) {
                    store(oah);
                } else if (oah.code == 401) {
                    refresh();
                }
            }
        });
    }

    /**
     * Once per register while signed in: a token that expires within a minute is refreshed.
     */
    private void checkToken() {
        if (tokenChecked || !Hub.isLoggedIn()) return;
        tokenChecked = true;
        // With expiry at 1000 and now at 950, 940 < 950 and the token is refreshed. A stored 0
        // always counts as expired.
        if (stored().getExpiresAt() - 60 < System.currentTimeMillis() / 1000) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        OAuth2Helper oah = stored();
        boolean ok = oah.refresh() && oah.requestUserInfo();
        // code belongs to the last call made, either refresh or user info.
        if (!ok && oah.code == 0) {
            // No answer: the token is kept and checked again later.
            tokenChecked = false;
            return;
        }
        // Any answered failure is reported as an invalid OAuthRefreshRequest.
        signedIn(oah, ok, new OAuthRefreshRequest(oah));
    }

    private OAuth2Helper stored() {
        SharedPrefsHelper prefs = Hub.getSharedPrefsHelper();
        OAuth2Helper oah = new OAuth2Helper();
        oah.accessToken = prefs.getPref("access_token");
        oah.refreshToken = prefs.getPref("refresh_token");
        // Stored in epoch seconds, like the helper's expiresAt.
        oah.expiresAt = prefs.getLong("expires_at", 0L);
        return oah;
    }

    private void signedIn(OAuth2Helper oah, boolean ok, OAuthRequest result) {
        if (ok) {
            store(oah);
        } else {
            result.setValid(false);
            result.setCode(oah.code);
            result.setError(oah.error);
        }
        // get() blocks while the image loads; this runs on the executor thread, not the main
        // thread.
        if (ok && oah.getAvatarUrl() != null) {
            // The drawer takes the user's avatar from this when it switches to the account area.
            try {
                Hub.getEventBus().post(new AvatarEntryRequest(Hub.getPicasso().load(oah.getAvatarUrl()).get()));
            } catch (Exception e) {
                // No avatar: the default one stays.
            }
        }
        // The avatar event is posted before the result.
        Hub.getEventBus().post(result);
        if (ok) {
            Map<String, String> params = new HashMap<>();
            String uuid = Hub.getSharedPrefsHelper().getPref("uuid");
            // The uuid is sent only when one is stored.
            if (uuid != null) params.put("uuid", uuid);
            // Sent only after success; the AuthRegister answer makes the lists and details fetch
            // again.
            new OttoGsonRequestHelper<>("/api/1/auth/register", AuthRegister.class, Request.Method.POST, params);
        }
    }

    /**
     * The counts that updatePrefs does not keep are stored first, since its AccountUpdated makes
     * the drawer read them.
     */
    private void store(OAuth2Helper oah) {
        SharedPrefsHelper prefs = Hub.getSharedPrefsHelper();
        prefs.setPref("dbtech_usertag_quotecount", oah.getQuoteCount());
        prefs.setPref("dbtech_usertag_mentioncount", oah.getMentionCount());
        // The topic is stored and announced only when it changes.
        boolean newTopic = oah.mqttUserTopic != null && !oah.mqttUserTopic.equals(prefs.getPref("mqtt_user_topic"));
        if (newTopic) prefs.setPref("mqtt_user_topic", oah.mqttUserTopic);
        prefs.updatePrefs(oah);
        // Posted after updatePrefs so that listeners read the saved topic.
        if (newTopic) Hub.getEventBus().post(new NewMqttUserTopic());
    }
}
