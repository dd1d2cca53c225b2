package de.braretix.onx.container.shared.model;

/**
 * One callback per kind of item id.
 */
public interface ItemIdVisitor<T> {
    T visit(TenantId id);
}
