/*
 * Direction of a contract, taken from its single schema key upper-cased.
 */
package com.dorsadex.devtools.contract;

public enum ContractType {
    IN, OUT;
}
