/*
 * Field annotation kept at runtime, the field-level counterpart of the method annotation
 * CommReceive, with optional value and type strings.
 */
package com.melvavio.comm.interfaces;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CommSend {
    String value() default "";
    String type() default "";
}
