package com.dorsadex.devtools;

import static com.dorsadex.devtools.TestData.BOT_IN;
import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static com.dorsadex.devtools.TestData.CUSTOMER_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_SCHEMA_1_1;
import static com.dorsadex.devtools.TestData.MISSING_REF;
import static com.dorsadex.devtools.TestData.registry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.devtools.contract.BpContracts;
import com.dorsadex.devtools.ref.AbsoluteBusinessProcessSchemaRef;
import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.ref.RelativeRef;
import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;
import com.dorsadex.devtools.schema.type.BusinessProcessSchemaType;
import com.dorsadex.devtools.schema.type.SchemaType;

import org.junit.jupiter.api.Test;

class ObjectTypeSearchServiceTest {

    private static final AbsoluteBusinessProcessSchemaRef CUSTOMER_BP_REF = new AbsoluteBusinessProcessSchemaRef(BP_REF + CUSTOMER_BP);

    @Test
    void findsTypesByEveryRefKind() {
        ObjectTypeSearchService search = new ObjectTypeSearchService(registry());

        AbstractSchemaType customer = search.searchTypeByRef(new AbsoluteSchemaRef(CUSTOMER_REF)).orElseThrow();
        assertEquals("Customer", customer.getTypeName());
        assertEquals(customer, search.searchTypeByRef(CUSTOMER_BP_REF).orElseThrow());
        assertEquals("Address", search.searchTypeByRef(new RelativeRef("#/components/schemas/Address", customer.getObjectSchema()))
                .orElseThrow().getTypeName());
        assertTrue(search.searchTypeByRef(new AbsoluteSchemaRef(MISSING_REF)).isEmpty());
    }

    @Test
    void highestVersionWinsForAbsoluteRefsAndRegistryForBpRefs() {
        assertEquals("1.1.0", new ObjectTypeSearchService(registry(CUSTOMER_SCHEMA_1_1))
                .searchTypeByRef(new AbsoluteSchemaRef(CUSTOMER_REF)).orElseThrow().getObjectSchema().getVersion());

        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry()).createCompiler("order");
        compiler.addBotTaskContractsAndCompile(new BpContracts.Builder().setInContract(BOT_IN).build());
        BusinessProcessObjectSchema original = compiler.getBusinessProcessObjectSchema();
        assertInstanceOf(SchemaType.class, new ObjectTypeSearchService(registry(), original).searchTypeByRef(CUSTOMER_BP_REF).orElseThrow());
        assertInstanceOf(BusinessProcessSchemaType.class, new ObjectTypeSearchService(original).searchTypeByRef(CUSTOMER_BP_REF).orElseThrow());
    }
}
