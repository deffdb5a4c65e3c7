/*
 * Declares an empty Spring configuration class whose only effect is adding mq-default.properties
 * to the environment's property sources.
 */
package com.melvavio.comm.mq.autoconfigure;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource(value = { "mq-default.properties" })
public class CommMqConfiguration {}
