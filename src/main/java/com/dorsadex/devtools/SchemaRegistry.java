/*
 * Collects object schemas in a hash set, either already parsed or parsed from text as object
 * schemas or business process schemas. getSchemas returns the live set itself, and compiler search
 * services index it when they are built.
 */
package com.dorsadex.devtools;

import com.dorsadex.devtools.schema.AbstractObjectSchema;
import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;
import com.dorsadex.devtools.schema.ObjectSchema;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class SchemaRegistry {

    private final Set<AbstractObjectSchema<? extends AbstractSchemaType>> schemas = new HashSet<>();

    public void registerSchema(AbstractObjectSchema<?> schema) {
        schemas.add(schema);
    }

    public void registerExternalSchema(final String externalSchema, final String schemaPath) {
        registerExternalSchema(externalSchema, schemaPath, AbstractObjectSchema.ObjectSchemaType.OBJECT_SCHEMA);
    }

    public void registerExternalBusinessProcessSchema(final String externalSchema) {
        registerExternalSchema(externalSchema, null, AbstractObjectSchema.ObjectSchemaType.BUSINESS_OBJECT_SCHEMA);
    }

    public Set<AbstractObjectSchema<? extends AbstractSchemaType>> getSchemas() {
        return schemas;
    }

    private void registerExternalSchema(final String externalSchema, final String schemaPath, final AbstractObjectSchema.ObjectSchemaType objectSchemaType) {
        // Null text fails here before parsing is attempted. schemaPath may be null, as in the
        // business process variant.
        Objects.requireNonNull(externalSchema);

        // Only these two schema kinds are added. There is no default branch, so any other kind
        // would add nothing.
        switch (objectSchemaType) {
            case OBJECT_SCHEMA:
                schemas.add(ObjectSchema.parseString(externalSchema, schemaPath));
                break;
            case BUSINESS_OBJECT_SCHEMA:
                schemas.add(BusinessProcessObjectSchema.parseString(externalSchema));
                break;
        }
    }

}
