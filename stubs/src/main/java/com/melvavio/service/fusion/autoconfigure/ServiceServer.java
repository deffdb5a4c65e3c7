/*
 * Stand-in for the service host's @ServiceServer annotation, which names a service to the host
 * program. The host itself is not rebuilt here: the annotation only carries its value.
 */
package com.melvavio.service.fusion.autoconfigure;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ServiceServer {
    String value();
}
