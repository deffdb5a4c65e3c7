/*
 * Supplies the string key that Configure uses for map lookups.
 */
package com.melvavio.cvt6;

public interface ConfigureKey {
    String getKey();
}
