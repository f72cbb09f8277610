/*
 * Maps the external contract into the internal one: sources resolve against the external side,
 * targets against the internal side.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.contract.mapping.MappingRules;

public class InMappingContracts extends IOMappingContracts {

    public InMappingContracts(Contract internalContract, Contract externalContract, MappingRules mapping) {
        super(internalContract, externalContract, mapping);
    }

    @Override
    Contract getInputContract() {
        return externalContract;
    }

    @Override
    Contract getOutputContract() {
        return internalContract;
    }

    @Override
    IOMappingContracts independentCopy() {
        // The rules go through a JSON round trip, so the copy has its own list and rule objects.
        return new InMappingContracts(internalContract.independentCopy(), externalContract.independentCopy(), MappingRules.fromJson(mapping.toString()));
    }
}
