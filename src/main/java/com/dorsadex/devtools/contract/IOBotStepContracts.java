/*
 * Holds one side of a bot step: the bot contract and an optional mapping layer of internal and
 * external contracts. update re-checks the mapping against the current business-process schemas.
 * It prepares a fallback layer first and swaps it in when the internal contract no longer matches
 * the bot contract or when updating the mapping throws. It then rewrites references on whichever
 * layer is current. Without a mapping layer every update method does nothing.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.contract.mapping.MappingRules;
import com.dorsadex.devtools.schema.structure.Property;
import com.dorsadex.devtools.schema.structure.RefComparator;
import com.dorsadex.devtools.schema.structure.RefPropertyContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class IOBotStepContracts {

    private final Contract botContract;
    /**
     * Null when no mapping layer was built; not final because the update methods replace it.
     */
    private IOMappingContracts ioMappingContracts;

    public IOBotStepContracts(Contract botContract) {
        this.botContract = botContract;
        this.ioMappingContracts = null;
    }

    public IOBotStepContracts(Contract botContract, IOMappingContracts ioMappingContracts) {
        this.botContract = botContract;
        this.ioMappingContracts = ioMappingContracts;
    }

    public Optional<Contract> getBotContract() {
        return Optional.ofNullable(botContract);
    }

    public Optional<Contract> getInternalContract() {
        return Optional.ofNullable(ioMappingContracts)
                .map(IOMappingContracts::getInternalContract);
    }

    public Optional<Contract> getExternalContract() {
        return Optional.ofNullable(ioMappingContracts)
                .map(IOMappingContracts::getExternalContract);
    }

    public Optional<MappingRules> getMappingRules() {
        return Optional.ofNullable(ioMappingContracts)
                .map(IOMappingContracts::getMapping);
    }

    public List<Contract> getContracts() {
        List<Contract> contracts = new ArrayList<>();
        getBotContract().ifPresent(contracts::add);
        getInternalContract().ifPresent(contracts::add);
        getExternalContract().ifPresent(contracts::add);
        return contracts;
    }

    public void update(ObjectTypeSearchService newBpSchemaSearchService) {
        if (ioMappingContracts == null) {
            return;
        }

        // Built before anything changes, so it reflects the state before updateMapping runs;
        // without a bot contract it is a copy of the current layer.
        var defaultMappingContracts = botContract != null
                ? new DefaultMappingContracts(botContract)
                : ioMappingContracts.independentCopy();

        // A mismatch switches straight to the default layer, whose updateMapping does nothing.
        if (botContract != null && !isInternalContractMatchBotContract(
                botContract,
                ioMappingContracts.getInternalContract(),
                newBpSchemaSearchService)) {
            ioMappingContracts = defaultMappingContracts;
        }

        try {
            ioMappingContracts.updateMapping(newBpSchemaSearchService);
        } catch (Exception e) {
            ioMappingContracts = defaultMappingContracts;
        } finally {
            // Runs on whichever layer is current after the swaps, whether or not updateMapping
            // threw.
            ioMappingContracts.updateRefInContractToBpRef(newBpSchemaSearchService);
        }
    }

    public void updateToDefaultContracts(ObjectTypeSearchService newBpSchemaSearchService) {
        if (ioMappingContracts == null) {
            return;
        }
        // Without a bot contract the current layer is kept, and only its references are rewritten.
        if (botContract != null) {
            ioMappingContracts = new DefaultMappingContracts(botContract);
        }
        ioMappingContracts.updateRefInContractToBpRef(newBpSchemaSearchService);
    }

    public void updateRefInContractToBpRef(ObjectTypeSearchService newBpSchemaSearchService) {
        if (ioMappingContracts == null) {
            return;
        }
        ioMappingContracts.updateRefInContractToBpRef(newBpSchemaSearchService);
    }

    /**
     * Every bot property must exist in the internal contract with an equal value, while extra
     * internal properties are allowed. Example: bot {a, b} against internal {a, b, c} with
     * matching a and b gives true, and internal {a} gives false. Properties that hold refs are
     * compared through RefComparator using the search service.
     */
    private boolean isInternalContractMatchBotContract(Contract botContract,
                                                       Contract internalContract,
                                                       ObjectTypeSearchService newBpSchemaSearchService) {
        var internalContractProperties = internalContract.getObjectProperty().getProperties();
        var refComparator = new RefComparator(newBpSchemaSearchService);
        for (var property : botContract.getObjectProperty().getProperties().entrySet()) {
            if (internalContractProperties.containsKey(property.getKey())) {
                Property internalProperty = internalContractProperties.get(property.getKey());
                if (internalProperty instanceof RefPropertyContainer) {
                    if (!((RefPropertyContainer) internalProperty).equalsWithRefComparator(property.getValue(), refComparator)) {
                        return false;
                    }
                } else if (!internalProperty.equals(property.getValue())) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
