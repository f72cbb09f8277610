package com.dorsadex.devtools.contract;

import static com.dorsadex.devtools.TestData.EXTERNAL_IN;
import static com.dorsadex.devtools.TestData.INTERNAL_IN;
import static com.dorsadex.devtools.TestData.inStep;
import static com.dorsadex.devtools.TestData.registry;
import static com.dorsadex.devtools.TestData.rules;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorsadex.devtools.BusinessProcessSchemaCompilerFactory;
import com.dorsadex.devtools.contract.mapping.MappingRule;
import com.dorsadex.devtools.contract.mapping.MappingRuleBpVariable;
import com.dorsadex.devtools.contract.mapping.MappingRuleField;
import com.dorsadex.devtools.contract.mapping.MappingRuleValue;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The in side of a step maps the external contract (input) to the internal contract (output).
 */
class MappingUpdateTest {

    private static final Set<MappingRule> DEFAULT_RULES = Set.of(new MappingRuleField("customer", "customer"), new MappingRuleField("note", "note"));

    private static Set<MappingRule> compiledRules(String internalContract, MappingRule... rules) {
        BotStepContracts step = inStep(internalContract, rules).build();
        new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order").addBotTaskContractsAndCompile(step);
        return rules(step.getInMappingRules());
    }

    @Test
    void addsRulesForOtherChildrenOfMappedObjects() {
        assertEquals(Set.of(new MappingRuleField("client", "customer"),
                        new MappingRuleField("client.name", "customer.name"),
                        new MappingRuleField("client.address", "customer.address"),
                        new MappingRuleField("clients", "customers"),
                        new MappingRuleField("clients[].name", "customers[].name"),
                        new MappingRuleField("clients[].address", "customers[].address")),
                compiledRules(INTERNAL_IN,
                        new MappingRuleField("client", "customer"),
                        new MappingRuleField("client.name", "customer.name"),
                        new MappingRuleField("clients", "customers"),
                        new MappingRuleField("clients[].name", "customers[].name")));
    }

    @Test
    void keepsRulesThatFitAndDropsThoseWithoutTargetOrOnMaps() {
        MappingRule[] kept = {
                new MappingRuleField("text", "note"),
                new MappingRuleField("client", "customer"),
                new MappingRuleValue("none", "note"),
                new MappingRuleBpVariable("owner", "note")};

        Set<MappingRule> rules = compiledRules(INTERNAL_IN, kept[0], kept[1], kept[2], kept[3],
                new MappingRuleField("text", "unknown"),
                new MappingRuleField("labels", "labels"));

        assertEquals(Set.of(kept), rules);
    }

    @Test
    void fallsBackToDefaultMapping() {
        assertEquals(DEFAULT_RULES, compiledRules(EXTERNAL_IN, new MappingRuleField("text", "text")));
        assertEquals(DEFAULT_RULES, compiledRules(INTERNAL_IN, new MappingRuleField("count", "note")));
        assertEquals(DEFAULT_RULES, compiledRules(INTERNAL_IN, new MappingRuleValue("none", "customer")));
    }
}
