/*
 * Holds the business-process input and output contracts under one fixed id; either contract may be
 * absent. There is no mapping layer here, and all three update operations come down to rewriting
 * references in each present contract through the search service. The nested Builder parses each
 * string and checks that the input contract is IN and the output contract OUT.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BpContracts implements Contracts {

    /**
     * getId returns this for every instance, so every business-process contract set shares one id.
     */
    public static final String BP_CONTRACTS_ID = "business-process-level-contract";

    private final Contract inContract;
    private final Contract outContract;


    protected BpContracts(Contract inContract, Contract outContract) {
        this.inContract = inContract;
        this.outContract = outContract;
    }

    /**
     * Only references are rewritten, and a null contract is skipped.
     */
    @Override
    public void updateMapping(ObjectTypeSearchService newBpSchemaSearchService) {
        if (inContract != null) {
            inContract.updateRefInContractToBpRef(newBpSchemaSearchService);
        }

        if (outContract != null) {
            outContract.updateRefInContractToBpRef(newBpSchemaSearchService);
        }
    }

    @Override
    public void updateToDefaultContracts(ObjectTypeSearchService newBpSchemaSearchService) {
        // Delegates to updateMapping, so all three update operations behave identically here.
        updateMapping(newBpSchemaSearchService);
    }

    @Override
    public void updateRefInContractToBpRef(ObjectTypeSearchService newBpSchemaSearchService) {
        updateMapping(newBpSchemaSearchService);
    }

    @Override
    public String getId() {
        return BP_CONTRACTS_ID;
    }

    @Override
    public List<Contract> getContracts() {
        // The in contract comes first, then the out contract; absent ones are left out, giving
        // zero to two entries.
        List<Contract> contracts = new ArrayList<>();
        Optional.ofNullable(inContract).ifPresent(contracts::add);
        Optional.ofNullable(outContract).ifPresent(contracts::add);
        return contracts;
    }

    @Override
    public Optional<String> getInContract() {
        return Optional.ofNullable(inContract).map(Contract::toString);
    }

    @Override
    public Optional<String> getOutContract() {
        return Optional.ofNullable(outContract).map(Contract::toString);
    }

    public static class Builder {

        private Contract inContract;
        private Contract outContract;


        /**
         * Null leaves any earlier value in place; text whose schema key is out throws
         * IllegalArgumentException.
         */
        public Builder setInContract(String inContract) {
            if (inContract == null) {
                return this;
            }
            this.inContract = new Contract(inContract);
            validateContractType(this.inContract, ContractType.IN);
            return this;
        }

        public Builder setOutContract(String outContract) {
            if (outContract == null) {
                return this;
            }
            this.outContract = new Contract(outContract);
            validateContractType(this.outContract, ContractType.OUT);
            return this;
        }

        public BpContracts build() {
            return new BpContracts(inContract, outContract);
        }

        private void validateContractType(Contract contract, ContractType contractType) {
            if (contract.getContractType() != contractType) {
                throw new IllegalArgumentException("Contract type mismatch");
            }
        }
    }
}
