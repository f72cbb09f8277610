package com.dorsadex.devtools;

import static com.dorsadex.devtools.TestData.ADDRESS_BP;
import static com.dorsadex.devtools.TestData.BOT_IN;
import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static com.dorsadex.devtools.TestData.property;
import static com.dorsadex.devtools.TestData.registry;
import static com.dorsadex.devtools.TestData.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.devtools.contract.BpContracts;

import io.swagger.v3.oas.models.media.Schema;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BusinessProcessSchemaCompilerTest {

    @Test
    void compilesReferredTypesAndRewritesContractRefs() {
        BpContracts contracts = new BpContracts.Builder().setInContract(BOT_IN).build();
        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order");

        compiler.addBotTaskContractsAndCompile(contracts);

        Map<String, Schema> types = schemas(compiler.getBusinessProcessObjectSchema().toString());
        assertEquals(Set.of(CUSTOMER_BP, ADDRESS_BP), types.keySet());
        assertEquals("#/components/schemas/" + ADDRESS_BP, property(types, CUSTOMER_BP, "address").get$ref());
        assertTrue(contracts.getInContract().orElseThrow().contains("$ref: " + BP_REF + CUSTOMER_BP));
    }
}
