/*
 * One constant, the only kind of app an app switcher entry can have.
 */
package de.braretix.onx.appswitcher.model;

public enum JustAppType {
    EXTERNAL
}
