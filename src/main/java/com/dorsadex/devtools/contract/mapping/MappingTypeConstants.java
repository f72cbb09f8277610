/*
 * Type names that Jackson writes into a rule's "type" property.
 */
package com.dorsadex.devtools.contract.mapping;

public class MappingTypeConstants {

    public static final String FIELD = "FIELD";
    public static final String VALUE = "VALUE";
    public static final String BP_VARIABLE = "BP_VARIABLE";

}
