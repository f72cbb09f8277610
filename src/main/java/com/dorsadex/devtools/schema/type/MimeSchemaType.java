/*
 * View of a schema type as a self-contained type. It carries a bare object schema of its own, a
 * one-member object schema holding only itself, and a link back to the type it was made from.
 * matchRef decides whether a reference points at it, comparing by the reference's kind. Equality
 * requires the same class and also compares the object schema and the original type.
 */
package com.dorsadex.devtools.schema.type;

import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.ref.RelativeRef;
import com.dorsadex.devtools.schema.AbstractObjectSchema;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class MimeSchemaType extends AbstractSchemaType {
    private final MimeObjectSchema objectSchema;
    private final AbstractSchemaType originalSchemaType;

    public MimeSchemaType(String typeName, String packageName, String version, String schemaPath, AbstractSchemaType originalSchemaType) {
        // The wrapped schema is always a new bare object schema; the original type's content stays
        // reachable through originalSchemaType.
        super(typeName, new Schema<>().type("object"));
        this.objectSchema = new MimeObjectSchema(packageName, version, schemaPath, this);
        this.originalSchemaType = originalSchemaType;
    }

    @Override
    public MimeObjectSchema getObjectSchema() {
        return objectSchema;
    }

    @Override
    public MimeSchemaType getMimeSchemaType() {
        return this;
    }
    public AbstractSchemaType getOriginalSchemaType() {
        return originalSchemaType;
    }

    /**
     * Absolute business process refs are compared directly. Relative refs are compared through the
     * absolute business process ref of the type they resolve to. Absolute schema refs are compared
     * by relative part and package name. Any other ref type gives false.
     */
    public boolean matchRef(Ref ref) {
        boolean match = false;
        switch (ref.getRefType()) {
            case ABSOLUTE_BP_SCHEMA -> match = ref.equals(getAbsoluteBusinessProcessSchemaRef());
            case RELATIVE -> {
                RelativeRef relativeRef = (RelativeRef) ref;
                match = relativeRef.getSchemaType().getAbsoluteBusinessProcessSchemaRef().equals(getAbsoluteBusinessProcessSchemaRef());
            }
            case ABSOLUTE_SCHEMA -> {
                AbsoluteSchemaRef absoluteSchemaRef = (AbsoluteSchemaRef) ref;
                match = absoluteSchemaRef.getRelativeRefAsString().equals(getRelativeRef().toString())
                        && absoluteSchemaRef.getPackageName().equals(getObjectSchema().getPackageName());
            }
        }

        return match;
    }

    @Override
    public boolean equals(Object o) {
        // Uses getClass rather than instanceof, so only another MimeSchemaType can be equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        MimeSchemaType that = (MimeSchemaType) o;
        return Objects.equals(objectSchema, that.objectSchema) &&
                Objects.equals(originalSchemaType, that.originalSchemaType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), objectSchema, originalSchemaType);
    }

    public static class MimeObjectSchema extends AbstractObjectSchema<MimeSchemaType> {

        private final MimeSchemaType schemaType;

        /**
         * Private, so only the enclosing MimeSchemaType creates it, and each one belongs to a
         * single type.
         */
        private MimeObjectSchema(String packageName, String version, String schemaPath, MimeSchemaType schemaType) {
            super(packageName, version, schemaPath);
            this.schemaType = schemaType;
        }

        @Override
        public Set<MimeSchemaType> getSchemaTypes() {
            // An immutable one-element set holding its owning type.
            return Collections.singleton(schemaType);
        }

    }

}
