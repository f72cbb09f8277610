/*
 * Leaf property for a schema that is a $ref. It parses the ref string into a typed Ref and
 * compares refs through a supplied comparator. A relative ref needs the enclosing
 * SchemaTypeWrapper, found through the parent chain, to know which schema it points into; an
 * absolute ref carries its file path in the string.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ref.AbsoluteBusinessProcessSchemaRef;
import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.ref.RelativeRef;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class RefProperty extends Property implements RefPropertyContainer {

    public RefProperty(Schema<?> schema, ObjectProperty parent) {
        super("ref", schema, parent);
    }

    public RefProperty(Schema<?> schema) {
        this(schema, null);
    }

    public Ref getRef() {
        // The Ref is rebuilt on every call, which repeats the wrapper lookup and the pattern
        // matching each time.
        return castStringToRef(getSchema().get$ref());
    }

    public String getRefAsString() {
        return getSchema().get$ref();
    }

    @Override
    public List<RefProperty> getRefProperties() {
        // A ref property is its own single ref, and this is how the containers above it gather
        // refs.
        return Collections.singletonList(this);
    }

    @Override
    public boolean equalsWithRefComparator(Object object, Comparator<Ref> refComparator) {
        if (!(object instanceof RefProperty)) {
            return false;
        }

        RefProperty that = (RefProperty) object;
        // Only a zero result counts as equal, so with RefComparator two unresolved refs never
        // match.
        return refComparator.compare(that.getRef(), this.getRef()) == 0;
    }

    @Override
    public boolean isNestedProperty() {
        return true;
    }

    /**
     * The caller-supplied function does the resolving; this method only supplies the parsed ref.
     */
    public ObjectProperty getNestedObjectStructure(Function<Ref, ObjectProperty> refResolver) {
        return refResolver.apply(getRef());
    }

    private Ref castStringToRef(String ref) {
        // The order of the checks matters: the relative prefix comes first, then the
        // business-process file pattern, then the general schema pattern, which would also match
        // the business-process path. For example,
        // "./schema/business-process-schema.yaml#/components/schemas/Order" takes the second
        // branch, and "schema/common/types.yaml#/components/schemas/Id" takes the third.
        if (ref.startsWith("#/components/schemas/")) {
            Optional<SchemaTypeWrapper> schemaTypeWrapper = findSchemaTypeWrapper();
            if (schemaTypeWrapper.isPresent()) {
                // The relative ref is paired with the object schema of the wrapper's schema type,
                // so it is resolved against that schema.
                return new RelativeRef(ref, schemaTypeWrapper.get().getSchemaType().getObjectSchema());
            }
            throw new IllegalArgumentException(String.format("Reference %s has a relative format, but property is not a part of schema type.", ref));
        } else if (ref.matches("(\\./)*schema/business-process-schema\\.yaml#/components/schemas/[\\S]+")) {
            return new AbsoluteBusinessProcessSchemaRef(ref);
        } else if (ref.matches("(\\./)*schema/([\\w\\-/\\.]+)\\.yaml#/components/schemas/[\\S]+")) {
            return new AbsoluteSchemaRef(ref);
        } else {
            throw new IllegalArgumentException(String.format("Reference have incorrect format: %s", ref));
        }
    }
}
