/*
 * Stand-in wiring: gives the logging stand-in of the business system as the
 * ICommT24CallBusiService bean, unless the application has one of its own.
 */
package com.melvavio.cs.busi.api;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BusiStubConfiguration {
    @Bean
    @ConditionalOnMissingBean
    public ICommT24CallBusiService commT24CallBusiService() {
        return new LogCommT24CallBusiService();
    }
}
