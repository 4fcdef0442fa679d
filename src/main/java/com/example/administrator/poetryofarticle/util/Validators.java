/*
 * Null-safe emptiness checks: null, a zero-length string and an empty map all count as empty,
 * while a string of spaces does not.
 */
package com.example.administrator.poetryofarticle.util;

import java.util.Map;

/**
 * 校验工具
 */
public abstract class Validators {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
