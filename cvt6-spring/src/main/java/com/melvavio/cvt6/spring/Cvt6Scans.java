/*
 * Container for repeated Cvt6Scan annotations; its import of ScanHelper lets the registrar read
 * each nested scan.
 */
package com.melvavio.cvt6.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 支持组合多个cvt6的文件的加载
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ScanHelper.class)
public @interface Cvt6Scans {
    Cvt6Scan[] value();
}
