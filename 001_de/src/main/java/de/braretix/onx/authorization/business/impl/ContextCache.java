package de.braretix.onx.authorization.business.impl;

import com.google.common.cache.Cache;

/**
 * A result of an authorization context, cached under its method and parameters.
 */
abstract class ContextCache<T> {
    ContextCache(final Cache<ContextCache<?>, Object> cache, final String method, final Object... params) {
    }
}
