package de.braretix.onx.common.deletion;

import de.braretix.onx.common.deletion.model.DeleteAction;

import org.springframework.transaction.TransactionStatus;

/**
 * The deleting work, run in the transaction that also records the deletion.
 */
public interface TransactionCallbackWithDeleteAction<T> {
    T doInTransactionWithDeleteAction(TransactionStatus status, DeleteAction deleteAction);
}
