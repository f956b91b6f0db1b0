package com.mathworks.comparisons.prefs;

import com.mathworks.services.Prefs;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One string preference of the host's preference store. A map is stored as "key=value" pairs
 * joined by '&', with keys and values URL-encoded, so the stored text never holds a quote.
 */
public abstract class GlobalPreferenceManager {

    private final String fName;
    private final String fDefaultValue;

    protected GlobalPreferenceManager(String name, String defaultValue) {
        fName = name;
        fDefaultValue = defaultValue;
    }

    /**
     * The stored text, or the default value if nothing is stored.
     */
    protected String getString() {
        return Prefs.getStringPref(fName, fDefaultValue);
    }

    private void setString(String value) {
        Prefs.setStringPref(fName, value);
    }

    protected Map<String, String> getStringMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : getString().split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                map.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    protected void setStringMap(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        setString(text.toString());
    }
}
