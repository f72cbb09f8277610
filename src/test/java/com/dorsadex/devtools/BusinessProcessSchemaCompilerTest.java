package com.dorsadex.devtools;

import static com.dorsadex.devtools.TestData.ADDRESS_BP;
import static com.dorsadex.devtools.TestData.BOT_IN;
import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static com.dorsadex.devtools.TestData.CUSTOMER_PATH;
import static com.dorsadex.devtools.TestData.CUSTOMER_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_SCHEMA_1_1;
import static com.dorsadex.devtools.TestData.INTERNAL_IN;
import static com.dorsadex.devtools.TestData.MISSING_REF;
import static com.dorsadex.devtools.TestData.ORDER_REF;
import static com.dorsadex.devtools.TestData.USER_DEFINED_SCHEMA;
import static com.dorsadex.devtools.TestData.contract;
import static com.dorsadex.devtools.TestData.inStep;
import static com.dorsadex.devtools.TestData.property;
import static com.dorsadex.devtools.TestData.registry;
import static com.dorsadex.devtools.TestData.rules;
import static com.dorsadex.devtools.TestData.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.devtools.contract.BotStepContracts;
import com.dorsadex.devtools.contract.BpContracts;
import com.dorsadex.devtools.contract.Contract;
import com.dorsadex.devtools.contract.mapping.MappingRuleField;
import com.dorsadex.devtools.contract.mapping.MappingRules;
import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;

import io.swagger.v3.oas.models.media.Schema;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BusinessProcessSchemaCompilerTest {

    private static final String CUSTOMER_BP_IN = contract("in", "customer: {$ref: '././" + BP_REF + CUSTOMER_BP + "'}");

    @Test
    void compilesReferredTypesAndRewritesContractRefs() {
        BpContracts contracts = new BpContracts.Builder().setInContract(BOT_IN).build();
        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order");

        compiler.addBotTaskContractsAndCompile(contracts);

        String yaml = compiler.getBusinessProcessObjectSchema().toString();
        Map<String, Schema> types = schemas(yaml);
        assertEquals(Set.of(CUSTOMER_BP, ADDRESS_BP), types.keySet());
        assertEquals("#/components/schemas/" + ADDRESS_BP, property(types, CUSTOMER_BP, "address").get$ref());
        assertEquals(Map.of("x-source-schema-version", "1.0.0", "x-source-schema-path", CUSTOMER_PATH, "x-source-ref", CUSTOMER_REF,
                "x-editable", false, "x-used-by", List.of(BpContracts.BP_CONTRACTS_ID)), types.get(CUSTOMER_BP).getExtensions());
        assertTrue(contracts.getInContract().orElseThrow().contains("$ref: " + BP_REF + CUSTOMER_BP));
        BusinessProcessObjectSchema parsed = BusinessProcessObjectSchema.parseString(yaml);
        assertEquals("bp.order", parsed.getPackageName());
        assertEquals(compiler.getBusinessProcessObjectSchema().getSchemaTypes(), parsed.getSchemaTypes());
    }

    @Test
    void failsOnUnknownRefAndAddsEachTypeOnce() {
        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order");
        compiler.addBotTaskContractsAndCompile(new BotStepContracts.Builder("first").setInBotContract(BOT_IN).build());
        compiler.addBotTaskContractsAndCompile(new BotStepContracts.Builder("second").setInBotContract(BOT_IN).build());

        Map<String, Schema> types = schemas(compiler.getBusinessProcessObjectSchema().toString());
        assertEquals(Set.of(CUSTOMER_BP, ADDRESS_BP), types.keySet());
        assertEquals(Set.of("first", "second"), Set.copyOf((List<?>) types.get(CUSTOMER_BP).getExtensions().get("x-used-by")));

        BpContracts contracts = new BpContracts.Builder().setInContract(contract("in", "missing: {$ref: '" + MISSING_REF + "'}")).build();
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> compiler.addBotTaskContractsAndCompile(contracts));
        assertTrue(e.getMessage().contains(MISSING_REF));
    }

    @Test
    void withoutMappingUpdateStepGetsDefaultCopyOfBotContract() {
        BotStepContracts step = inStep(INTERNAL_IN, new MappingRuleField("text", "note")).build();

        new BusinessProcessSchemaCompilerFactory(registry(), true, false).createCompiler("order").addBotTaskContractsAndCompile(step);

        assertEquals(Set.copyOf(MappingRules.oneToOneMappingRules(new Contract(BOT_IN)).getRules()), rules(step.getInMappingRules()));
        assertEquals(Set.of("customer", "note"), schemas(step.getInExternalContract().orElseThrow()).get("in").getProperties().keySet());
        assertTrue(step.getInExternalContract().orElseThrow().contains("$ref: " + BP_REF + CUSTOMER_BP));
    }

    @Test
    void withoutValidationSkipsMissingTypesAndIgnoresMappingUpdate() {
        BpContracts contracts = new BpContracts.Builder()
                .setInContract(contract("in", "customer: {$ref: '" + CUSTOMER_REF + "'}, missing: {$ref: '" + MISSING_REF + "'}")).build();
        BotStepContracts step = inStep(INTERNAL_IN, new MappingRuleField("text", "unknown")).build();
        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry(), false).createCompiler("order");

        compiler.addBotTaskContractsAndCompile(contracts);
        compiler.addBotTaskContractsAndCompile(step);

        assertEquals(Set.of(CUSTOMER_BP, ADDRESS_BP), schemas(compiler.getBusinessProcessObjectSchema().toString()).keySet());
        Map<String, Schema> in = schemas(contracts.getInContract().orElseThrow());
        assertEquals("./" + BP_REF + CUSTOMER_BP, property(in, "in", "customer").get$ref());
        assertEquals(MISSING_REF, property(in, "in", "missing").get$ref());
        assertEquals(Set.of(new MappingRuleField("text", "unknown")), rules(step.getInMappingRules()));
    }

    @Test
    void recompilesAgainstOriginalAndUserDefinedSchemas() {
        BusinessProcessSchemaCompiler first = new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order");
        first.addBotTaskContractsAndCompile(new BpContracts.Builder().setInContract(BOT_IN).build());
        String original = first.getBusinessProcessObjectSchema().toString();

        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry(CUSTOMER_SCHEMA_1_1))
                .createCompiler("order", original, USER_DEFINED_SCHEMA);
        BpContracts contracts = compiler.addBotTaskContractsAndCompile(new BpContracts.Builder()
                .setInContract(CUSTOMER_BP_IN).setOutContract(contract("out", "order: {$ref: '" + ORDER_REF + "'}")).build());

        Map<String, Schema> types = schemas(compiler.getBusinessProcessObjectSchema().toString());
        assertEquals(Set.of("com.acme.crm.1.1.0.Customer", "com.acme.crm.1.1.0.Address", "userDefined.orders.2.0.0.Order"), types.keySet());
        assertTrue(contracts.getInContract().orElseThrow().contains("$ref: " + BP_REF + "com.acme.crm.1.1.0.Customer"));
        assertEquals(true, types.get("userDefined.orders.2.0.0.Order").getExtensions().get("x-editable"));
        assertEquals("", types.get("userDefined.orders.2.0.0.Order").getExtensions().get("x-source-ref"));

        BusinessProcessSchemaCompiler onlyOriginal = new BusinessProcessSchemaCompilerFactory().createCompiler("order", original, "");
        onlyOriginal.addBotTaskContractsAndCompile(new BpContracts.Builder().setInContract(CUSTOMER_BP_IN).build());
        assertEquals(Set.of(CUSTOMER_BP, ADDRESS_BP), schemas(onlyOriginal.getBusinessProcessObjectSchema().toString()).keySet());

        BusinessProcessSchemaCompiler noOriginal = new BusinessProcessSchemaCompilerFactory().createCompiler("order", "", null);
        assertThrows(IllegalStateException.class,
                () -> noOriginal.addBotTaskContractsAndCompile(new BpContracts.Builder().setInContract(CUSTOMER_BP_IN).build()));
    }
}
