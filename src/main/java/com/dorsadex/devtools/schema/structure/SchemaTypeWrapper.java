/*
 * Root object property for one schema type, tying the property tree to its AbstractSchemaType so
 * relative refs below it can be resolved. The constructor moves the schema's extensions into the
 * wrapper's own map. The wrapper can also list every ref reachable in its tree as a parsed Ref.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class SchemaTypeWrapper extends ObjectProperty {

    private final Map<String, Object> xParameters;
    private final AbstractSchemaType schemaType;

    public SchemaTypeWrapper(Schema<?> schema, AbstractSchemaType schemaType) {
        // The wrapper has no parent, so it is the root that findSchemaTypeWrapper stops at.
        super(schema);
        this.schemaType = schemaType;

        // Extensions are kept here and removed from the schema itself
        xParameters = Optional.ofNullable(schema.getExtensions()).map(HashMap::new).orElse(new HashMap<>());
        schema.setExtensions(Collections.emptyMap());
    }

    public Map<String, Object> getXParameters() {
        return xParameters;
    }

    public AbstractSchemaType getSchemaType() {
        return schemaType;
    }

    public List<Ref> getTypeRefs() {
        // Each ref string is parsed here, so a string that matches none of the accepted formats
        // throws IllegalArgumentException at this point.
        return getRefProperties()
              .stream()
              .map(RefProperty::getRef)
              .collect(Collectors.toList());
    }
}
