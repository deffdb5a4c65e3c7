/*
 * Turns Cvt6Scan annotations on a configuration class into bean definitions. For each annotation
 * it creates the Scan instance, applies its ScanProperty entries, and registers a BaseScanHelper
 * definition that carries the scan, the paths and the convert name. Configuration is loaded later,
 * when that helper bean is initialized: it finds the Convert bean and adds each path's loaded
 * configuration to it.
 */
package com.melvavio.cvt6.spring;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.Convert;
import com.melvavio.cvt6.DefineException;
import com.melvavio.cvt6.Scan;
import com.melvavio.cvt6.scan.BaseScan;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.StringUtils;

public class ScanHelper implements ImportBeanDefinitionRegistrar {
    private final static Logger logger = LoggerFactory.getLogger(ScanHelper.class);

    /**
     * The container is checked first because Java stores a repeated Cvt6Scan inside Cvt6Scans, so
     * it is not found directly; a single Cvt6Scan is handled in the else branch.
     */
    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        try {
            AnnotationAttributes attributes = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(Cvt6Scans.class.getName()));
            if (null != attributes) {
                for (AnnotationAttributes annotationAttributes : attributes.getAnnotationArray("value")) {
                    registerScan(annotationAttributes, registry);
                }
            } else {
                attributes = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(Cvt6Scan.class.getName()));
                if (attributes != null) {
                    registerScan(attributes, registry);
                }
            }
        } catch (ClassException e){
            // ClassException is wrapped with the importing class name so the failing configuration
            // is identified, and it is made unchecked because this interface method declares no
            // checked exception.
            throw new RuntimeException("cvt6 scan err : define in " + importingClassMetadata.getClassName(),e);
        }
    }

    /**
     * Each annotation gets its own Scan instance and its own bean definition, so properties set on
     * one scan do not affect another.
     */
    private void registerScan(AnnotationAttributes annotationAttributes,BeanDefinitionRegistry registry) throws ClassException{
        Scan scan = getScan(annotationAttributes.getClass("scan"));
        setProperties(scan,annotationAttributes.getAnnotationArray("properties"));
        String[] path = annotationAttributes.getStringArray("value");
        String convert = annotationAttributes.getString("convert");
        GenericBeanDefinition beanDefinition = new GenericBeanDefinition();
        // Generic argument values are matched to the BaseScanHelper constructor by type: Scan,
        // String[] and String.
        beanDefinition.getConstructorArgumentValues().addGenericArgumentValue(scan);
        beanDefinition.getConstructorArgumentValues().addGenericArgumentValue(path);
        beanDefinition.getConstructorArgumentValues().addGenericArgumentValue(convert);
        beanDefinition.setBeanClass(BaseScanHelper.class);
        // The name joins the simple class name and the instance hashCode, for example "CsvScan-"
        // followed by the hash, so two scans of the same class get distinct names only when their
        // hash codes differ.
        registry.registerBeanDefinition(scan.getClass().getSimpleName() + "-"+ scan.hashCode(),beanDefinition);
    }

    private void setProperties(Scan scan, AnnotationAttributes[] properties) throws ClassException{
        if (properties != null){
            for (AnnotationAttributes scanProperty : properties){
                String type = scanProperty.getString("type");
                String key = scanProperty.getString("key");
                String defaultValue = scanProperty.getString("defaultValue");
                // An empty type means the key names a setter on the scan. A non-empty type is
                // applied only when the scan is a BaseScan and is otherwise ignored.
                if (StringUtils.isEmpty(type)) {
                    setProperties(scan, key, defaultValue);
                }
                else {
                    if ( scan instanceof BaseScan){
                        ((BaseScan)scan).addDefaultProperties(type,key,defaultValue);
                    }
                }
            }

        }
    }

    private void setProperties(Scan scan, String key,String value) throws ClassException{
        // The key's first letter is capitalized, so "encoding" becomes "setEncoding"; an empty key
        // makes substring throw StringIndexOutOfBoundsException.
        String funcName = "set" + key.substring(0,1).toUpperCase() + key.substring(1);
        try {
            // The setter must be public and take exactly one String parameter.
            Method method = scan.getClass().getMethod(funcName,String.class);
            method.invoke(scan,value);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // A missing setter, an access error, and an exception thrown inside the setter are all
            // reported as an unsupported func.
            throw new ClassException("not support func:[" + funcName + "]",scan.getClass());
        }
    }

    private Scan getScan(Class<? extends Scan> clazz) throws ClassException {
        try {
            // Requires an accessible no-argument constructor on the Scan class.
            return clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new ClassException(e,clazz);
        }
    }


    public static class BaseScanHelper implements InitializingBean, ApplicationContextAware{
        private Scan scan;
        private String[] paths;
        private ApplicationContext applicationContext;
        private String convertName;
        /**
         * The field is not read here. Injecting it makes Spring create and initialize
         * ComponentRepertoryHelper before this bean's afterPropertiesSet, so component types are
         * registered before any scan loads.
         */
        @Autowired(required = false)
        private ComponentRepertoryHelper componentRepertoryHelper;

        public BaseScanHelper(Scan scan, String[] paths, String convertName){
            this.scan = scan;
            this.paths = paths;
            this.convertName = convertName;
        }

        @Override
        public void afterPropertiesSet() throws DefineException{
            Convert convert ;
            // With no name, Convert is looked up by type, which needs exactly one Convert bean;
            // the convert attribute selects one by name when several exist.
            if (StringUtils.isEmpty(convertName)){
                convert = applicationContext.getBean(Convert.class);
            }
            else {
                convert = applicationContext.getBean(convertName,Convert.class);
            }
            if (null == convert )
            {
                throw new DefineException("Convert not find");
            }
            // Paths load in annotation order, and a DefineException from any load stops this
            // bean's creation.
            for (String path : paths) {
                convert.addConfigure(scan.load(path));
            }
        }

        @Override
        public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
            this.applicationContext = applicationContext;
        }
    }
}
