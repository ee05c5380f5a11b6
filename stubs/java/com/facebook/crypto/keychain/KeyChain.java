// Replacement for Conceal's KeyChain (the served library needs an Android-only native library): where Crypto
// takes its key and its fresh IVs from.
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

public interface KeyChain {
    byte[] getCipherKey() throws KeyChainException;

    byte[] getNewIV() throws KeyChainException;
}
