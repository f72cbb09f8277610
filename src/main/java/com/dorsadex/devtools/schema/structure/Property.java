/*
 * Abstract base for every node of the property tree built from OpenAPI schemas. Each node holds a
 * type label, its source schema and the enclosing object property. The parent link lets a node
 * climb to the SchemaTypeWrapper at the root of its tree, which RefProperty needs to resolve
 * relative refs.
 */
package com.dorsadex.devtools.schema.structure;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Objects;
import java.util.Optional;

public abstract class Property {
    protected final String type;
    protected final Schema<?> schema;
    protected final ObjectProperty parent;

    public Property(String type, Schema<?> schema, ObjectProperty parent) {
        this.type = type;
        this.schema = schema;
        this.parent = parent;
    }

    public Property(String type, Schema<?> schema) {
        this(type, schema, null);
    }

    public String getType() {
        return type;
    }

    public Schema<?> getSchema() {
        return schema;
    }

    public ObjectProperty getParent() {
        return parent;
    }

    /**
     * Checks this node first and then climbs parent links. A tree whose root is not a wrapper
     * yields empty.
     */
    public Optional<SchemaTypeWrapper> findSchemaTypeWrapper() {
        if (this instanceof SchemaTypeWrapper) {
            return Optional.of((SchemaTypeWrapper) this);
        } else if (parent != null) {
            return parent.findSchemaTypeWrapper();
        } else {
            return Optional.empty();
        }
    }

    public abstract boolean isNestedProperty();

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Property)) {
            return false;
        }

        Property property = (Property) object;
        // Base equality uses only type and schema and ignores the parent, so identical subtrees
        // under different parents match.
        return Objects.equals(type, property.type)
               && Objects.equals(schema, property.schema);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, schema);
    }
}
