// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

public interface SIcon {}
