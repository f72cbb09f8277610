/*
 * Checks how schema reference strings are split into parts and sorted into kinds.
 * AbsoluteSchemaRef takes a full path-plus-fragment reference apart, and can be rebuilt from a
 * path and type name or from a package, file name and type name. AbsoluteBusinessProcessSchemaRef
 * is built from a package, a version and a type name. Input of the wrong form is expected to raise
 * IllegalArgumentException. RefProperty and ObjectSchema report the RefType of the references they
 * hold.
 */
package com.dorsadex.devtools.ref;

import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static com.dorsadex.devtools.TestData.CUSTOMER_PATH;
import static com.dorsadex.devtools.TestData.CUSTOMER_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_SCHEMA;
import static com.dorsadex.devtools.TestData.contract;
import static com.dorsadex.devtools.TestData.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorsadex.devtools.schema.ObjectSchema;
import com.dorsadex.devtools.schema.structure.ObjectProperty;
import com.dorsadex.devtools.schema.structure.Property;
import com.dorsadex.devtools.schema.structure.RefProperty;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RefTest {

    @Test
    void absoluteRefGivesItsParts() {
        AbsoluteSchemaRef ref = new AbsoluteSchemaRef(CUSTOMER_REF);

        // All five parts are compared in one list, so a failure shows every part at once;
        // CUSTOMER_REF yields package "com.acme.crm", file "customer" and type "Customer".
        assertEquals(List.of(CUSTOMER_PATH, "com.acme.crm", "customer", "Customer", "#/components/schemas/Customer"),
                List.of(ref.getSchemaPath(), ref.getPackageName(), ref.getFileName(), ref.getTypeName(), ref.getRelativeRefAsString()));
        // Refs built by three different constructors must compare equal, so equality depends on
        // the parts and not on how the ref was made.
        assertEquals(ref, new AbsoluteSchemaRef(CUSTOMER_PATH, "Customer"));
        assertEquals(ref, new AbsoluteSchemaRef("com.acme.crm", "customer", "Customer"));
        assertEquals(BP_REF + CUSTOMER_BP, new AbsoluteBusinessProcessSchemaRef("com.acme.crm", "1.0.0", "Customer").getRef());
    }

    @Test
    void malformedRefsAreRefused() {
        // Each constructor refuses text it cannot parse into its own form.
        assertThrows(IllegalArgumentException.class, () -> new AbsoluteSchemaRef("schema/com/acme/customer.yml#/components/schemas/Customer"));
        // An ordinary schema ref is refused by the business-process constructor.
        assertThrows(IllegalArgumentException.class, () -> new AbsoluteBusinessProcessSchemaRef(CUSTOMER_REF));
        assertThrows(IllegalArgumentException.class, () -> new RelativeRef("#/definitions/Customer", null));
    }

    @Test
    void refPropertyTurnsEachFormIntoItsKind() {
        Map<String, Property> properties = new ObjectProperty(schemas(contract("in", "absolute: {$ref: '" + CUSTOMER_REF + "'},"
                + " bp: {$ref: '" + BP_REF + CUSTOMER_BP + "'}, relative: {$ref: '#/components/schemas/Address'}")).get("in")).getProperties();

        assertEquals(RefType.ABSOLUTE_SCHEMA, ((RefProperty) properties.get("absolute")).getRef().getRefType());
        assertEquals(RefType.ABSOLUTE_BP_SCHEMA, ((RefProperty) properties.get("bp")).getRef().getRefType());
        // A relative ref inside a contract has no owning schema to resolve against, so asking for
        // its Ref object throws.
        assertThrows(IllegalArgumentException.class, () -> ((RefProperty) properties.get("relative")).getRef());
        // Inside a parsed schema, every type-to-type reference is relative.
        assertEquals(List.of(RefType.RELATIVE), ObjectSchema.parseString(CUSTOMER_SCHEMA, CUSTOMER_PATH).getSchemaTypes().stream()
                .flatMap(type -> type.getSchemaTypeWrapper().getTypeRefs().stream()).map(Ref::getRefType).toList());
    }

    @Test
    void businessProcessRefDropsEveryLeadingDotSlash() {
        // Every repeated "./" prefix is stripped, not just the first one.
        assertEquals(BP_REF + CUSTOMER_BP, new AbsoluteBusinessProcessSchemaRef("././" + BP_REF + CUSTOMER_BP).getRef());
    }
}
