package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.person.model.DBPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the persons saved by an import batch, to be posted on the event bus as updated.
 */
public class ImportUpdateEventCollector {
    private final List<DBPerson> _updatedPersons = new ArrayList<>();

    public void add(final DBPerson person) {
        _updatedPersons.add(person);
    }

    public List<DBPerson> getServerEvents() {
        return ImmutableList.copyOf(_updatedPersons);
    }

    public void clear() {
        _updatedPersons.clear();
    }
}
