package com.dorsadex.devtools.contract;

import static com.dorsadex.devtools.TestData.BOT_IN;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorsadex.devtools.contract.mapping.MappingRuleField;
import com.dorsadex.devtools.contract.mapping.MappingRules;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ContractsTest {

    @Test
    void readsContractWhoseSchemaKeyHasAnotherLetterCase() {
        BpContracts contracts = new BpContracts.Builder().setInContract(BOT_IN.replace("    in:", "    In:")).build();

        assertEquals(Set.of(new MappingRuleField("customer", "customer"), new MappingRuleField("note", "note")),
                Set.copyOf(MappingRules.oneToOneMappingRules(contracts.getContracts().get(0)).getRules()));
    }
}
