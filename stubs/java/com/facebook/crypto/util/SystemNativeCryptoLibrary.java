// Replacement for Conceal's native library loader: this replacement uses the JVM's javax.crypto, so there is
// nothing native to load.
package com.facebook.crypto.util;

public class SystemNativeCryptoLibrary {
    public boolean isLoaded() {
        return true;
    }
}
