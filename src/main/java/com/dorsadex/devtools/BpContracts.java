package com.dorsadex.devtools;

/**
 * Represents contract with a predefined contract id for business process level.
 */
public class BpContracts extends Contracts {

    /**
     * Every instance shares this id, so two BpContracts with the same contracts in the same order
     * compare equal.
     */
    public static final String BP_CONTRACTS_ID = "business-process-level-contract";

    public BpContracts(final String... contracts) {
        super(BP_CONTRACTS_ID, contracts);
    }
}
