/*
 * An object schema for user-defined types, whose package must begin with "userDefined." and whose
 * path is derived from the package instead of being passed in.
 */
package com.dorsadex.devtools.schema;

import com.dorsadex.devtools.SchemaUtils;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.media.Schema;

import java.util.Map;

public class UserDefinedSchema extends ObjectSchema {

    public static final String USER_DEFINED_SCHEMA_PATH_FORMAT = "schema/%s/schema.yaml";

    public UserDefinedSchema(String packageName, String version, Map<String, Schema> schemaTypes) {
        // validatePackageName is the first argument, so an invalid name throws before the path is
        // formatted or the superclass is built. The path maps dots to slashes, for example
        // "userDefined.billing" becomes "schema/userDefined/billing/schema.yaml".
        super(validatePackageName(packageName), version,
                String.format(USER_DEFINED_SCHEMA_PATH_FORMAT, packageName.replaceAll("\\.", "/")), schemaTypes);
    }

    public static UserDefinedSchema parseString(String objectSchemaString) {
        OpenAPI openAPI = SchemaUtils.readSchemaContent(objectSchemaString);
        return new UserDefinedSchema(
                openAPI.getInfo().getExtensions().get(X_PACKAGE).toString(),
                openAPI.getInfo().getVersion(),
                openAPI.getComponents().getSchemas()
        );
    }

    private static String validatePackageName(String packageName) {
        // The whole name must match, and the part after "userDefined." must be non-empty with no
        // whitespace, so "userDefined." alone is rejected.
        if (!packageName.matches("userDefined\\.([\\S]+)")) {
            throw new IllegalArgumentException(
                    "Invalid package name, UserDefined schema package name should start from 'userDefined.': " + packageName
            );
        }
        return packageName;
    }
}
