package com.example.administrator.poetryofarticle.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecurityUtilsTest {

    /** Signatures are MD5 as 32 lower-case hex digits of the UTF-8 text. */
    @Test
    public void md5AsLowerCaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityUtils.encodeByMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.encodeByMD5("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", SecurityUtils.encodeByMD5("中文"));
    }
}
