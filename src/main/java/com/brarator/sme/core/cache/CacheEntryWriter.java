/*
 * Declares a single operation that stores a string entity under a string key.
 */
package com.brarator.sme.core.cache;

public interface CacheEntryWriter {

    void put(String key, String entity);
}
