/*
 * Holds the contracts of one bot step as an input side and an output side, each an
 * IOBotStepContracts, and exposes them as strings. Each of the three update methods hands the same
 * operation to the input side and then to the output side. Instances come from the nested Builder.
 * It parses each supplied string into a Contract or MappingRules and checks the direction. At
 * build time it decides, for each side, whether a mapping layer exists and of which kind.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.contract.mapping.MappingRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class BotStepContracts implements Contracts {

    private final String id;
    /**
     * When built by the Builder, every contract on this side was checked to be of type IN; its
     * mapping rules get no such check.
     */
    private final IOBotStepContracts inContracts;
    private final IOBotStepContracts outContracts;

    protected BotStepContracts(String id,
                               IOBotStepContracts inContracts,
                               IOBotStepContracts outContracts) {
        this.id = id;
        this.inContracts = inContracts;
        this.outContracts = outContracts;
    }

    @Override
    public void updateMapping(ObjectTypeSearchService newBpSchemaSearchService) {
        applyUpdateToContracts(contracts -> contracts.update(newBpSchemaSearchService));
    }

    @Override
    public void updateToDefaultContracts(ObjectTypeSearchService newBpSchemaSearchService) {
        applyUpdateToContracts(contracts -> contracts.updateToDefaultContracts(newBpSchemaSearchService));
    }

    @Override
    public void updateRefInContractToBpRef(ObjectTypeSearchService newBpSchemaSearchService) {
        applyUpdateToContracts(contracts -> contracts.updateRefInContractToBpRef(newBpSchemaSearchService));
    }

    /**
     * The input side is always updated first, so if the operation throws there, the output side is
     * left untouched.
     */
    private void applyUpdateToContracts(Consumer<IOBotStepContracts> consumer) {
        consumer.accept(inContracts);
        consumer.accept(outContracts);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Optional<String> getInContract() {
        // Empty when no input bot contract was set; the text is produced by Contract.toString
        // rather than kept from the Builder's input.
        return inContracts.getBotContract().map(Contract::toString);
    }

    public Optional<String> getInInternalContract() {
        // When this side was built without mapping rules, this is a copy of the bot contract, or
        // of the supplied internal contract if no bot contract was set, and not the internal
        // contract passed to the Builder.
        return inContracts.getInternalContract().map(Contract::toString);
    }

    public Optional<String> getInExternalContract() {
        return inContracts.getExternalContract().map(Contract::toString);
    }

    public Optional<String> getInMappingRules() {
        // Empty unless both the internal and the external input contracts were set; mapping text
        // supplied alone is parsed but dropped at build time.
        return inContracts.getMappingRules().map(MappingRules::toString);
    }

    @Override
    public Optional<String> getOutContract() {
        return outContracts.getBotContract().map(Contract::toString);
    }

    public Optional<String> getOutInternalContract() {
        return outContracts.getInternalContract().map(Contract::toString);
    }

    public Optional<String> getOutExternalContract() {
        return outContracts.getExternalContract().map(Contract::toString);
    }

    public Optional<String> getOutMappingRules() {
        return outContracts.getMappingRules().map(MappingRules::toString);
    }

    @Override
    public List<Contract> getContracts() {
        // Returns a new list with the input side's contracts before the output side's. Each side
        // lists its bot, internal and external contracts and skips absent ones, so the list holds
        // from zero to six entries.
        var contracts = new ArrayList<Contract>();
        contracts.addAll(inContracts.getContracts());
        contracts.addAll(outContracts.getContracts());
        return contracts;
    }

    /**
     * Every setter ignores null, so a null never clears a value set earlier, while a later
     * non-null call replaces it.
     */
    public static class Builder {

        private final String id;

        private Contract inBotContract;
        private Contract inInternalContract;
        private Contract inExternalContract;
        private MappingRules inMapping;

        private Contract outBotContract;
        private Contract outInternalContract;
        private Contract outExternalContract;
        private MappingRules outMapping;

        public Builder(String id) {
            this.id = id;
        }

        /**
         * Parsing happens at once, so malformed text or a schema key other than in or out fails
         * here rather than in build; a parsed contract of type OUT is rejected with
         * IllegalArgumentException.
         */
        public Builder setInBotContract(String inBotContract) {
            if (inBotContract == null) {
                return this;
            }
            this.inBotContract = new Contract(inBotContract);
            validateContractType(this.inBotContract, ContractType.IN);
            return this;
        }

        public Builder setInInternalContract(String inInternalContract) {
            if (inInternalContract == null) {
                return this;
            }
            this.inInternalContract = new Contract(inInternalContract);
            validateContractType(this.inInternalContract, ContractType.IN);
            return this;
        }

        public Builder setInExternalContract(String inExternalContract) {
            if (inExternalContract == null) {
                return this;
            }
            this.inExternalContract = new Contract(inExternalContract);
            validateContractType(this.inExternalContract, ContractType.IN);
            return this;
        }

        /**
         * Mapping rules get no direction check; whether they are used at all is decided in build.
         */
        public Builder setInMapping(String inMapping) {
            if (inMapping == null) {
                return this;
            }
            this.inMapping = MappingRules.fromJson(inMapping);
            return this;
        }

        public Builder setOutBotContract(String outBotContract) {
            if (outBotContract == null) {
                return this;
            }
            this.outBotContract = new Contract(outBotContract);
            validateContractType(this.outBotContract, ContractType.OUT);
            return this;
        }

        public Builder setOutInternalContract(String outInternalContract) {
            if (outInternalContract == null) {
                return this;
            }
            this.outInternalContract = new Contract(outInternalContract);
            validateContractType(this.outInternalContract, ContractType.OUT);
            return this;
        }

        public Builder setOutExternalContract(String outExternalContract) {
            if (outExternalContract == null) {
                return this;
            }
            this.outExternalContract = new Contract(outExternalContract);
            validateContractType(this.outExternalContract, ContractType.OUT);
            return this;
        }

        public Builder setOutMapping(String outMapping) {
            if (outMapping == null) {
                return this;
            }
            this.outMapping = MappingRules.fromJson(outMapping);
            return this;
        }

        /**
         * The same helper builds both sides: the in-fields feed the first IOBotStepContracts and
         * the out-fields the second, so the two directions are never mixed.
         */
        public BotStepContracts build() {
            return new BotStepContracts(id,
                    createIOBotStepContracts(inBotContract, inInternalContract, inExternalContract, inMapping),
                    createIOBotStepContracts(outBotContract, outInternalContract, outExternalContract, outMapping));
        }

        private IOBotStepContracts createIOBotStepContracts(Contract botContract,
                                                            Contract internalContract,
                                                            Contract externalContract,
                                                            MappingRules mappingRules) {
            return new IOBotStepContracts(botContract,
                    createIOMappingContracts(botContract, internalContract, externalContract, mappingRules));
        }

        /**
         * Chooses the mapping layer for one side. Example: internal and external set, rules null,
         * bot contract set gives a DefaultMappingContracts built from the bot contract. The same
         * case with no bot contract builds it from the internal contract. A missing external
         * contract gives null, which leaves the side with only its bot contract, so its update
         * calls then do nothing.
         */
        private IOMappingContracts createIOMappingContracts(Contract botContract,
                                                            Contract internalContract,
                                                            Contract externalContract,
                                                            MappingRules mappingRules) {
            if (internalContract != null && externalContract != null) {
                if (mappingRules != null) {
                    // The setters have already checked the internal contract's direction, so the
                    // input side gets InMappingContracts and the output side OutMappingContracts.
                    return internalContract.getContractType().equals(ContractType.IN)
                            ? new InMappingContracts(internalContract, externalContract, mappingRules)
                            : new OutMappingContracts(internalContract, externalContract, mappingRules);
                } else {
                    return botContract != null
                            ? new DefaultMappingContracts(botContract)
                            : new DefaultMappingContracts(internalContract);
                }
            } else {
                return null;
            }
        }

        private void validateContractType(Contract contract, ContractType contractType) {
            if (contract.getContractType() != contractType) {
                throw new IllegalArgumentException("Contract type mismatch");
            }
        }
    }
}
