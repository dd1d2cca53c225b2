// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public class SResourceIcon implements SIcon {
    private final String resource;

    public SResourceIcon(String resource) { this.resource = resource; }
}
