/*
 * Represents a reference to a named type inside a YAML schema file under "schema/" and exposes its
 * parts through named regex groups. The constructor validates the string once by matching it. Each
 * getter matches it again rather than caching the result. The multi-argument constructors format
 * the string from its parts and then delegate to the single-string constructor, so every path runs
 * the same validation.
 */
package com.dorsadex.devtools.ref;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbsoluteSchemaRef extends Ref {

    public static final String ABSOLUTE_SCHEMA_REF_FORMAT = "./%s#/components/schemas/%s";

    public static final Pattern ABSOLUTE_REF_REGEXP = Pattern.compile("^(\\./)*(?=schema/)(?<schemaPath>schema/((?<packageName>\\S+)(?=/[\\w\\-\\.]+\\.yaml)/)?(?<fileName>[\\w\\-\\.]+)\\.yaml)(?=#/components/schemas/)(?<relativeRef>#/components/schemas/(?<typeName>[\\w\\d\\.\\-]+))$");

    public AbsoluteSchemaRef(String ref) {
        super(ref);
        getAbsoluteRefMatcher();
    }

    public AbsoluteSchemaRef(String schemaPath, String typeName) {
        this(String.format(ABSOLUTE_SCHEMA_REF_FORMAT, schemaPath, typeName));
    }

    public AbsoluteSchemaRef(String packageName, String schemaFileName, String typeName) {
        // Dots in the package become directories: ("com.acme", "types", "Order") yields
        // "./schema/com/acme/types.yaml#/components/schemas/Order".
        this(String.format(ABSOLUTE_SCHEMA_REF_FORMAT,
                String.format("schema/%s/%s.yaml", packageName.replaceAll("\\.", "/"), schemaFileName),
                typeName));
    }

    @Override
    public RefType getRefType() {
        return RefType.ABSOLUTE_SCHEMA;
    }

    public String getSchemaPath() {
        return getAbsoluteRefMatcher().group("schemaPath");
    }

    /**
     * Reverses the slash mapping, so "com/acme" becomes "com.acme". Returns an empty string when
     * the file sits directly under schema/.
     */
    public String getPackageName() {
        return Optional.ofNullable(getAbsoluteRefMatcher().group("packageName"))
                .map(name -> name.replaceAll("/", "."))
                .orElse("");
    }

    public String getFileName() {
        return getAbsoluteRefMatcher().group("fileName");
    }

    public String getRelativeRefAsString() {
        return getAbsoluteRefMatcher().group("relativeRef");
    }

    public String getTypeName() {
        return getAbsoluteRefMatcher().group("typeName");
    }

    protected Matcher getAbsoluteRefMatcher() {
        Matcher matcher = ABSOLUTE_REF_REGEXP.matcher(ref);
        if(!matcher.matches()) {
            throw new IllegalArgumentException(String.format("Format of provided reference doesn't match expected format: %s", ref));
        }
        return matcher;
    }

}
