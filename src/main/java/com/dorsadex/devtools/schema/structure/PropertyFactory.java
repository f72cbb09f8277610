/*
 * Picks the Property subclass that fits a schema's type and builds it, and building a container
 * recursively builds all of its child properties.
 */
package com.dorsadex.devtools.schema.structure;

import io.swagger.v3.oas.models.media.Schema;

public class PropertyFactory {

    public static Property create(Schema<?> schema, ObjectProperty parent) {
        String type = schema.getType();

        // A schema with no type is treated as a $ref.
        if (type == null) {
            return new RefProperty(schema, parent);
        } else {
            switch (type) {
                case "array":
                    return new ArrayProperty(schema, parent);
                case "object":
                    // An object with additionalProperties and no named properties becomes a map.
                    // If it has named properties, it becomes an ObjectProperty even when
                    // additionalProperties is also set.
                    if (schema.getProperties() == null && schema.getAdditionalProperties() != null) {
                        return new MapProperty(schema, parent);
                    }
                    return new ObjectProperty(schema, parent);
            }
        }

        // Any other type string, such as "string" or "integer", falls through to a leaf.
        return new BasicProperty(type, schema, parent);
    }

    public static Property create(Schema<?> schema) {
        return create(schema, null);
    }
}
