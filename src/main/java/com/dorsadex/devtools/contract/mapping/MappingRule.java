/*
 * Common type of mapping rules; Jackson reads and writes them as JSON objects whose "type"
 * property names the concrete class.
 */
package com.dorsadex.devtools.contract.mapping;

import static com.dorsadex.devtools.contract.mapping.MappingTypeConstants.BP_VARIABLE;
import static com.dorsadex.devtools.contract.mapping.MappingTypeConstants.FIELD;
import static com.dorsadex.devtools.contract.mapping.MappingTypeConstants.VALUE;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = MappingRuleField.class, name = FIELD),
        @JsonSubTypes.Type(value = MappingRuleValue.class, name = VALUE),
        @JsonSubTypes.Type(value = MappingRuleBpVariable.class, name = BP_VARIABLE)
})
public interface MappingRule {

    // Target path in the output contract, dot-separated with at most one "[]" array step.
    String getTo();

}
