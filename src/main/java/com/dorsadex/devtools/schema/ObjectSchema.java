/*
 * Builds an object schema from OpenAPI content, wrapping each component schema entry into a
 * SchemaType that points back to this schema. parseString reads the text through SchemaUtils. It
 * takes the package from the info extension, the version from info and the types from components.
 * If the extensions map lacks the x-package key, the toString call throws a NullPointerException.
 */
package com.dorsadex.devtools.schema;

import com.dorsadex.devtools.SchemaUtils;
import com.dorsadex.devtools.schema.type.SchemaType;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.media.Schema;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ObjectSchema extends AbstractObjectSchema<SchemaType> {

    private final Set<SchemaType> schemas;

    public ObjectSchema(String packageName, String version, String schemaPath, Map<String, Schema> schemaTypes) {
        super(packageName, version, schemaPath);
        // Each SchemaType receives this schema while the schemas field is still unassigned, so a
        // call to getSchemaTypes from inside that constructor would throw on the null field.
        this.schemas = schemaTypes.entrySet().stream()
                .map(entry -> new SchemaType(entry.getKey(), this, entry.getValue()))
                .collect(Collectors.toSet());
    }

    public static ObjectSchema parseString(String objectSchemaString, String schemaPath) {
        OpenAPI openAPI = SchemaUtils.readSchemaContent(objectSchemaString);
        return new ObjectSchema(
                openAPI.getInfo().getExtensions().get(X_PACKAGE).toString(),
                openAPI.getInfo().getVersion(),
                schemaPath,
                openAPI.getComponents().getSchemas()
        );
    }

    @Override
    public Set<SchemaType> getSchemaTypes() {
        // Returns a fresh copy on every call, so callers cannot change the stored set.
        return new HashSet<>(schemas);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), schemas);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ObjectSchema)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        ObjectSchema that = (ObjectSchema) object;
        return Objects.equals(schemas, that.schemas);
    }
}
