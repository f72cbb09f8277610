/*
 * Builds BusinessProcessSchemaCompiler instances from a shared schema registry and two flags:
 * validation, and mapping update. All createCompiler overloads end in the one taking parsed
 * original schemas. The string variants parse non-empty content and treat null or empty text as
 * having no original schema. Each compiler copies the flags, and its search service indexes the
 * registry's schemas when the compiler is built. So the setters and later registrations affect
 * only compilers created afterwards.
 */
package com.dorsadex.devtools;

import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;
import com.dorsadex.devtools.schema.UserDefinedSchema;

import java.util.Optional;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class BusinessProcessSchemaCompilerFactory {

    private SchemaRegistry schemaRegistry;
    private boolean validationEnabled;
    private boolean mappingUpdateEnabled;

    public BusinessProcessSchemaCompilerFactory() {
        // Starts with a new empty registry, so only original schemas passed to createCompiler can
        // resolve refs. Validation and mapping update are both on.
        this(new SchemaRegistry(), true, true);
    }

    public BusinessProcessSchemaCompilerFactory(boolean validationEnabled) {
        // Mapping update defaults to true, but the compiler uses it only when validation is also
        // enabled. With validation off, refs are rewritten to bp refs whatever this flag says.
        this(new SchemaRegistry(), validationEnabled, true);
    }

    public BusinessProcessSchemaCompilerFactory(SchemaRegistry schemaRegistry) {
        this(schemaRegistry, true, true);
    }

    public BusinessProcessSchemaCompilerFactory(SchemaRegistry schemaRegistry, boolean validationEnabled) {
        this(schemaRegistry, validationEnabled, true);
    }

    public BusinessProcessSchemaCompilerFactory(SchemaRegistry schemaRegistry, boolean validationEnabled, boolean mappingUpdateEnabled) {
        this.schemaRegistry = schemaRegistry;
        this.validationEnabled = validationEnabled;
        this.mappingUpdateEnabled = mappingUpdateEnabled;
    }

    public SchemaRegistry getSchemaRegistry() {
        return schemaRegistry;
    }

    public boolean isValidationEnabled() {
        return validationEnabled;
    }

    public boolean isMappingUpdateEnabled() {
        return mappingUpdateEnabled;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    public void setMappingUpdateEnabled(boolean mappingUpdateEnabled) {
        this.mappingUpdateEnabled = mappingUpdateEnabled;
    }

    public void setSchemaRegistry(SchemaRegistry schemaRegistry) {
        this.schemaRegistry = schemaRegistry;
    }

    public BusinessProcessSchemaCompiler createCompiler(String bpDefinitionUuid,
                                                        @Nullable BusinessProcessObjectSchema originalBusinessProcessObjectSchema,
                                                        @Nullable UserDefinedSchema originalUserDefinedSchema) {
        // The target of every other overload. Either original schema may be null, in which case it
        // is not indexed for ref lookup.
        return new BusinessProcessSchemaCompiler(bpDefinitionUuid, schemaRegistry, originalBusinessProcessObjectSchema, originalUserDefinedSchema, validationEnabled, mappingUpdateEnabled);
    }

    public BusinessProcessSchemaCompiler createCompiler(String bpDefinitionUuid, @Nullable BusinessProcessObjectSchema originalBusinessProcessObjectSchema) {
        return createCompiler(bpDefinitionUuid, originalBusinessProcessObjectSchema, null);
    }

    public BusinessProcessSchemaCompiler createCompiler(String bpUuid,
                                                        @Nullable String originalBusinessProcessSchemaContent,
                                                        @Nullable String originalUserDefinedSchemaContent) {
        // Null or empty content becomes null, so for example createCompiler(uuid, "", null)
        // indexes neither an original bp schema nor a user-defined schema.
        return createCompiler(bpUuid,
                Optional.ofNullable(originalBusinessProcessSchemaContent).filter(StringUtils::isNotEmpty).map(BusinessProcessObjectSchema::parseString).orElse(null),
                Optional.ofNullable(originalUserDefinedSchemaContent).filter(StringUtils::isNotEmpty).map(UserDefinedSchema::parseString).orElse(null)
        );
    }

    public BusinessProcessSchemaCompiler createCompiler(String bpDefinitionUuid, @Nullable String originalBusinessProcessObjectSchemaContent) {
        // The second argument's static type is String, so the string overload is chosen even
        // though the third argument is a null literal.
        return createCompiler(bpDefinitionUuid, originalBusinessProcessObjectSchemaContent, null);
    }

    public BusinessProcessSchemaCompiler createCompiler(String bpDefinitionUuid) {
        // Two null literals here would match both three-argument overloads and fail to compile.
        // Empty strings pick the string overload and still mean no original schemas.
        return createCompiler(bpDefinitionUuid, "", "");
    }

}
