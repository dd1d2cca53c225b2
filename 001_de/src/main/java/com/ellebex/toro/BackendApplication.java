/*
 * Starts the Spring Boot back end, scanning both package trees, and supplies beans: the settings
 * container, two Jackson modules and an initializer for outgoing HTTP requests. One Jackson module
 * handles Guava types; the other reads tenant ids from text. The initializer reads the servlet
 * request bound to the current thread, so it copies the Authorization header only when an outgoing
 * call is made while a request is being served.
 */
package com.ellebex.toro;

import com.ellebex.superoperty.SuperopertyContainer;

import de.braretix.onx.container.shared.model.TenantId;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpRequestInitializer;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.JacksonModule;
import tools.jackson.databind.ValueDeserializer;
import tools.jackson.databind.module.SimpleModule;
import tools.jackson.datatype.guava.GuavaModule;

/**
 * The back end.
 */
@SpringBootApplication(scanBasePackages = { "com.ellebex.toro", "de.braretix" })
public class BackendApplication {

    public static void main(final String[] args) {
        SpringApplication.run(BackendApplication.class, args);
    }

    /**
     * The container of the server's settings.
     */
    @Bean
    public SuperopertyContainer superopertyContainer() {
        return new SuperopertyContainer();
    }

    @Bean
    public JacksonModule guavaModule() {
        return new GuavaModule();
    }

    /**
     * Reads a tenant id from its text form "TENANT,uuid".
     */
    @Bean
    public JacksonModule itemIdModule() {
        return new SimpleModule("ItemIds").addDeserializer(TenantId.class, new ValueDeserializer<TenantId>() {
            @Override
            public TenantId deserialize(final JsonParser parser, final DeserializationContext context) {
                final String text = parser.getValueAsString();
                // Text that TenantId.parse rejects becomes a deserialization error that names the
                // expected form, so the bad value fails the whole read.
                return TenantId.parse(text).orElseThrow(
                    () -> context.weirdStringException(text, TenantId.class, "not of the form TENANT,uuid"));
            }
        });
    }

    /**
     * Copies the Authorization header of the request being served onto an outgoing request.
     */
    @Bean
    public ClientHttpRequestInitializer copyAuthHeaderInitializer() {
        return request -> {
            // Outside a servlet request, for example on a background thread, there are no
            // ServletRequestAttributes and the outgoing request is left unchanged.
            if (RequestContextHolder.getRequestAttributes() instanceof final ServletRequestAttributes attributes) {
                final String authorization = attributes.getRequest().getHeader(HttpHeaders.AUTHORIZATION);
                // Without an incoming Authorization header nothing is set, so the outgoing request
                // keeps any header it already had.
                if (authorization != null) {
                    request.getHeaders().set(HttpHeaders.AUTHORIZATION, authorization);
                }
            }
        };
    }
}
