/*
 * Names the kind that each Ref subclass reports through getRefType.
 */
package com.dorsadex.devtools.ref;

public enum RefType {
    ABSOLUTE_BP_SCHEMA,
    ABSOLUTE_SCHEMA,
    RELATIVE
}
