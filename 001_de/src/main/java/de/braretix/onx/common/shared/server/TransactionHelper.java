package de.braretix.onx.common.shared.server;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs work in a transaction, joining one that is already running.
 */
@Component
public class TransactionHelper {
    private final TransactionTemplate _transactionTemplate;

    public TransactionHelper(final TransactionTemplate transactionTemplate) {
        _transactionTemplate = transactionTemplate;
    }

    /**
     * A RuntimeException from the callback rolls the transaction back and is rethrown.
     */
    public <T> @Nullable T inTransaction(final TransactionCallback<T> callback) {
        return _transactionTemplate.execute(callback);
    }
}
