package com.ellebex.toro.common.shared.model;

import java.util.Date;

/**
 * A point in time that is shown without a timezone.
 */
public class DateWithoutTimezone extends Date {
    private static final long serialVersionUID = 1L;

    public DateWithoutTimezone(final long time) {
        super(time);
    }
}
