/*
 * Plain schema type owned by an ObjectSchema, whose package, version and path supply both its
 * identity and its MIME view.
 */
package com.dorsadex.devtools.schema.type;

import com.dorsadex.devtools.schema.ObjectSchema;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Objects;

public class SchemaType extends AbstractSchemaType {

    private final ObjectSchema objectSchema;

    public SchemaType(String typeName, ObjectSchema objectSchema, Schema<?> schema) {
        super(typeName, schema);
        this.objectSchema = objectSchema;
    }

    @Override
    public ObjectSchema getObjectSchema() {
        return objectSchema;
    }

    /**
     * Builds a new MimeSchemaType on every call from the same type name and the object schema's
     * package, version and path, with this as the original.
     */
    @Override
    public MimeSchemaType getMimeSchemaType() {
        return new MimeSchemaType(
                this.typeName,
                getObjectSchema().getPackageName(),
                getObjectSchema().getVersion(),
                getObjectSchema().getSchemaPath(),
                this
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects hash alike.
        return Objects.hash(super.hashCode(), objectSchema.getPackageName(), objectSchema.getVersion(), objectSchema.getSchemaPath());
    }

    /**
     * Besides name and schema, requires the same package, version and path on the object schema,
     * so types with the same name in different schemas are not equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SchemaType)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        SchemaType that = (SchemaType) object;
        return Objects.equals(objectSchema.getPackageName(), that.objectSchema.getPackageName()) &&
                Objects.equals(objectSchema.getVersion(), that.objectSchema.getVersion()) &&
                Objects.equals(objectSchema.getSchemaPath(), that.objectSchema.getSchemaPath());
    }

}
