/*
 * Creates the given CvtObject class through its no-argument constructor and stores the raw string
 * in it, turning reflection failures into ClassException.
 */
package com.melvavio.cvt6;

/**
 * obj gen
 */
public class CvtObjectHelper {

    static CvtObject genCvtObject(String value, Class<? extends CvtObject> clazz)
            throws ClassException {
        try {
            CvtObject obj = clazz.newInstance();
            obj.setOrgValue(value);
            return obj;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new ClassException(e, clazz);
        }
    }
}
