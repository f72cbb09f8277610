/*
 * Holds an id and an ordered list of contract strings, filled from the constructor's arguments and
 * later add calls; equality and hashing compare the id and the list in order.
 */
package com.dorsadex.devtools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Contracts {

    private final String id;

    private final List<String> contracts = new ArrayList<>();

    public Contracts(final String id, final String... contracts) {
        this.id = id;
        this.contracts.addAll(Arrays.asList(contracts));
    }

    public String getId() {
        return id;
    }

    public List<String> getContracts() {
        // Returns the internal list itself, so caller changes alter this object's equality and
        // hash code.
        return contracts;
    }

    public void addContract(final String contract) {
        contracts.add(contract);
    }

    public void addAllContracts(final List<String> contracts) {
        this.contracts.addAll(contracts);
    }

    @Override
    public boolean equals(final Object object) {
        // Null gives false; subclass instances compare equal to a base instance with matching
        // fields.
        if (!(object instanceof Contracts)) {
            return false;
        }

        final Contracts that = (Contracts) object;

        return Objects.equals(id, that.id)
                && Objects.equals(contracts, that.contracts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, contracts);
    }
}
