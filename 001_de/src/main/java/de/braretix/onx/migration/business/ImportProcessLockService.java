package de.braretix.onx.migration.business;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.stereotype.Service;

/**
 * Keeps two imports from running at once.
 */
@Service
public class ImportProcessLockService {
    private final AtomicBoolean _locked = new AtomicBoolean();

    /**
     * @throws IllegalStateException while another import holds the lock
     */
    public void lock() {
        if (!_locked.compareAndSet(false, true)) {
            throw new IllegalStateException("Another import is running");
        }
    }

    public void unlock() {
        _locked.set(false);
    }
}
