/*
 * Parses one OpenAPI document whose components block must hold exactly one schema, reads the
 * contract's direction from that schema's key, and wraps the schema as an ObjectProperty for
 * property-level access. References inside can be rewritten to business-process schema references.
 * toString serializes the parsed document back to text, which independentCopy parses again.
 */
package com.dorsadex.devtools.contract;

import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.SchemaUtils;
import com.dorsadex.devtools.schema.structure.ObjectProperty;

import io.swagger.v3.oas.models.OpenAPI;

import java.util.Locale;
import java.util.Objects;

public class Contract {

    private final OpenAPI contractContent;
    private final ContractType contractType;
    private final ObjectProperty objectProperty;


    /**
     * The type is validated before the content is stored. The schema is read under the key the
     * document holds, so a key such as "In" is read too.
     */
    public Contract(String contract) {
        var contractSchema = SchemaUtils.readSchemaContent(contract);
        this.contractType = validateAndReadContractType(contractSchema);
        this.contractContent = contractSchema;
        // Takes the single schema; the size check has already ensured that exactly one is present.
        this.objectProperty = new ObjectProperty(contractContent.getComponents()
                .getSchemas().values().iterator().next()
        );
    }

    public ContractType getContractType() {
        return contractType;
    }

    public ObjectProperty getObjectProperty() {
        return objectProperty;
    }

    /**
     * Refs that the search service cannot resolve are left unchanged; resolved ones are replaced
     * in place by the absolute business-process schema ref.
     */
    public void updateRefInContractToBpRef(ObjectTypeSearchService newBpSchemaSearchService) {
        getObjectProperty().getRefProperties()
                .forEach(refProperty -> newBpSchemaSearchService.searchTypeByRef(refProperty.getRef())
                        .ifPresent(type -> refProperty.getSchema().set$ref(
                                type.getAbsoluteBusinessProcessSchemaRef().toString()
                        ))
                );
    }

    /**
     * Goes through the text form, so the copy is built from freshly parsed content instead of
     * sharing this instance's fields.
     */
    public Contract independentCopy() {
        return new Contract(toString());
    }

    private ContractType validateAndReadContractType(OpenAPI contract) {
        Objects.requireNonNull(contract);
        Objects.requireNonNull(contract.getComponents());
        Objects.requireNonNull(contract.getComponents().getSchemas());

        // Zero schemas and two schemas both fail here, before any key is read.
        if (contract.getComponents().getSchemas().size() != 1) {
            throw new IllegalStateException("Contract should contain only one schema in components block.");
        }

        // Example: the key "out" becomes OUT, while a key such as "request" makes valueOf throw
        // IllegalArgumentException.
        return contract.getComponents().getSchemas().keySet().stream()
                .findFirst()
                .map(key -> ContractType.valueOf(key.toUpperCase(Locale.ROOT)))
                .orElseThrow(() -> new IllegalStateException("Contract type can be only in or out."));
    }

    @Override
    public String toString() {
        return SchemaUtils.castOpenAPItoString(contractContent);
    }
}
