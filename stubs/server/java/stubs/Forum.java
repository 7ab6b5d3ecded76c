package stubs;

import com.google.gson.JsonObject;

/** Stands in for the forum API (filled in from the forum clients). */
class Forum {
    final Backend b;
    final JsonObject data;

    Forum(Backend b, JsonObject data) {
        this.b = b;
        this.data = data == null ? new JsonObject() : data;
    }

    Object route(Backend.Req r) {
        return null;
    }

    /** Unread private messages, quotes and mentions of the user. */
    int[] counts(String username) {
        return new int[3];
    }
}
