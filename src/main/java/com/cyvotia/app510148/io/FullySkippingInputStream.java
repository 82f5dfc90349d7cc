package com.cyvotia.app510148.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FullySkippingInputStream extends FilterInputStream {
    public FullySkippingInputStream(InputStream input) {
       super(input);
    }

    @Override
    public final long skip(long n) throws IOException {
       long totalSkipped = 0;
       // Loops because the wrapped stream may skip fewer bytes than asked; on a zero-byte skip one
       // byte is read instead, and only the end of the data ends the loop early.
       while (totalSkipped < n) {
          long skipped = in.skip(n - totalSkipped);
          if (skipped == 0) {
                if (read() < 0)
                      break;
                skipped = 1;
          }
          totalSkipped += skipped;
       }
       return totalSkipped;
       
    }
}
