/*
 * Ordered list of mapping rules, converted to and from JSON by one shared Jackson mapper. The list
 * is exposed and stored as it is, so callers can edit it in place.
 */
package com.dorsadex.devtools.contract.mapping;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorsadex.devtools.contract.Contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class MappingRules {

    private static final ObjectMapper mapper = new ObjectMapper();

    private List<MappingRule> rules = new ArrayList<>();

    public MappingRules() {
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public MappingRules(List<MappingRule> rules) {
        this.rules = rules;
    }

    public List<MappingRule> getRules() {
        return rules;
    }

    public static MappingRules fromJson(String json) {
        try {
            return mapper.readValue(json, MappingRules.class);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static MappingRules oneToOneMappingRules(Contract contract) {
        // Creates one field rule per top-level property that maps the name to itself, so a
        // property "id" gives a rule from "id" to "id".
        return new MappingRules(contract.getObjectProperty().getProperties().keySet().stream().map(key -> new MappingRuleField(key, key)).collect(Collectors.toList()));
    }

    @Override
    public String toString() {
        try {
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MappingRules that)) return false;
        // Uses list equality, so the same rules in another order are not equal.
        return Objects.equals(rules, that.rules);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(rules);
    }
}
