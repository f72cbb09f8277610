/*
 * Rule that writes a fixed value to a target path, with an optional ref type; equality and hashing
 * cover all three fields.
 */
package com.dorsadex.devtools.contract.mapping;

import java.util.Objects;

import javax.annotation.Nullable;

public class MappingRuleValue implements MappingRule {

    private Object value;
    private String to;
    @Nullable
    private String refType;

    /**
     * Leaves every field null until Jackson fills them.
     */
    public MappingRuleValue() {
    }

    public MappingRuleValue(Object value, String to) {
        this(value, to, null);
    }

    public MappingRuleValue(Object value, String to, String refType) {
        this.value = value;
        this.to = to;
        this.refType = refType;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Nullable
    public String getRefType() {
        return refType;
    }

    @Override
    public boolean equals(Object object) {
        // The pattern check rejects null and other rule kinds, so a value rule never equals a
        // field rule with the same target.
        if (!(object instanceof MappingRuleValue that)) return false;
        return Objects.equals(value, that.value) && Objects.equals(to, that.to) && Objects.equals(refType, that.refType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, to, refType);
    }

}
