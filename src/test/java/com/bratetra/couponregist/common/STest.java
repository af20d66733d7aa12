/*
 * Checks padding to a length: a negative side argument pads on the left and a positive one on the
 * right, a longer input stays whole, and null yields an empty string.
 */
package com.bratetra.couponregist.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class STest {
    @Test
    public void padFillsToLengthOnTheChosenSide() {
        assertEquals("007", S.pad("7", "0", 3, -1));
        assertEquals("700", S.pad("7", "0", 3, 1));
        // the pad is added once per missing character
        assertEquals("7abab", S.pad("7", "ab", 3, 1));
        assertEquals("12345", S.pad("12345", "0", 3, -1));
        assertEquals("", S.pad(null, "0", 3, -1));
    }
}
