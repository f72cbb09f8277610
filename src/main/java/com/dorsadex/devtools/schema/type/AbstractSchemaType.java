/*
 * Base for a named schema type that keeps its OpenAPI schema in a SchemaTypeWrapper and leaves the
 * owning object schema and the MIME view to subclasses. The reference getters build on
 * getObjectSchema, so they work only once a subclass can return its object schema. getRelativeRef
 * goes through getAbsoluteSchemaRef, so a subclass that overrides the absolute form also changes
 * the relative one. Equality and hashing use the type name and the wrapped schema.
 */
package com.dorsadex.devtools.schema.type;

import com.dorsadex.devtools.SchemaUtils;
import com.dorsadex.devtools.ref.AbsoluteBusinessProcessSchemaRef;
import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.ref.RelativeRef;
import com.dorsadex.devtools.schema.AbstractObjectSchema;
import com.dorsadex.devtools.schema.structure.SchemaTypeWrapper;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractSchemaType {

    protected final String typeName;
    protected final SchemaTypeWrapper schemaTypeWrapper;

    /**
     * Wraps the schema in a new SchemaTypeWrapper that is handed this instance, before any
     * subclass field has been assigned.
     */
    protected AbstractSchemaType(String typeName, Schema<?> schema) {
        this.typeName = typeName;
        this.schemaTypeWrapper = new SchemaTypeWrapper(schema, this);
    }

    /**
     * Reuses a wrapper built elsewhere instead of creating one around a schema.
     */
    protected AbstractSchemaType(String typeName, SchemaTypeWrapper schemaTypeWrapper) {
        this.typeName = typeName;
        this.schemaTypeWrapper = schemaTypeWrapper;
    }

    public String getTypeName() {
        return typeName;
    }

    public SchemaTypeWrapper getSchemaTypeWrapper() {
        return schemaTypeWrapper;
    }

    public abstract AbstractObjectSchema<? extends AbstractSchemaType> getObjectSchema();

    public abstract MimeSchemaType getMimeSchemaType();

    /**
     * Clears the extensions on the clone, so x-parameters are not carried in the plain schema; a
     * subclass that needs them must put them back.
     */
    public Schema<?> getSchema() {
        Schema<?> clone = SchemaUtils.cloneSchema(schemaTypeWrapper.getSchema());
        clone.setExtensions(Collections.emptyMap());
        return clone;
    }

    /**
     * Returns a new map, so callers who change it do not change the wrapper's parameters.
     */
    public Map<String, Object> getXParameters() {
        return new HashMap<>(schemaTypeWrapper.getXParameters());
    }

    public AbsoluteSchemaRef getAbsoluteSchemaRef() {
        return new AbsoluteSchemaRef(getObjectSchema().getSchemaPath(), typeName);
    }

    public AbsoluteBusinessProcessSchemaRef getAbsoluteBusinessProcessSchemaRef() {
        return new AbsoluteBusinessProcessSchemaRef(getObjectSchema().getPackageName(), getObjectSchema().getVersion(), typeName);
    }

    public RelativeRef getRelativeRef() {
        return new RelativeRef(getAbsoluteSchemaRef().getRelativeRefAsString(), getObjectSchema());
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, schemaTypeWrapper.getSchema());
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AbstractSchemaType that)) {
            return false;
        }
        return Objects.equals(typeName, that.typeName) &&
                Objects.equals(schemaTypeWrapper.getSchema(), that.schemaTypeWrapper.getSchema());
    }
}
