/*
 * Models an OpenAPI array schema as a tree node with one item property, which PropertyFactory
 * builds from the schema's items. Ref collection and ref-aware equality are both handed to that
 * item, so an array of refs reports and compares the refs it holds.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ref.Ref;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ArrayProperty extends Property implements RefPropertyContainer {

    /**
     * Can be one of the following types: {@link RefProperty}, {@link BasicProperty}, {@link ObjectProperty}, {@link MapProperty}, {@link ArrayProperty}
     */
    private final Property item;

    public ArrayProperty(Schema<?> schema, ObjectProperty parent) {
        super("array", schema, parent);

        // The item gets the array's own parent rather than the array itself, so a
        // findSchemaTypeWrapper call from the item skips this node and goes straight to the
        // enclosing object.
        item = PropertyFactory.create(schema.getItems(), parent);
    }

    public ArrayProperty(Schema<?> schema) {
        this(schema, null);
    }

    public Property getItem() {
        return item;
    }

    @Override
    public List<RefProperty> getRefProperties() {
        // A basic item contributes no refs, while an array of arrays recurses through the inner
        // array's item.
        return item instanceof RefPropertyContainer
              ? ((RefPropertyContainer) item).getRefProperties()
              : Collections.emptyList();
    }

    @Override
    public boolean equalsWithRefComparator(Object object, Comparator<Ref> refComparator) {
        if (!(object instanceof ArrayProperty)) {
            return false;
        }

        ArrayProperty that = (ArrayProperty) object;
        // When the item cannot hold refs, the comparison falls back to plain equals on the two
        // items.
        return item instanceof RefPropertyContainer
              ? ((RefPropertyContainer) item).equalsWithRefComparator(that.item, refComparator)
              : Objects.equals(item, that.item);
    }

    @Override
    public boolean isNestedProperty() {
        // An array counts as nested only when its item is a ref or an object, so an array of
        // arrays or of maps is not nested.
        return item instanceof RefProperty || item instanceof ObjectProperty;
    }

    @Override
    public boolean equals(Object object) {
        // Equality and the hash depend on the item alone and ignore the array's own schema.
        if (!(object instanceof ArrayProperty)) {
            return false;
        }

        ArrayProperty that = (ArrayProperty) object;
        return Objects.equals(item, that.item);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(item);
    }
}
