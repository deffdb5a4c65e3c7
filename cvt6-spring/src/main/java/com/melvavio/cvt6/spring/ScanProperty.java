/*
 * One setting for the Scan instance of a Cvt6Scan, read by ScanHelper when it registers the scan.
 */
package com.melvavio.cvt6.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 支持设置 {@link com.melvavio.cvt6.Scan} 的属性
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ScanHelper.class)
public @interface ScanProperty {
    /**
     * 配置类型,为空时通过反射调用Scan的set方法赋值;不为空且Scan为{@link com.melvavio.cvt6.scan.BaseScan}时,作为`BaseScan`的默认属性设置
     *
     * @return 配置类型
     */
    String type() default "";
    /**
     * With an empty type, this names a setter: "encoding" calls setEncoding.
     */
    String key();
    /**
     * Passed as the setter's String argument or stored as a BaseScan default.
     */
    String defaultValue();
}
