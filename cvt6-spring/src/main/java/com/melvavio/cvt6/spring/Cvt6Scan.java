package com.melvavio.cvt6.spring;

import com.melvavio.cvt6.Scan;
import com.melvavio.cvt6.scan.CsvScan;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 扫描注解
 *
 * 使用此注解来加载配置的扫描,可以配置多个
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ScanHelper.class)
@Repeatable(Cvt6Scans.class)
public @interface Cvt6Scan {
    /**
     * {@link Scan}实现类,默认为{@link com.melvavio.cvt6.scan.CsvScan}
     *
     * @return class
     */
    Class<? extends Scan> scan() default CsvScan.class;
    /**
     * 扫描路径
     * @return 路径
     */
    String[] value();
    /**
     * Convert的名字,spring中存在多个,此不为空
     *
     * @return Convert的名字
     */
    String convert() default "";

    /**
     * 属性设置
     * @return 属性
     */
    ScanProperty[] properties() default {};
}
