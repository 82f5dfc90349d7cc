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
       // Loops because the wrapped stream may skip fewer bytes than asked; a zero-byte skip ends
       // the loop so it cannot spin.
       while (totalSkipped < n) {
          long skipped = in.skip(n - totalSkipped);
          if (skipped == 0)
                break;
          totalSkipped += skipped;
       }
       return totalSkipped;
       
    }
}
