// Replacement for Conceal's Entity (the served library needs an Android-only native library): the name whose
// bytes bind a cipher text to its purpose (authenticated as associated data).
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_16);
    }
}
