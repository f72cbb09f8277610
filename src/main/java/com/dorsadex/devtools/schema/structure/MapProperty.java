/*
 * Models an object schema used as a map, where additionalProperties describes the values instead
 * of named properties. When additionalProperties is a schema it becomes the item property; any
 * other value leaves the item null, and the map then has no children. Refs and ref-aware equality
 * come only from that item.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ref.Ref;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MapProperty extends Property implements RefPropertyContainer {
    private final Property item;

    public MapProperty(Schema<?> schema, ObjectProperty parent) {
        super("object", schema, parent);

        // A non-schema additionalProperties value, such as Boolean true, leaves the item null.
        item = schema.getAdditionalProperties() instanceof Schema
              ? PropertyFactory.create((Schema<?>) schema.getAdditionalProperties(), parent)
              : null;
    }

    public MapProperty(Schema<?> schema) {
        this(schema, null);
    }

    @Override
    public boolean isNestedProperty() {
        // A null item makes the map a non-nested leaf.
        return item != null && (item instanceof RefProperty || item instanceof ObjectProperty);
    }

    @Override
    public List<RefProperty> getRefProperties() {
        return item != null && item instanceof RefPropertyContainer
              ? ((RefPropertyContainer) item).getRefProperties()
              : Collections.emptyList();
    }

    @Override
    public boolean equalsWithRefComparator(Object object, Comparator<Ref> refComparator) {
        if (!(object instanceof MapProperty)) {
            return false;
        }

        MapProperty that = (MapProperty) object;
        // When both items are null, Objects.equals returns true, so two such maps match whatever
        // their schemas hold.
        return item != null && item instanceof RefPropertyContainer
              ? ((RefPropertyContainer) item).equalsWithRefComparator(that.item, refComparator)
              : Objects.equals(item, that.item);
    }
}
