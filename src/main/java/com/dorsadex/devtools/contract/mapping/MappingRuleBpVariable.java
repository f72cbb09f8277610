package com.dorsadex.devtools.contract.mapping;

import java.util.Objects;

/**
 * Fills the target path from a business process variable; cleanup keeps it whenever the target
 * exists.
 */
public class MappingRuleBpVariable implements MappingRule {

    private String bpVariable;
    private String to;

    /**
     * No-arg constructor for Jackson deserialization.
     */
    public MappingRuleBpVariable() {
    }

    public MappingRuleBpVariable(String bpVariable, String to) {
        this.bpVariable = bpVariable;
        this.to = to;
    }

    public String getBpVariable() {
        return bpVariable;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MappingRuleBpVariable that)) return false;
        return Objects.equals(bpVariable, that.bpVariable) && Objects.equals(to, that.to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bpVariable, to);
    }

}
