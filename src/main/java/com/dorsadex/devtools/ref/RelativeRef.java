/*
 * A reference local to one object schema, of the form "#/components/schemas/<name>", bound to the
 * schema that owns it. Equality and hashing cover both the text and the owning schema, so the same
 * name in two schemas gives distinct refs. getSchemaType resolves the ref back to its type by
 * scanning that schema's types.
 */
package com.dorsadex.devtools.ref;

import com.dorsadex.devtools.schema.AbstractObjectSchema;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import java.util.Objects;

import lombok.Getter;

public class RelativeRef extends Ref {

    public static final String RELATIVE_REF_FORMAT = "#/components/schemas/%s";

    @Getter
    private final AbstractObjectSchema<? extends AbstractSchemaType> objectSchema;

    public RelativeRef(String ref, AbstractObjectSchema<? extends AbstractSchemaType> objectSchema) {
        super(ref);
        this.objectSchema = objectSchema;
        // The check runs after the fields are set. The name after the prefix must be non-empty and
        // contain no whitespace.
        if(!ref.matches("#/components/schemas/(\\S+)")) {
            throw new IllegalArgumentException(String.format("Relative reference should start from '#/components/schemas/': %s", ref));
        }
    }

    @Override
    public RefType getRefType() {
        return RefType.RELATIVE;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ref, objectSchema);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof RelativeRef)) {
            return false;
        }
        RelativeRef that = (RelativeRef) object;
        return Objects.equals(ref, that.ref) && Objects.equals(objectSchema, that.objectSchema);
    }

    public AbstractSchemaType getSchemaType() {
        // Linear scan over a copy of the schema's types. It matches only when a type's
        // getRelativeRef equals this ref, meaning the same text and the same owning schema. If
        // nothing matches, it throws.
        return objectSchema.getSchemaTypes().stream()
                .filter(type -> type.getRelativeRef().equals(this))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(String.format("Object schema do not contain schema type by provided ref: %s", this)));
    }

}
