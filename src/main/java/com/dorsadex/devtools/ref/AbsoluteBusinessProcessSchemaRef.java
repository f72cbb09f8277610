/*
 * Narrows an absolute schema reference to those that point into the fixed business-process schema
 * file, where a type name joins package, version and type with dots. Construction first runs the
 * parent's general format check on the ref with its leading "./" removed, then checks the raw ref
 * against the stricter pattern here.
 */
package com.dorsadex.devtools.ref;

import java.util.regex.Pattern;

public class AbsoluteBusinessProcessSchemaRef extends AbsoluteSchemaRef {

    public static final String ABSOLUTE_BP_REF_PREFIX = "schema/business-process-schema.yaml#/components/schemas/";
    public static final Pattern ABSOLUTE_BP_REF_REGEXP = Pattern
            .compile("^(\\./)*schema/business-process-schema\\.yaml#/components/schemas/.+");

    public AbsoluteBusinessProcessSchemaRef(String ref) {
        // Every leading "./" is stripped before storing, while the check below runs on the raw ref.
        super(ref.replaceFirst("^(\\./)*", ""));
        if(!ABSOLUTE_BP_REF_REGEXP.matcher(ref).matches()) {
            throw new IllegalArgumentException(String.format("The schema path in an absolute reference to the BP schema does not contain a package name and has a fixed schema file name as 'business-process-schema': %s", ref));
        }
    }

    public AbsoluteBusinessProcessSchemaRef(String packageName, String version, String typeName) {
        // For example, ("orders", "1", "Invoice") builds
        // "schema/business-process-schema.yaml#/components/schemas/orders.1.Invoice", which then
        // passes both checks.
        this(ABSOLUTE_BP_REF_PREFIX + String.format("%s.%s.%s", packageName, version, typeName));
    }

    @Override
    public RefType getRefType() {
        return RefType.ABSOLUTE_BP_SCHEMA;
    }
}
