/*
 * Exercises BusinessProcessObjectSchema, which collects copies of types taken from an ObjectSchema
 * under a business-process package. The tests pick source types by name from the shared CRM schema
 * and add them to a schema made by createEmptySchema. They then find the copies again with bpType,
 * through a relative ref bound to that schema. The checks cover which task ids are recorded as
 * users of a type, the guards on the managed x- parameters, the round trip through toString and
 * parseString, and how MimeSchemaType matches refs of each kind.
 */
package com.dorsadex.devtools.schema;

import static com.dorsadex.devtools.TestData.ADDRESS_BP;
import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static com.dorsadex.devtools.TestData.CUSTOMER_PATH;
import static com.dorsadex.devtools.TestData.CUSTOMER_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_SCHEMA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.devtools.ref.AbsoluteBusinessProcessSchemaRef;
import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.ref.RelativeRef;
import com.dorsadex.devtools.schema.type.BusinessProcessSchemaType;
import com.dorsadex.devtools.schema.type.MimeSchemaType;
import com.dorsadex.devtools.schema.type.SchemaType;

import jakarta.validation.ValidationException;

import java.util.Set;

import org.junit.jupiter.api.Test;

class BusinessProcessObjectSchemaTest {

    /**
     * Parsed once when the class loads and shared by every test.
     */
    private static final ObjectSchema CRM = ObjectSchema.parseString(CUSTOMER_SCHEMA, CUSTOMER_PATH);

    /**
     * Takes the first type whose name matches exactly; orElseThrow fails the test if there is
     * none.
     */
    private static SchemaType type(String name) {
        return CRM.getSchemaTypes().stream().filter(type -> type.getTypeName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Copies are looked up under their business-process name, such as ADDRESS_BP or
     * ".1.0.0.Address", not under the source type name.
     */
    private static BusinessProcessSchemaType bpType(BusinessProcessObjectSchema schema, String name) {
        return schema.findByRelativeRef(new RelativeRef("#/components/schemas/" + name, schema)).orElseThrow();
    }

    @Test
    void addedTypeSpreadsUsedByToTypesItRefersTo() {
        BusinessProcessObjectSchema schema = BusinessProcessObjectSchema.createEmptySchema("order");

        schema.addSchemaType(type("Address"), "first");
        // Customer refers to Address, so adding Customer under "second" also records "second" on
        // the Address copy.
        schema.addSchemaType(type("Customer"), "second");

        assertEquals(Set.of("first", "second"), bpType(schema, ADDRESS_BP).getUsedByTaskUuids());
        // Customer itself only gets the task id it was added with, because no type added here
        // refers to it.
        assertEquals(Set.of("second"), bpType(schema, CUSTOMER_BP).getUsedByTaskUuids());
    }

    @Test
    void managedXParametersAreGuarded() {
        BusinessProcessObjectSchema schema = BusinessProcessObjectSchema.createEmptySchema("order");
        schema.addSchemaType(type("Address"), "first");
        String yaml = schema.toString();

        // x-used-by is kept by the schema, so setting it by hand is refused.
        assertThrows(IllegalArgumentException.class, () -> bpType(schema, ADDRESS_BP).putXParameter("x-used-by", Set.of()));
        // The regex also removes the indentation in front of each x-source-ref line; a copy
        // without its source ref must fail validation on parse.
        assertThrows(ValidationException.class, () -> BusinessProcessObjectSchema.parseString(yaml.replaceAll(" *x-source-ref: .*\n", "")));
        // A version with a space in place of the second dot fails validation.
        assertThrows(ValidationException.class, () -> BusinessProcessObjectSchema.parseString(
                yaml.replace("x-source-schema-version: 1.0.0", "x-source-schema-version: 1.0 0")));
    }

    @Test
    void mimeTypeMatchesEachRefKind() {
        MimeSchemaType mime = type("Customer").getMimeSchemaType();

        // One mime type must match its own type whether the ref is absolute, business-process or
        // relative.
        assertTrue(mime.matchRef(new AbsoluteSchemaRef(CUSTOMER_REF)));
        assertTrue(mime.matchRef(new AbsoluteBusinessProcessSchemaRef(BP_REF + CUSTOMER_BP)));
        assertTrue(mime.matchRef(type("Customer").getRelativeRef()));
        // A ref to another type name must not match, in either the absolute or the relative form.
        assertFalse(mime.matchRef(new AbsoluteSchemaRef(CUSTOMER_REF.replace("Customer", "Address"))));
        assertFalse(mime.matchRef(type("Address").getRelativeRef()));

        // a type from a schema with no package folder has the empty package
        ObjectSchema flat = ObjectSchema.parseString(CUSTOMER_SCHEMA.replace("x-package: com.acme.crm", "x-package: ''"), "schema/customer.yaml");
        BusinessProcessObjectSchema schema = BusinessProcessObjectSchema.createEmptySchema("order");
        schema.addSchemaType(flat.getSchemaTypes().stream().filter(type -> type.getTypeName().equals("Address")).findFirst().orElseThrow(), "first");
        // With an empty package, the business-process name is the empty package, then "1.0.0",
        // then "Address", joined by dots, so it starts with a dot. The source ref is rebuilt from
        // the flat path "schema/customer.yaml".
        assertTrue(bpType(schema, ".1.0.0.Address").getMimeSchemaType().matchRef(new AbsoluteSchemaRef("schema/customer.yaml", "Address")));
    }

    @Test
    void writtenPackageReadsBackUnchanged() {
        String yaml = BusinessProcessObjectSchema.createEmptySchema("bpm-order").toString();

        // The "bp." prefix added by createEmptySchema must survive writing and re-reading, and so
        // must the hyphen in the name.
        assertEquals("bp.bpm-order", BusinessProcessObjectSchema.parseString(yaml).getPackageName());
    }
}
