package com.elriza.showchat.config;

import okhttp3.MediaType;

/**
 * Shared JSON media type for request bodies; classes implement this interface to use the constant.
 */
public interface JsonMediaType {
    /**
     * MediaType.parse returns null for a malformed string; this literal is well formed, so the
     * constant is set.
     */
    MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
}
