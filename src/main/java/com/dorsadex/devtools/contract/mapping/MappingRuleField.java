package com.dorsadex.devtools.contract.mapping;

import java.util.Objects;

/**
 * Copies the value at path "from" in the input contract to path "to" in the output contract.
 */
public class MappingRuleField implements MappingRule {

    private String from;
    private String to;

    /**
     * No-arg constructor for Jackson deserialization.
     */
    public MappingRuleField() {
    }

    public MappingRuleField(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MappingRuleField that)) return false;
        return Objects.equals(from, that.from) && Objects.equals(to, that.to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

}
