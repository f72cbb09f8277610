/*
 * Base for a parsed schema document identified by package, version and path, with subclasses
 * supplying its set of types. Equality compares those three fields plus the type sets. hashCode
 * uses only the three fields, which still keeps equal objects hashing equally.
 */
package com.dorsadex.devtools.schema;

import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import java.util.Objects;
import java.util.Set;

import lombok.Getter;

@Getter
public abstract class AbstractObjectSchema<T extends AbstractSchemaType> {

    /**
     * Key of the OpenAPI info extension from which the parseString methods of the subclasses read
     * the package name.
     */
    public static final String X_PACKAGE = "x-package";

    protected final String packageName;
    protected final String version;
    protected final String schemaPath;

    public AbstractObjectSchema(String packageName, String version, String schemaPath) {
        this.packageName = packageName;
        this.version = version;
        this.schemaPath = schemaPath;
    }

    public abstract Set<T> getSchemaTypes();

    @Override
    public int hashCode() {
        return Objects.hash(packageName, version, schemaPath);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AbstractObjectSchema)) {
            return false;
        }
        AbstractObjectSchema<?> that = (AbstractObjectSchema<?>) object;
        return Objects.equals(packageName, that.packageName) && Objects.equals(version, that.version)
                && Objects.equals(schemaPath, that.schemaPath)
                && Objects.equals(getSchemaTypes(), that.getSchemaTypes());
    }

    public enum ObjectSchemaType {
        OBJECT_SCHEMA, BUSINESS_OBJECT_SCHEMA
    }

}
