/*
 * Posts the refresh token as a JSON body to users/refresh_token and turns the reply into an
 * Outcome: success carries the data field as a string, and failure carries the server's message,
 * the raw body, the HTTP code or the exception message. Holder keeps one shared instance, created
 * when Holder is first used.
 */
package ir.caldenix.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import result.Outcome;

/**
 * Renews the access token with the refresh token (POST users/refresh_token); the new token comes
 * in data. The API address is the system property caldenix.api.url.
 */
public final class AuthApi {

    public static final class Holder {
        public static final AuthApi instance = new AuthApi();
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    /** Runs on the calling thread. */
    public Outcome refreshToken(String accountName, String refreshToken) {
        String base = System.getProperty("caldenix.api.url");
        if (base == null) return Outcome.failure("no API address");
        if (refreshToken == null) return Outcome.failure("no refresh token for " + accountName);
        JsonObject body = new JsonObject();
        body.addProperty("refresh_token", refreshToken);
        // A slash is added only when the base lacks one, so both api and api/ give
        // api/users/refresh_token.
        Request request = new Request.Builder()
                .url(base + (base.endsWith("/") ? "" : "/") + "users/refresh_token")
                .post(RequestBody.create(body.toString(), JSON))
                .build();
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check so that the raw text can be the failure
            // message when the JSON has no message field.
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) return Outcome.failure("HTTP " + response.code());
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // A data field that is missing or JSON null counts as a failure.
            return json.has("data") && !json.get("data").isJsonNull()
                    ? Outcome.success(json.get("data").getAsString())
                    : Outcome.failure(json.has("message") ? json.get("message").getAsString() : text);
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers Gson's errors, such as a body that is not JSON or not an
            // object.
            return Outcome.failure(e.getMessage());
        }
    }
}
