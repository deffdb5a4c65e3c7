/*
 * Runtime-retained annotation for fields or methods, with an optional string value that defaults
 * to empty.
 */
package com.melvavio.cvt6.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface Cfg {
    String value() default "";
}
