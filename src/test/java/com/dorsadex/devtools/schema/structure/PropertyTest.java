/*
 * Tests the property model built from contract YAML. PropertyFactory chooses a Property subclass
 * for each schema node, and ObjectProperty holds the named children and collects its ref children.
 * RefComparator, backed by an ObjectTypeSearchService over the test registry, decides whether refs
 * written differently lead to the same type. The properties helper returns the children of the
 * contract schema "in".
 */
package com.dorsadex.devtools.schema.structure;

import static com.dorsadex.devtools.TestData.CUSTOMER_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_SCHEMA;
import static com.dorsadex.devtools.TestData.EXTERNAL_IN;
import static com.dorsadex.devtools.TestData.INTERNAL_IN;
import static com.dorsadex.devtools.TestData.MISSING_REF;
import static com.dorsadex.devtools.TestData.contract;
import static com.dorsadex.devtools.TestData.registry;
import static com.dorsadex.devtools.TestData.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.devtools.ObjectTypeSearchService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertyTest {

    /**
     * Wraps the contract schema named "in" in an ObjectProperty and returns its children by name.
     */
    private static Map<String, Property> properties(String contract) {
        return new ObjectProperty(schemas(contract).get("in")).getProperties();
    }

    @Test
    void factoryPicksKindAndRefsAreCollected() {
        Map<String, Property> internal = properties(INTERNAL_IN);

        assertInstanceOf(RefProperty.class, internal.get("customer"));
        assertInstanceOf(ArrayProperty.class, internal.get("customers"));
        assertInstanceOf(MapProperty.class, internal.get("labels"));
        assertInstanceOf(BasicProperty.class, internal.get("note"));
        // A whole schema definition with fields becomes an ObjectProperty.
        assertInstanceOf(ObjectProperty.class, PropertyFactory.create(schemas(CUSTOMER_SCHEMA).get("Customer")));
        // Duplicates are kept: two properties of "in" refer to the same type, so CUSTOMER_REF
        // appears twice.
        assertEquals(List.of(CUSTOMER_REF, CUSTOMER_REF), new ObjectProperty(schemas(INTERNAL_IN).get("in")).getRefProperties().stream()
                .map(RefProperty::getRefAsString).toList());
    }

    @Test
    void refsToTheSameTypeAreEqualAndUnresolvedRefsNever() {
        // The comparator resolves each ref through the search service over the registry before
        // comparing.
        RefComparator comparator = new RefComparator(new ObjectTypeSearchService(registry()));
        Map<String, Property> internal = properties(INTERNAL_IN);
        Map<String, Property> external = properties(EXTERNAL_IN);
        Property missing = properties(contract("in", "missing: {$ref: '" + MISSING_REF + "'}")).get("missing");

        // Plain equals compares how the refs are written, so these differ, while the comparator
        // finds that both lead to the same type.
        assertNotEquals(internal.get("customer"), external.get("client"));
        assertTrue(((RefProperty) internal.get("customer")).equalsWithRefComparator(external.get("client"), comparator));
        assertTrue(((ArrayProperty) internal.get("customers")).equalsWithRefComparator(external.get("clients"), comparator));
        // A leading "././" on the ref does not change what it resolves to, so the two objects
        // compare equal.
        assertTrue(new ObjectProperty(schemas(contract("in", "c: {$ref: '" + CUSTOMER_REF + "'}")).get("in"))
                .equalsWithRefComparator(new ObjectProperty(schemas(contract("in", "c: {$ref: '././" + CUSTOMER_REF + "'}")).get("in")), comparator));
        // A ref that cannot be resolved is never equal, not even to itself.
        assertFalse(((RefProperty) missing).equalsWithRefComparator(missing, comparator));
        assertFalse(((RefProperty) internal.get("customer")).equalsWithRefComparator(missing, comparator));
    }
}
