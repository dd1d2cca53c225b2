package de.braretix.onx.common.deletion;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.deletion.model.DeleteAction;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.server.AfterCommitCallback;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.container.shared.model.AbstractUUIDBasedItemId;

import java.sql.Timestamp;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Deletes items and records each deletion in the delete_action table.
 */
@Service
public class DeletionService {
    private final TransactionHelper _transactionHelper;
    private final JdbcTemplate _jdbcTemplate;
    private final JCEventBus _eventBus;
    private final Clock _clock;

    public DeletionService(
        final TransactionHelper transactionHelper,
        final JdbcTemplate jdbcTemplate,
        final JCEventBus eventBus,
        final Clock clock) {
        _transactionHelper = transactionHelper;
        _jdbcTemplate = jdbcTemplate;
        _eventBus = eventBus;
        _clock = clock;
    }

    /**
     * Runs the callback and records the deletion in one transaction, joining a running one. The
     * returned callback posts the DeleteAction on the event bus; the caller runs it after commit.
     */
    public <T> AfterCommitCallback<T> deleteInTransactionWithDeleteActionAndReturnCallback(
        final AbstractUUIDBasedItemId itemId,
        final PersonId deletedBy,
        final TransactionCallbackWithDeleteAction<T> callback) {
        final DeleteAction deleteAction = new DeleteAction(itemId.toString(), deletedBy, _clock.now());
        _transactionHelper.inTransaction(status -> {
            _jdbcTemplate.update("INSERT INTO delete_action (item_id, deleted_by, deleted_at) VALUES (?, ?, ?)",
                deleteAction.itemId(), deletedBy.id(), Timestamp.from(deleteAction.deletedAt()));
            return callback.doInTransactionWithDeleteAction(status, deleteAction);
        });
        return () -> _eventBus.post(deleteAction);
    }
}
