/*
 * Starts the service by passing the command-line arguments to Spring Boot, which is how the tests
 * supply settings such as --comm.type or the socket ports.
 */
package com.melvavio.comm.t24;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * Starts the T24 comm service: Spring Boot with {@link CommT24Config} and the comm auto-configuration.
 */
@EnableAutoConfiguration
@Import(CommT24Config.class)
public class CommT24Application {
    public static void main(String[] args) {
        SpringApplication.run(CommT24Application.class, args);
    }
}
