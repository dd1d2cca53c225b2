package de.braretix.onx.common.shared.server;

/**
 * Follow-up work of a transaction, to be run by the caller once that transaction has committed.
 *
 * @param <T> the result type of the transaction
 */
@FunctionalInterface
public interface AfterCommitCallback<T> {
    void afterCommit();
}
