/*
 * Holds one ObjectInfo that StringSourceIn and StringSourceOut inherit through this getter and
 * setter.
 */
package com.melvavio.cvt6.source;

import com.melvavio.cvt6.ObjectInfo;

public class SourceBase {
	private ObjectInfo objectInfo;

    public ObjectInfo getObjectInfo() {
        return objectInfo;
    }

    public void setObjectInfo(ObjectInfo objectInfo) {
        this.objectInfo = objectInfo;
    }
}
