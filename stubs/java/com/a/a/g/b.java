// Stand-in for the HTTP library's parameter map (obfuscated as com.a.a.g.b), which no registry serves.
package com.a.a.g;

import java.util.LinkedHashMap;

public class b extends LinkedHashMap<String, String> {

    public void a(String key, String value) {
        put(key, value);
    }
}
