package com.dorsadex.devtools;

/**
 * Represents contract without a contract id.
 */
public class NoIdContracts extends Contracts {
    public NoIdContracts(final String... contracts) {
        // A null id still compares equal to another null id.
        super(null, contracts);
    }
}
