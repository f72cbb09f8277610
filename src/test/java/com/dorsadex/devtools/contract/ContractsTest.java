package com.dorsadex.devtools.contract;

import static com.dorsadex.devtools.TestData.BOT_IN;
import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static com.dorsadex.devtools.TestData.EXTERNAL_IN;
import static com.dorsadex.devtools.TestData.INTERNAL_IN;
import static com.dorsadex.devtools.TestData.inStep;
import static com.dorsadex.devtools.TestData.json;
import static com.dorsadex.devtools.TestData.out;
import static com.dorsadex.devtools.TestData.registry;
import static com.dorsadex.devtools.TestData.rules;
import static com.dorsadex.devtools.TestData.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.devtools.BusinessProcessSchemaCompilerFactory;
import com.dorsadex.devtools.contract.mapping.MappingRuleField;
import com.dorsadex.devtools.contract.mapping.MappingRules;

import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ContractsTest {

    private static BotStepContracts.Builder outStep(BotStepContracts.Builder builder) {
        return builder.setOutBotContract(out(BOT_IN))
                .setOutInternalContract(out(BOT_IN))
                .setOutExternalContract(out(EXTERNAL_IN))
                .setOutMapping(json(new MappingRuleField("note", "text")));
    }

    @Test
    void stepGivesItsContractsAndRulesBack() {
        BotStepContracts step = outStep(inStep(INTERNAL_IN, new MappingRuleField("text", "note"))).build();

        assertEquals(schemas(BOT_IN), schemas(step.getInContract().orElseThrow()));
        assertEquals(schemas(INTERNAL_IN), schemas(step.getInInternalContract().orElseThrow()));
        assertEquals(schemas(EXTERNAL_IN), schemas(step.getInExternalContract().orElseThrow()));
        assertEquals(Set.of(new MappingRuleField("text", "note")), rules(step.getInMappingRules()));
        assertEquals(schemas(out(EXTERNAL_IN)), schemas(step.getOutExternalContract().orElseThrow()));
        assertEquals(Set.of(new MappingRuleField("note", "text")), rules(step.getOutMappingRules()));
    }

    @Test
    void buildersRefuseContractsOfTheWrongDirection() {
        assertThrows(IllegalArgumentException.class, () -> new BotStepContracts.Builder("task").setInBotContract(out(BOT_IN)));
        assertThrows(IllegalArgumentException.class, () -> new BotStepContracts.Builder("task").setOutExternalContract(BOT_IN));
        assertThrows(IllegalArgumentException.class, () -> new BpContracts.Builder().setInContract(out(BOT_IN)));
        assertThrows(IllegalArgumentException.class, () -> new BpContracts.Builder().setOutContract(BOT_IN));
    }

    @Test
    void stepMappingNeedsBothMappingContractsAndDefaultsWithoutRules() {
        BotStepContracts kept = new BotStepContracts.Builder("task").setInBotContract(BOT_IN).setInBotContract(null).build();
        assertTrue(kept.getInContract().isPresent());

        BotStepContracts internalOnly = new BotStepContracts.Builder("task").setInBotContract(BOT_IN)
                .setInInternalContract(INTERNAL_IN).setInMapping(new MappingRules().toString()).build();
        assertEquals(Optional.empty(), internalOnly.getInInternalContract());
        assertEquals(Optional.empty(), internalOnly.getInMappingRules());

        BotStepContracts withoutRules = inStep(INTERNAL_IN).build();
        assertEquals(Set.of(new MappingRuleField("customer", "customer"), new MappingRuleField("note", "note")),
                rules(withoutRules.getInMappingRules()));
        assertEquals(schemas(BOT_IN), schemas(withoutRules.getInInternalContract().orElseThrow()));
    }

    @Test
    void outMappingReadsInternalAndWritesExternalContract() {
        BotStepContracts step = outStep(new BotStepContracts.Builder("task")).build();

        new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order").addBotTaskContractsAndCompile(step);

        assertEquals(Set.of(new MappingRuleField("note", "text")), rules(step.getOutMappingRules()));
    }

    @Test
    void processContractsAreRewrittenInEveryMode() {
        for (boolean[] mode : new boolean[][]{{true, true}, {true, false}, {false, true}}) {
            BpContracts contracts = new BpContracts.Builder().setInContract(BOT_IN).setOutContract(out(BOT_IN)).build();

            new BusinessProcessSchemaCompilerFactory(registry(), mode[0], mode[1]).createCompiler("order")
                    .addBotTaskContractsAndCompile(contracts);

            assertEquals(BpContracts.BP_CONTRACTS_ID, contracts.getId());
            assertTrue(contracts.getInContract().orElseThrow().contains("$ref: " + BP_REF + CUSTOMER_BP));
            assertTrue(contracts.getOutContract().orElseThrow().contains("$ref: " + BP_REF + CUSTOMER_BP));
        }
    }

    @Test
    void readsContractWhoseSchemaKeyHasAnotherLetterCase() {
        BpContracts contracts = new BpContracts.Builder().setInContract(BOT_IN.replace("    in:", "    In:")).build();

        assertEquals(Set.of(new MappingRuleField("customer", "customer"), new MappingRuleField("note", "note")),
                Set.copyOf(MappingRules.oneToOneMappingRules(contracts.getContracts().get(0)).getRules()));
    }
}
