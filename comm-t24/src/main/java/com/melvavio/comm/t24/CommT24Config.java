/*
 * Spring configuration for the T24 communication module: it scans the service package for beans
 * and loads t24-comm-service.properties as a property source.
 */
package com.melvavio.comm.t24;

import com.melvavio.service.fusion.autoconfigure.ServiceServer;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

@Configuration
@ComponentScans(@ComponentScan("com.melvavio.comm.t24.service"))
@PropertySources(@PropertySource("t24-comm-service.properties"))
public class CommT24Config {
    /**
     * The nested class has no members; its only content is this annotation and its key
     * service.t24-comm.
     */
    @ServiceServer("service.t24-comm")
    class T24CommServer {

    }
}
