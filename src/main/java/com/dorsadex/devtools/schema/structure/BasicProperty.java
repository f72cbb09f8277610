/*
 * Leaf property for any schema type that the factory does not turn into an array, object or map
 * node; it holds no children and is never nested.
 */
package com.dorsadex.devtools.schema.structure;

import io.swagger.v3.oas.models.media.Schema;

public class BasicProperty extends Property {

    public BasicProperty(String type, Schema<?> schema, ObjectProperty parent) {
        super(type, schema, parent);
    }

    public BasicProperty(String type, Schema<?> schema) {
        this(type, schema, null);
    }

    @Override
    public boolean isNestedProperty() {
        return false;
    }
}
