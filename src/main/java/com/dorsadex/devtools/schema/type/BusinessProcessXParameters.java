/*
 * Lists the x-parameter keys a business process schema type manages, each with whether it must be
 * present, whether an empty value is accepted and the pattern a value must match.
 */
package com.dorsadex.devtools.schema.type;

import java.util.regex.Pattern;

public enum BusinessProcessXParameters {
    X_SOURCE_SCHEMA_VERSION("x-source-schema-version", true, false, Pattern.compile("[\\w\\-.]+")),
    /**
     * Accepts any number of leading ./, then schema/, an optional package folder path and a .yaml
     * file name; for schema/com/acme/order.yaml the packageName group is com/acme and fileName is
     * order.
     */
    X_SOURCE_SCHEMA_PATH("x-source-schema-path", true, false, Pattern.compile("^(\\./)*(?=schema/)(?<schemaPath>schema/((?<packageName>\\S+)(?=/[\\w\\-\\.]+\\.yaml)/)?(?<fileName>[\\w\\-\\.]+)\\.yaml)$")),
    /**
     * The schema path part may be left out, so #/components/schemas/Order on its own is valid,
     * with typeName Order.
     */
    X_SOURCE_REF("x-source-ref", true, true, Pattern.compile("^((\\./)*(?=schema/)(?<schemaPath>schema/((?<packageName>\\S+)(?=/[\\w\\-\\.]+\\.yaml)/)?(?<fileName>[\\w\\-\\.]+)\\.yaml))?(?=#/components/schemas/)(?<relativeRef>#/components/schemas/(?<typeName>[\\w\\d\\.\\-]+))$")),
    X_EDITABLE("x-editable", false, false, Pattern.compile("true|false")),
    /**
     * Has no pattern; it is not required, so validation never reads it.
     */
    X_USED_BY("x-used-by", false, true, null);

    final String parameterKey;
    final boolean canBeEmpty;
    final boolean required;
    final Pattern validationPattern;

    /**
     * Arguments come as required, then canBeEmpty, so X_SOURCE_REF is required and may also be
     * empty.
     */
    BusinessProcessXParameters(String parameterKey, boolean required, boolean canBeEmpty, Pattern validationPattern) {
        this.parameterKey = parameterKey;
        this.required = required;
        this.canBeEmpty = canBeEmpty;
        this.validationPattern = validationPattern;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isCanBeEmpty() {
        return canBeEmpty;
    }

    public Pattern getValidationPattern() {
        return validationPattern;
    }
}
