// Stand-in for com.flagsmith.FlagsmithClient of the old Flagsmith Java client (not served). It reads
// flags over HTTP from apiUrl (sent with the X-Environment-Key header):
//   GET  flags/                   -> [flag, ...]                                 (anonymous flags)
//   GET  identities/?identifier=X -> {"flags": [...], "traits": [...]}           (flags and traits of X)
//   POST identities/  {"identifier": X, "traits": [...]} -> {"flags": [...], "traits": [...]}
package com.flagsmith;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlagsmithClient {
    private final String apiUrl;
    private final String apiKey;
    private final ObjectMapper mapper;

    public FlagsmithClient(String apiUrl, String apiKey, ObjectMapper mapper) {
        this.apiUrl = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
        this.apiKey = apiKey;
        this.mapper = mapper;
    }

    /** The flags of user, or the anonymous flags when user is null. */
    public List<Flag> getFeatureFlags(FeatureUser user) throws IOException {
        if (user == null) {
            return mapper.readValue(request("GET", "flags/", null), new TypeReference<List<Flag>>() {});
        }
        return getUserFlagsAndTraits(user, true).getFlags();
    }

    public FlagsAndTraits getUserFlagsAndTraits(FeatureUser user, boolean doThrow) throws IOException {
        try {
            String path = "identities/?identifier=" + URLEncoder.encode(user.getIdentifier(), "UTF-8");
            return mapper.readValue(request("GET", path, null), FlagsAndTraits.class);
        } catch (IOException | RuntimeException e) {
            if (doThrow) throw e;
            return new FlagsAndTraits();
        }
    }

    public FlagsAndTraits identifyUserWithTraits(FeatureUser user, List<Trait> traits, boolean doThrow) throws IOException {
        try {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("identifier", user.getIdentifier());
            body.put("traits", traits != null ? traits : new ArrayList<Trait>());
            return mapper.readValue(request("POST", "identities/", mapper.writeValueAsBytes(body)), FlagsAndTraits.class);
        } catch (IOException | RuntimeException e) {
            if (doThrow) throw e;
            return new FlagsAndTraits();
        }
    }

    private byte[] request(String method, String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("X-Environment-Key", apiKey);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + method + " " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
