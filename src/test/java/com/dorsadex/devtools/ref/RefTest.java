package com.dorsadex.devtools.ref;

import static com.dorsadex.devtools.TestData.BP_REF;
import static com.dorsadex.devtools.TestData.CUSTOMER_BP;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RefTest {

    @Test
    void businessProcessRefDropsEveryLeadingDotSlash() {
        assertEquals(BP_REF + CUSTOMER_BP, new AbsoluteBusinessProcessSchemaRef("././" + BP_REF + CUSTOMER_BP).getRef());
    }
}
