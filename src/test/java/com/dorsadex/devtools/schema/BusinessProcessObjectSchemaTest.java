package com.dorsadex.devtools.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BusinessProcessObjectSchemaTest {

    @Test
    void writtenPackageReadsBackUnchanged() {
        String yaml = BusinessProcessObjectSchema.createEmptySchema("bpm-order").toString();

        assertEquals("bp.bpm-order", BusinessProcessObjectSchema.parseString(yaml).getPackageName());
    }
}
