package com.ellebex.superoperty;

/**
 * Defines the way a certain property handles inheritance.<br>
 * A {@link #FINAL} property cannot be overridden.<br>
 * An {@link #OVERRIDABLE} property can be overridden and does
 * inherit values.<br>
 * An {@link #ABSTRACT} property MUST be overridden and does
 * inherit values. The base-value cannot be used directly.<br>
 */
public enum InheritanceType {
	FINAL, OVERRIDABLE, ABSTRACT;
}
