package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;

import java.util.List;
import java.util.Optional;

/**
 * Root object for handling bots' contracts and business process contracts.
 */
public interface Contracts {

    /**
     * Updates all contracts mapping
     *
     * @param newBpSchemaSearchService - required for search in references
     */
    void updateMapping(ObjectTypeSearchService newBpSchemaSearchService);

    /**
     * Updates mapping to first contract through copying if possible
     * or sets default mapping (internal contract will be copy of external contract)
     *
     * @param newBpSchemaSearchService - required for search in references
     */
    void updateToDefaultContracts(ObjectTypeSearchService newBpSchemaSearchService);

    /**
     * Before updating BP older ref to obsolete type can be transformed
     * on last existing type.
     *
     * @param newBpSchemaSearchService - required for search in references
     */
    void updateRefInContractToBpRef(ObjectTypeSearchService newBpSchemaSearchService);

    /**
     * Identifier of the owner of these contracts.
     */
    String getId();

    /**
     * All contracts currently held. Absent ones are skipped.
     */
    List<Contract> getContracts();

    Optional<String> getInContract();

    Optional<String> getOutContract();
}
