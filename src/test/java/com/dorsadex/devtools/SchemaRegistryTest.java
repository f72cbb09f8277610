package com.dorsadex.devtools;

import static com.dorsadex.devtools.TestData.CUSTOMER_PATH;
import static com.dorsadex.devtools.TestData.CUSTOMER_SCHEMA;
import static com.dorsadex.devtools.TestData.USER_DEFINED_SCHEMA;
import static com.dorsadex.devtools.TestData.registry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;
import com.dorsadex.devtools.schema.UserDefinedSchema;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SchemaRegistryTest {

    @Test
    void registersSchemasWithPackageVersionAndPath() {
        SchemaRegistry registry = registry();
        registry.registerExternalBusinessProcessSchema(BusinessProcessObjectSchema.createEmptySchema("order").toString());
        registry.registerSchema(UserDefinedSchema.parseString(USER_DEFINED_SCHEMA));

        assertEquals(Set.of("com.acme.crm 1.0.0 " + CUSTOMER_PATH,
                        "bp.order 1.0.0 schema/business-process-schema.yaml",
                        "userDefined.orders 2.0.0 schema/userDefined/orders/schema.yaml"),
                registry.getSchemas().stream()
                        .map(schema -> schema.getPackageName() + " " + schema.getVersion() + " " + schema.getSchemaPath())
                        .collect(Collectors.toSet()));
    }

    @Test
    void refusesWrongPackagesAndNullContent() {
        assertThrows(IllegalArgumentException.class,
                () -> UserDefinedSchema.parseString(USER_DEFINED_SCHEMA.replace("userDefined.orders", "orders")));
        assertThrows(IllegalArgumentException.class, () -> new SchemaRegistry().registerExternalBusinessProcessSchema(CUSTOMER_SCHEMA));
        assertThrows(NullPointerException.class, () -> new SchemaRegistry().registerExternalSchema(null, CUSTOMER_PATH));
    }
}
