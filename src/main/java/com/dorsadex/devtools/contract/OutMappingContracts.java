/*
 * Maps the internal contract out to the external one: sources resolve against the internal side,
 * targets against the external side.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.contract.mapping.MappingRules;

public class OutMappingContracts extends IOMappingContracts {

    public OutMappingContracts(Contract internalContract, Contract externalContract, MappingRules mapping) {
        super(internalContract, externalContract, mapping);
    }

    @Override
    Contract getInputContract() {
        return internalContract;
    }

    @Override
    Contract getOutputContract() {
        return externalContract;
    }

    @Override
    IOMappingContracts independentCopy() {
        // The rules go through a JSON round trip, so the copy has its own list and rule objects.
        return new OutMappingContracts(internalContract.independentCopy(), externalContract.independentCopy(), MappingRules.fromJson(mapping.toString()));
    }
}
