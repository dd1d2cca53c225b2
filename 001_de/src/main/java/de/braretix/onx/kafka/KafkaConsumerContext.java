package de.braretix.onx.kafka;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects, while a batch of records is processed, what is to be done once its transaction has
 * committed.
 */
public class KafkaConsumerContext {
    private final List<Runnable> _afterCommitActions = new ArrayList<>();

    public void afterCommit(final Runnable action) {
        _afterCommitActions.add(action);
    }

    void runAfterCommitActions() {
        _afterCommitActions.forEach(Runnable::run);
    }
}
