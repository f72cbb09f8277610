package com.dorsadex.devtools;

import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.ref.RelativeRef;
import com.dorsadex.devtools.schema.AbstractObjectSchema;
import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;
import com.dorsadex.devtools.schema.UserDefinedSchema;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;
import com.dorsadex.devtools.schema.type.MimeSchemaType;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class ObjectTypeSearchService {


    /**
     * Cache of search results with ref as key.
     */
    private final Map<Ref, Optional<AbstractSchemaType>> cache = new HashMap<>();
    /**
     * Maps the bp schema ref string to the absolute ref; putIfAbsent keeps the first type met, so
     * registry schemas win over user defined and original bp schemas.
     */
    private final Map<String, AbsoluteSchemaRef> bpSchemaRefIndex;
    /**
     * Key: relativeRef + "|" + objectSchema.packageName; keeps the type of the highest schema version.
     */
    private final Map<String, MimeSchemaType> absoluteSchemaIndex;

    /**
     * Indexes the types of all given schemas.
     * <p>
     *
     * @param externalSchemas                  external existing all object schemas.
     */
    public ObjectTypeSearchService(Set<AbstractObjectSchema<?>> externalSchemas,
                                   BusinessProcessObjectSchema originalBusinessProcessObjectSchema,
                                   UserDefinedSchema userDefinedSchema) {
        // Order matters for putIfAbsent below: external schemas first, then the user defined
        // schema, then the original bp schema.
        LinkedList<AbstractObjectSchema<? extends AbstractSchemaType>> schemas = new LinkedList<>(externalSchemas);
        Optional.ofNullable(userDefinedSchema).ifPresent(schemas::addLast);
        Optional.ofNullable(originalBusinessProcessObjectSchema).ifPresent(schemas::addLast);

        LinkedList<AbstractSchemaType> schemaTypes = schemas.stream()
                .map(AbstractObjectSchema::getSchemaTypes)
                .flatMap(Collection::stream)
                .collect(Collectors.toCollection(LinkedList::new));


        bpSchemaRefIndex = new HashMap<>();
        absoluteSchemaIndex = new HashMap<>();
        for (AbstractSchemaType schemaType : schemaTypes) {
            MimeSchemaType mime = schemaType.getMimeSchemaType();
            bpSchemaRefIndex.putIfAbsent(mime.getAbsoluteBusinessProcessSchemaRef().getRef(), mime.getAbsoluteSchemaRef());
            // Example key: relative ref "#/components/schemas/A" in package "p" gives
            // "#/components/schemas/A|p"; the same type name in two versions of one package shares
            // the key.
            String absoluteKey = mime.getRelativeRef().toString() + "|" + mime.getObjectSchema().getPackageName();
            // On a tie, where compareTo is 0, the type already present stays, so the earlier
            // schema in the list wins.
            absoluteSchemaIndex.merge(absoluteKey, mime,
                    (existing, candidate) -> new ComparableVersion(candidate.getObjectSchema().getVersion())
                            .compareTo(new ComparableVersion(existing.getObjectSchema().getVersion())) > 0 ? candidate : existing);
        }
    }

    public ObjectTypeSearchService(SchemaRegistry schemaRegistry, BusinessProcessObjectSchema originalBusinessProcessObjectSchema, UserDefinedSchema userDefinedSchema) {
        // The registry's set is read but not changed.
        this(schemaRegistry.getSchemas(), originalBusinessProcessObjectSchema, userDefinedSchema);
    }


    /**
     * Constructor without UserDefinedSchema.
     */
    public ObjectTypeSearchService(Set<AbstractObjectSchema<?>> externalSchemas, BusinessProcessObjectSchema originalBusinessProcessObjectSchema) {
        this(externalSchemas, originalBusinessProcessObjectSchema, null);
    }

    /**
     * Constructor without UserDefinedSchema.
     */
    public ObjectTypeSearchService(SchemaRegistry schemaRegistry, BusinessProcessObjectSchema originalBusinessProcessObjectSchema) {
        this(schemaRegistry, originalBusinessProcessObjectSchema, null);
    }

    /**
     * Constructor without bpSchema and UserDefinedSchema.
     */
    public ObjectTypeSearchService(Set<AbstractObjectSchema<?>> externalSchemas) {
        this(externalSchemas, null, null);
    }

    /**
     * Constructor without bpSchema and UserDefinedSchema.
     */
    public ObjectTypeSearchService(SchemaRegistry schemaRegistry) {
        this(schemaRegistry, null, null);
    }

    /**
     * Constructor without SchemaRegistry, UserDefinedSchema.
     */
    public ObjectTypeSearchService(BusinessProcessObjectSchema businessProcessObjectSchema) {
        this(new SchemaRegistry(), businessProcessObjectSchema, null);
    }

    /**
     * Method searching type for ref depending on its ref type:
     * <p>1. bp schema refs are mapped to absolute schema refs and searched again.
     * <p>2. absolute schema refs are looked up in the indexed schemas.
     * <p>3. relative refs are searched in their own object schema.
     *
     * @param ref internal or absolute ref
     * @return type, if found
     */
    public Optional<AbstractSchemaType> searchTypeByRef(Ref ref) {
        // Absent results are cached too, so a miss is not searched again; schemas added after
        // construction are never seen.
        if (cache.containsKey(ref)) {
            return cache.get(ref);
        }

        Optional<AbstractSchemaType> result = Optional.empty();
        switch (ref.getRefType()) {
            case ABSOLUTE_BP_SCHEMA:
                // A bp ref turns into an absolute schema ref and is looked up again through the
                // absolute case, whose result is cached under its own key.
                result = Optional.ofNullable(bpSchemaRefIndex.get(ref.getRef()))
                        .map(this::searchTypeByRef)
                        .filter(Optional::isPresent)
                        .map(Optional::get);
                break;
            case ABSOLUTE_SCHEMA:
                AbsoluteSchemaRef absoluteSchemaRef = (AbsoluteSchemaRef) ref;
                // Built the same way as the index keys in the constructor, so both formats have to
                // change together.
                String key = absoluteSchemaRef.getRelativeRefAsString() + "|" + absoluteSchemaRef.getPackageName();
                result = Optional.ofNullable(absoluteSchemaIndex.get(key))
                        .map(MimeSchemaType::getOriginalSchemaType);
                break;
            case RELATIVE:
                // Only the schema that holds the relative ref is searched, and the first type
                // whose relative ref string matches is returned.
                result = ((RelativeRef) ref)
                        .getObjectSchema()
                        .getSchemaTypes()
                        .stream()
                        .filter(abstractSchemaType -> ref.getRef().equals(abstractSchemaType.getRelativeRef().getRef()))
                        .map(schemaType -> (AbstractSchemaType) schemaType)
                        .findFirst();
                break;
        }
        // A ref type with no case leaves the result empty, and that empty result is cached as
        // well.
        cache.put(ref, result);
        return result;
    }

}
