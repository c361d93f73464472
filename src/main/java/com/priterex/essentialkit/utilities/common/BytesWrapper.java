package com.priterex.essentialkit.utilities.common;

/**
 * Carries a byte array, which may be null, across the engine boundary.
 */
public class BytesWrapper {
    private final byte[] bytes;

    public BytesWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the stored array itself, so changes to it show through.
     */
    public byte[] getBytes() {
        return bytes;
    }
}
