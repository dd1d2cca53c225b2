package de.braretix.onx.authorization.business;

import org.springframework.stereotype.Component;

/**
 * Authorization that does not depend on a person.
 */
@Component
public class BasePersonIndependentAuthorizationContext {
}
