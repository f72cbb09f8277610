package com.dorsadex.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class StringContractsTest {

    @Test
    void equalWhenIdAndOrderMatchAcrossClasses() {
        Contracts contracts = new Contracts(BpContracts.BP_CONTRACTS_ID, "in");
        contracts.addContract("out");

        assertEquals(contracts, new BpContracts("in", "out"));
        assertEquals(contracts.hashCode(), new BpContracts("in", "out").hashCode());
        assertEquals(List.of("in", "out"), new BpContracts("in", "out").getContracts());
        assertEquals(new NoIdContracts("in"), new Contracts(null, "in"));
        assertNotEquals(new BpContracts("out", "in"), contracts);
        assertNotEquals(new NoIdContracts("in", "out"), contracts);
    }
}
