/*
 * Declares a runtime-retained annotation for fields and methods that carries a group name, a map
 * string and a ComponentItf subtype, each with a default.
 */
package com.melvavio.cvt6.annotation;

import com.melvavio.cvt6.ComponentItf;
import com.melvavio.cvt6.ComponentStringSource;
import com.melvavio.cvt6.ItemGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface Child {
    String value() default ItemGroup.DefaultGroupName;
    String map() default "@map";
    // The bound accepts only ComponentItf subtypes, so naming any other class here fails to
    // compile.
    Class<? extends ComponentItf> type() default ComponentStringSource.class;
}
