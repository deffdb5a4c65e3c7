/*
 * Marker type with no members, narrowed to ObjectHelper by ObjectHelper.instance.
 */
package com.melvavio.cvt6;

public interface ObjectInfo {
}
