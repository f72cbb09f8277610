/*
 * Models an object schema as a tree node with one child property per named property.
 * PropertyFactory builds each child with this object as its parent. Ref collection walks all
 * children and joins their ref lists, so nested objects, arrays and maps contribute recursively.
 * Ref-aware equality pairs children by name, using the comparator for ref containers and plain
 * equals for the rest.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ref.Ref;

import io.swagger.v3.oas.models.media.Schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ObjectProperty extends Property implements RefPropertyContainer {

    private final Map<String, Property> properties;

    public ObjectProperty(Schema<?> schema, ObjectProperty parent) {
        super("object", schema, parent);

        // A schema without a properties map gets an empty map. Each child receives this as its
        // parent, so it can climb to this node or to an enclosing SchemaTypeWrapper.
        properties = Optional.ofNullable(schema.getProperties())
              .map(
                    schemaProperties -> schemaProperties.entrySet()
                          .stream()
                          .collect(Collectors.toMap(entry -> entry.getKey(), entry -> PropertyFactory.create(entry.getValue(), this)))
              )
              .orElse(Collections.emptyMap());
    }

    public ObjectProperty(Schema<?> schema) {
        this(schema, null);
    }

    public Map<String, Property> getProperties() {
        return properties;
    }

    @Override
    public List<RefProperty> getRefProperties() {
        return properties
              .values()
              .stream()
              .map(value -> {
                    // A child that cannot hold refs, such as a basic property, contributes an
                    // empty list.
                    if (value instanceof RefPropertyContainer) {
                        return ((RefPropertyContainer) value).getRefProperties();
                    } else {
                        return new ArrayList<RefProperty>();
                    }
                }
              )
              .flatMap(Collection::stream)
              .collect(Collectors.toList());
    }

    @Override
    public boolean equalsWithRefComparator(Object object, Comparator<Ref> refComparator) {
        if (!(object instanceof ObjectProperty)) {
            return false;
        }
        // If the type and schema are the same, the objects match without walking the children.
        if (super.equals(object)) {
            return true;
        }

        ObjectProperty that = (ObjectProperty) object;

        // Equal sizes, plus every key of this present in that with a matching value, imply that
        // the two key sets are identical.
        if (this.properties.size() != that.properties.size()) {
            return false;
        }

        for (Map.Entry<String, Property> entry : this.properties.entrySet()) {
            if (that.properties.containsKey(entry.getKey())) {
                Property property = that.properties.get(entry.getKey());
                if (entry.getValue() instanceof RefPropertyContainer
                    ? ((RefPropertyContainer) entry.getValue()).equalsWithRefComparator(property, refComparator)
                    : Objects.equals(entry.getValue(), property)) {
                    continue;
                }
            }
            // This point is reached when a key is missing from that or its two values differ.
            return false;
        }

        return true;
    }

    @Override
    public boolean isNestedProperty() {
        return true;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ObjectProperty)) {
            return false;
        }
        // Plain equality needs the same type and schema as well as equal child maps.
        if (!super.equals(object)) {
            return false;
        }

        ObjectProperty that = (ObjectProperty) object;
        return Objects.equals(properties, that.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), properties);
    }
}
