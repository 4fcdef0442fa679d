/*
 * Enumerates the value kinds boolean, string, integer, long and float for the shared-preference
 * helper package.
 */
package com.example.administrator.poetryofarticle.sharepreference.helper;

public enum Types {
    BOOLEAN,
    STRING,
    INTEGER,
    LONG,
    FLOAT
}
