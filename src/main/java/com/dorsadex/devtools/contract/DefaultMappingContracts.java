/*
 * Provides the fallback mapping layer. The internal and external contracts are two separate copies
 * of one contract, joined by one-to-one mapping rules built from that contract. The internal
 * contract serves as input and the external one as output.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.contract.mapping.MappingRules;

public class DefaultMappingContracts extends IOMappingContracts {

    public DefaultMappingContracts(Contract contract) {
        super(contract.independentCopy(), contract.independentCopy(), MappingRules.oneToOneMappingRules(contract));
    }

    private DefaultMappingContracts(Contract internalContract, Contract externalContract, MappingRules mapping) {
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

    /**
     * Copies both contracts and re-parses the rules from their string form, so the copy shares
     * none of these objects with this instance.
     */
    @Override
    IOMappingContracts independentCopy() {
        return new DefaultMappingContracts(internalContract.independentCopy(),
                externalContract.independentCopy(),
                MappingRules.fromJson(mapping.toString()));
    }

    @Override
    public void updateMapping(ObjectTypeSearchService newBpSchemaSearchService) {
        // intentionally empty: the default one-to-one mapping is kept as is
    }
}
