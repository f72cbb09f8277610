/*
 * Keeps a set of mapping rules between two contracts consistent with their current schemas; a
 * subclass decides which contract supplies rule sources (input) and which receives rule targets
 * (output). updateMapping first drops or rejects rules that no longer fit, then fills in field
 * rules for children of nested output properties that are mapped both as a whole and in part.
 * Paths are dot-separated property names with at most one "[]" array step, resolved through arrays
 * and refs with the given schema search service.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.contract.mapping.MappingRule;
import com.dorsadex.devtools.contract.mapping.MappingRuleBpVariable;
import com.dorsadex.devtools.contract.mapping.MappingRuleField;
import com.dorsadex.devtools.contract.mapping.MappingRuleValue;
import com.dorsadex.devtools.contract.mapping.MappingRules;
import com.dorsadex.devtools.schema.structure.ArrayProperty;
import com.dorsadex.devtools.schema.structure.BasicProperty;
import com.dorsadex.devtools.schema.structure.MapProperty;
import com.dorsadex.devtools.schema.structure.ObjectProperty;
import com.dorsadex.devtools.schema.structure.Property;
import com.dorsadex.devtools.schema.structure.RefComparator;
import com.dorsadex.devtools.schema.structure.RefProperty;
import com.dorsadex.devtools.schema.structure.RefPropertyContainer;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class IOMappingContracts {

    /**
     * The rule list inside mapping is edited in place by updateMapping, so every holder of this
     * MappingRules object sees the changes.
     */
    protected final Contract externalContract;
    protected final Contract internalContract;
    protected final MappingRules mapping;

    public IOMappingContracts(Contract internalContract, Contract externalContract, MappingRules mapping) {
        this.internalContract = internalContract;
        this.externalContract = externalContract;
        this.mapping = mapping;
    }

    public Contract getInternalContract() {
        return internalContract;
    }

    public Contract getExternalContract() {
        return externalContract;
    }

    public MappingRules getMapping() {
        return mapping;
    }

    /**
     * Cleanup runs first so that expansion starts only from rules whose paths still resolve; only
     * direct children of the output root start an expansion, and deeper levels are reached by
     * recursion.
     */
    public void updateMapping(ObjectTypeSearchService newBpSchemaSearchService) throws Exception {
        validateAndCleanupMappingRules(newBpSchemaSearchService);
        List<Map.Entry<String, Property>> nestedProperties = getOutputContract().getObjectProperty()
                .getProperties().entrySet().stream()
                .filter(entry -> entry.getValue().isNestedProperty())
                .toList();
        for (Map.Entry<String, Property> property : nestedProperties) {
            updateMappingForNestedProperty(property.getKey(), property.getValue(), newBpSchemaSearchService);
        }
    }

    /**
     * Both contracts are rewritten with the same search service; the rules are left unchanged.
     */
    public void updateRefInContractToBpRef(ObjectTypeSearchService newBpSchemaSearchService) {
        internalContract.updateRefInContractToBpRef(newBpSchemaSearchService);
        externalContract.updateRefInContractToBpRef(newBpSchemaSearchService);
    }

    abstract Contract getInputContract();

    abstract Contract getOutputContract();

    abstract IOMappingContracts independentCopy();

    private void updateMappingForNestedProperty(String propertyName,
                                                Property property,
                                                ObjectTypeSearchService newBpSchemaSearchService) {
        // Snapshot taken at entry: rules added below go to the live list, so checks in this call
        // do not see them, while each recursive call takes a fresh snapshot that does.
        ArrayList<MappingRule> mappingRules = new ArrayList<>(mapping.getRules());
        Optional<MappingRuleField> rootMappingRule = mappingRules.stream()
                .filter(rule -> rule instanceof MappingRuleField && rule.getTo().equals(propertyName))
                .map(rule -> (MappingRuleField) rule)
                .findFirst();


        // Expansion needs both a field rule for the property itself and a rule beneath it; for
        // example, rules for "a" and "a.x" lead to rules for a's other children, while a lone rule
        // for "a" is left as it is.
        if (rootMappingRule.isPresent() &&
                mappingRules.stream().anyMatch(rule -> isTargetBeneath(rule, propertyName))) {
            Optional<ObjectProperty> nestedProperty = getNestedProperty(property, newBpSchemaSearchService);

            if (!nestedProperty.isPresent()) {
                throw new IllegalStateException("Can not find nested property: " + propertyName);
            }

            // Map children are skipped, which matches cleanup dropping field rules that touch
            // maps.
            nestedProperty.get().getProperties().entrySet().stream()
                    .filter(item -> !(item.getValue() instanceof MapProperty))
                    .forEach(item -> {
                        String nestedPropertyName = buildPropertyPath(propertyName, getOutputContract(), item.getKey(), newBpSchemaSearchService);
                        // A rule for "a.x" itself or beneath it ("a.x.y", "a.x[].y") suppresses
                        // adding "a.x"; a rule for "a.xy" does not.
                        if (mappingRules.stream().noneMatch(rule -> rule.getTo().equals(nestedPropertyName) || isTargetBeneath(rule, nestedPropertyName))) {
                            // Take a root rule from "src" to "a" and a child "y": if "src" is an
                            // array in the input, the new rule maps "src[].y" to "a.y", or to
                            // "a[].y" when "a" is an array in the output.
                            mapping.getRules().add(new MappingRuleField(buildPropertyPath(rootMappingRule.get().getFrom(), getInputContract(), item.getKey(), newBpSchemaSearchService), nestedPropertyName));
                        }

                        // The child then expands only if it has its own root rule, possibly the
                        // one just added, and an existing rule beneath it.
                        if (item.getValue().isNestedProperty()) {
                            updateMappingForNestedProperty(nestedPropertyName, item.getValue(), newBpSchemaSearchService);
                        }
                    });
        }
    }

    /**
     * True when the rule targets a property beneath the path, e.g. "a.x" or "a[].x" under "a".
     */
    private static boolean isTargetBeneath(MappingRule rule, String path) {
        return rule.getTo().startsWith(path + ".") || rule.getTo().startsWith(path + "[].");
    }

    private void validateAndCleanupMappingRules(ObjectTypeSearchService newBpSchemaSearchService) {
        // Iterates over a copy because rules are removed from the live list inside the loop.
        for (MappingRule rule : new ArrayList<>(mapping.getRules())) {
            // Both ends are reduced to their item type, so an array can map onto an array or a
            // single property of the same type.
            Optional<Property> toProperty = getPropertyByPathIfExists(rule.getTo(), getOutputContract(), newBpSchemaSearchService)
                .map(value -> value instanceof ArrayProperty ? ((ArrayProperty) value).getItem() : value);
            if (toProperty.isPresent()) {
                switch (rule) {
                    case MappingRuleField mappingRuleField -> {
                        Optional<Property> fromProperty = getPropertyByPathIfExists(mappingRuleField.getFrom(), getInputContract(), newBpSchemaSearchService)
                            .map(value -> value instanceof ArrayProperty ? ((ArrayProperty) value).getItem() : value);
                        if (fromProperty.isPresent()) {
                            // A rule that touches a map at either end is dropped, not rejected.
                            if (toProperty.get() instanceof MapProperty || fromProperty.get() instanceof MapProperty) {
                                mapping.getRules().remove(rule);
                            } else if (fromProperty.get() instanceof RefPropertyContainer && ((RefPropertyContainer) fromProperty.get()).equalsWithRefComparator(toProperty.get(), new RefComparator(newBpSchemaSearchService))
                                    || fromProperty.get().equals(toProperty.get())) {
                                // The rule is kept when both ends match, by plain equality or, for
                                // a ref container source, by comparison with refs resolved through
                                // the search service.
                                continue;
                            } else {
                                throw new IllegalStateException(String.format("Mapping rule %s is not valid", rule));
                            }
                        } else {
                            // Unlike a missing target, a missing source fails the whole update.
                            throw new IllegalStateException(String.format("Mapping rule %s is not valid", rule));
                        }
                    }
                    case MappingRuleValue mappingRuleValue -> {
                        if (!(toProperty.get() instanceof BasicProperty)) {
                            throw new IllegalStateException(String.format("Mapping rule %s is not valid", rule));
                        }
                    }
                    case MappingRuleBpVariable mappingRuleBpVariable -> {
                        // Variable rules only need an existing target; nothing else is checked.
                        continue;
                    }
                    default -> {
                        throw new IllegalStateException(String.format("Mapping rule %s is not valid", rule));
                    }
                }
            } else {
                // Any kind of rule is removed when its target is gone from the output contract.
                mapping.getRules().remove(rule);
            }
        }
    }

    /**
     * Walks from the contract root, turning each step into an object through arrays and refs
     * before looking up the next name; the split removes "[]" markers, so "a[].b.c" yields "a",
     * "b", "c". The result is empty when a name is missing or a step holds no object, while an
     * unresolvable ref throws.
     */
    private Optional<Property> getPropertyByPathIfExists(String path, Contract contract, ObjectTypeSearchService newBpSchemaSearchService) {
        Property property = contract.getObjectProperty();
        for (String pathElement : path.split("(\\[])*\\.")) {
            Optional<ObjectProperty> rootProperty = getNestedProperty(property, newBpSchemaSearchService);
            if (!rootProperty.isPresent()) {
                return Optional.empty();
            }
            property = rootProperty.get().getProperties().get(pathElement);
        }
        return Optional.ofNullable(property);
    }

    /**
     * Unwraps arrays and resolves refs down to an object; throws if a ref does not resolve.
     */
    private Optional<ObjectProperty> getNestedProperty(Property property, ObjectTypeSearchService newBpSchemaSearchService) {
        if (property instanceof ObjectProperty) {
            return Optional.of((ObjectProperty) property);
        } else if (property instanceof ArrayProperty) {
            return getNestedProperty(((ArrayProperty) property).getItem(), newBpSchemaSearchService);
        } else if (property instanceof RefProperty) {
            return Optional.of(newBpSchemaSearchService.searchTypeByRef(((RefProperty) property).getRef())
                    .map(AbstractSchemaType::getSchemaTypeWrapper)
                    .orElseThrow(RuntimeException::new));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Joins key to parentPath, adding "[]" when parentPath resolves to an array in the given
     * contract: an array "items" with key "name" gives "items[].name". A parent that does not
     * resolve is joined with a plain dot.
     */
    private String buildPropertyPath(String parentPath, Contract contract, String key, ObjectTypeSearchService newBpSchemaSearchService) {
        Optional<Property> property = getPropertyByPathIfExists(parentPath, contract, newBpSchemaSearchService);
        if (property.isPresent() && property.get() instanceof ArrayProperty) {
            // Only one array step per path is supported, so an array at "items[].tags" cannot be
            // extended.
            if (parentPath.contains("[]")) {
                throw new IllegalStateException(String.format("Path '%s' should not contain more than one [] operator", parentPath));
            }
            return parentPath + "[]." + key;
        } else {
            return parentPath + "." + key;
        }
    }

}
