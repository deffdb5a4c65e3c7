/*
 * Marks methods that receive data, kept at runtime so it can be read by reflection, with optional
 * value and type strings.
 */
package com.melvavio.comm.interfaces;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收数据的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CommReceive {
    String value() default "";
    String type() default "";
}
