/*
 * Column names with special meaning in CSV files; @level marks the column that holds a row's
 * depth.
 */
package com.melvavio.cvt6.scan;

import com.melvavio.cvt6.ConfigureKey;

/**
 *  Desc: csv专用key
 */
public enum CsvKey implements ConfigureKey {
    LEVEL("@level"),
    ;
    private String key;

    CsvKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }
}
