package com.dorsadex.devtools;

import com.dorsadex.devtools.contract.Contract;
import com.dorsadex.devtools.contract.Contracts;
import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;
import com.dorsadex.devtools.schema.UserDefinedSchema;
import com.dorsadex.devtools.schema.structure.ObjectProperty;
import com.dorsadex.devtools.schema.structure.RefProperty;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;

import java.util.Collection;
import java.util.Optional;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to create full business process schema for
 * given business process object.
 * <p>
 * All refs of the given bot task contracts are collected, resolved through
 * {@link ObjectTypeSearchService} and added to the bp schema together with
 * the types they refer to.
 */
public class BusinessProcessSchemaCompiler {

    private final Logger logger = LoggerFactory.getLogger(BusinessProcessSchemaCompiler.class);

    /**
     * Starts empty per compiler and is filled only by registerSchemaType; the original schema is
     * never written to.
     */
    private final BusinessProcessObjectSchema businessProcessObjectSchema;
    /**
     * The last existing version business process schema.
     */
    private final BusinessProcessObjectSchema originalBusinessProcessObjectSchema;

    private final ObjectTypeSearchService objectTypeSearchService;

    /**
     * If enabled, a ref whose schema type can not be found fails the compilation.
     */
    private final boolean validationEnabled;

    /**
     * If enabled together with validation, contract mappings are updated.
     */
    private final boolean mappingUpdateEnabled;

    public BusinessProcessSchemaCompiler(String bpDefinitionUuid,
                                         SchemaRegistry schemaRegistry,
                                         BusinessProcessObjectSchema originalBusinessProcessObjectSchema,
                                         UserDefinedSchema originalUserDefinedSchema,
                                         boolean validationEnabled,
                                         boolean mappingUpdateEnabled) {
        this.businessProcessObjectSchema = BusinessProcessObjectSchema.createEmptySchema(bpDefinitionUuid);
        this.originalBusinessProcessObjectSchema = originalBusinessProcessObjectSchema;

        // The original bp schema and user defined schema are indexed after the registry schemas,
        // so for bp schema refs the registry entry wins and for absolute refs the highest version
        // wins.
        this.objectTypeSearchService = new ObjectTypeSearchService(schemaRegistry, originalBusinessProcessObjectSchema, originalUserDefinedSchema);
        this.validationEnabled = validationEnabled;
        this.mappingUpdateEnabled = mappingUpdateEnabled;
    }


    /**
     * <p>To bpSchema added schemas from botTaskContract.<br>
     *
     * @param botTaskContract botTaskContract that should be added to bpSchema
     * @return the given contract, updated
     */
    public <T extends Contracts> T addBotTaskContractsAndCompile(T botTaskContract) {
        // Every ref of every contract is registered before any contract is rewritten below, so the
        // update step can resolve all of them through the search service's cache.
        botTaskContract.getContracts()
                .stream()
                .map(Contract::getObjectProperty)
                .map(ObjectProperty::getRefProperties)
                .flatMap(Collection::stream)
                .map(RefProperty::getRef)
                .forEach(ref -> registerSchemaType(botTaskContract.getId(), ref));

        // Validation off ignores mappingUpdateEnabled; only the bp ref rewrite is applied then.
        if (validationEnabled && mappingUpdateEnabled) {
            botTaskContract.updateMapping(objectTypeSearchService);
        } else if (validationEnabled && !mappingUpdateEnabled) {
            botTaskContract.updateToDefaultContracts(objectTypeSearchService);
        } else {
            botTaskContract.updateRefInContractToBpRef(objectTypeSearchService);
        }
        return botTaskContract;
    }

    public BusinessProcessObjectSchema getBusinessProcessObjectSchema() {
        return businessProcessObjectSchema;
    }

    @Nullable
    public BusinessProcessObjectSchema getOriginalBusinessProcessObjectSchema() {
        return originalBusinessProcessObjectSchema;
    }

    public ObjectTypeSearchService getObjectTypeSearchService() {
        return objectTypeSearchService;
    }

    /**
     * Adding to BusinessProcessObjectSchema collected on each contract ref {@link AbstractSchemaType}
     *
     * <p> With validation enabled a missing type throws, otherwise it is skipped with a warning.
     *
     * @param taskUuid bot task uuid
     * @param ref      ref should be full qualified name
     */
    private void registerSchemaType(String taskUuid, Ref ref) {
        AbstractSchemaType schemaType;

        Optional<AbstractSchemaType> optionalAbstractSchemaType = objectTypeSearchService.searchTypeByRef(ref);

        if (validationEnabled) {
            // Throwing here aborts the whole contract set midway, leaving types registered so far
            // in the bp schema.
            schemaType = optionalAbstractSchemaType.orElseThrow(() -> new IllegalStateException(String.format("Schema type validation failed, schema type for '%s' ref can not be found in register.", ref.getRef())));
        } else {
            if (!optionalAbstractSchemaType.isPresent()) {
                logger.warn("Schema type for '{}' ref not found and not be added to bp schema.", ref.getRef());
                return;
            }
            schemaType = optionalAbstractSchemaType.get();
        }

        //find and add internal type refs
        // referenced types are registered before this type itself
        schemaType.getSchemaTypeWrapper()
                .getTypeRefs()
                .forEach(type -> this.registerSchemaType(taskUuid, type));

        //add found type
        businessProcessObjectSchema.addSchemaType(schemaType, taskUuid, validationEnabled);
    }

}
