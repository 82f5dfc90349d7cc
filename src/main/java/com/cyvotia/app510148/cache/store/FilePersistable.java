package com.cyvotia.app510148.cache.store;

import android.content.Context;

import com.cyvotia.app510148.util.Codec;
import com.cyvotia.app510148.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A MapSerializable that is stored as encoded key-value lines in a stream.
 */
public abstract class FilePersistable extends AbstractPersistable {

	/**
	 * Returns false only when openInput gives null. The file-based subclasses throw
	 * FileNotFoundException for a missing file instead.
	 */
	public boolean read(final Context context) throws IOException {
		final InputStream input;
		final Map data;

		input = openInput(context);

        try {
			if (input != null) {
				data = new HashMap();
				for (final String line : StreamUtil.readLines(input, "UTF-8")) {
					// Only the first two parts are used. A line without a colon throws
					// ArrayIndexOutOfBoundsException.
					final String[] parts = line.split(":");
					data.put(Codec.decodeToString(parts[0]), Codec.decodeToString(parts[1]));
				}
				// Keys not present in the file are absent from the map that restore receives.
				restore(data);
			} else {
				return false;
			}
		} finally {
			// Closed even when parsing or restore throws.
			if (input != null) {
				input.close();
			}
		}
		
		return true;
	}

	public boolean write(final Context context) throws IOException {
		OutputStream output = null;		
		
		try {
			output = openOutput(context);

			// Writes out the key value pairs that are not null to the file on its own line.
			// In this case, a colon is the key-value separator and a new line is the
			// data entry separator.  We're only interested in the records that have values
			// of course.
			// Each key and value is encoded before it is written.
			final Map map = toMap();
			for (final String key : (Set<String>) map.keySet()) {
				final String value = (String) map.get(key);
				// Entries with null values are not written, so after a read they show up as
				// missing keys.
				if (value != null) {
					output.write(Codec.encode(key.getBytes()));
					output.write(":".getBytes());
					output.write(Codec.encode(value.getBytes()));
					output.write("\n".getBytes());
				}
			}
			output.flush();
		} finally {
			if (output != null) {
				output.close();
			}
		}
		
		return true;
	}

	protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;

    protected abstract InputStream openInput(Context context) throws FileNotFoundException;
}
