/*
 * Checks that FullySkippingInputStream reaches the full skip count even when the wrapped stream's
 * own skip always returns 0, and that it reports less only when the data runs out.
 */
package com.cyvotia.app510148.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;

import org.junit.Test;

public class FullySkippingInputStreamTest {
    @Test
    public void skipsAllAskedWhenTheStreamSkipsNothing() throws Exception {
        // As a network stream may: no bytes skipped while data is still to come.
        FilterInputStream network = new FilterInputStream(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5})) {
            public long skip(long n) {
                return 0;
            }
        };
        FullySkippingInputStream in = new FullySkippingInputStream(network);
        // Bytes 0 to 3 are skipped by reading, so the next read returns 4.
        assertEquals(4, in.skip(4));
        assertEquals(4, in.read());
        // Only byte 5 is left, so asking for 3 skips just 1.
        assertEquals(1, in.skip(3));
    }
}
