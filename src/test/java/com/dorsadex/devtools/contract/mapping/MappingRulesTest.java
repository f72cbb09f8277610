package com.dorsadex.devtools.contract.mapping;

import static com.dorsadex.devtools.TestData.INTERNAL_IN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorsadex.devtools.contract.Contract;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MappingRulesTest {

    @Test
    void rulesOfEveryKindReadBackEqual() {
        MappingRules rules = new MappingRules(List.of(
                new MappingRuleField("client", "customer"),
                new MappingRuleValue(5, "count", "integer"),
                new MappingRuleBpVariable("owner", "note")));

        assertEquals(rules, MappingRules.fromJson(rules.toString()));
    }

    @Test
    void oneToOneMapsEachTopLevelPropertyToItself() {
        assertEquals(Set.of(new MappingRuleField("customer", "customer"), new MappingRuleField("note", "note"),
                        new MappingRuleField("customers", "customers"), new MappingRuleField("labels", "labels")),
                Set.copyOf(MappingRules.oneToOneMappingRules(new Contract(INTERNAL_IN)).getRules()));
    }

    @Test
    void badJsonThrows() {
        assertThrows(RuntimeException.class, () -> MappingRules.fromJson("{\"rules\": ["));
        assertThrows(RuntimeException.class, () -> MappingRules.fromJson("{\"rules\": [{\"type\": \"OTHER\", \"to\": \"note\"}]}"));
    }
}
