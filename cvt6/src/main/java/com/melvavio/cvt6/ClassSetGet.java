/*
 * Contract for reading and writing an object's fields by numeric index.
 */
package com.melvavio.cvt6;

public interface ClassSetGet {
    void set(Object object, int index, Object value);
    Object get(Object object, int index);
    int index(String name);
}
