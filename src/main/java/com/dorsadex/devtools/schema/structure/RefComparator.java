/*
 * Compares two refs by resolving each one to a schema type through the search service and checking
 * whether both reach the same type. Only zero, meaning a match, has meaning; the non-zero results
 * carry no ordering, so the comparator serves equality checks rather than sorting.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;

public class RefComparator implements Comparator<Ref> {
    private final ObjectTypeSearchService newBpSchemaSearchService;

    public RefComparator(ObjectTypeSearchService newBpSchemaSearchService) {
        this.newBpSchemaSearchService = newBpSchemaSearchService;
    }

    @Override
    public int compare(Ref ref1, Ref ref2) {
        Optional<AbstractSchemaType> schemaTypeByRef1 = newBpSchemaSearchService.searchTypeByRef(ref1);
        Optional<AbstractSchemaType> schemaTypeByRef2 = newBpSchemaSearchService.searchTypeByRef(ref2);

        // Two unresolved refs are never treated as equal
        if (!schemaTypeByRef1.isPresent() && !schemaTypeByRef2.isPresent()) {
            return -1;
        }

        // One resolved ref and one unresolved ref give 1. Two resolved refs give 0 only when the
        // types found are equal.
        return Objects.equals(schemaTypeByRef1, schemaTypeByRef2) ? 0 : 1;
    }
}
