package com.cyvotia.app510148.cache.store;

import android.content.Context;

import com.cyvotia.app510148.cache.BaseCache;
import com.cyvotia.app510148.cache.CacheRequest;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Saves a whole BaseCache to one file with one line per entry: the encoded class name, "|", then
 * encoded key:value pairs joined by commas.
 */
public abstract class CacheStore {
	/**
	 * load and save both follow this flag, so a file written with one setting can't be read with
	 * the other.
	 */
	private boolean compressed = true;
	/**
	 * load and save share these separators. Changing one makes existing store files unreadable.
	 */
	private final String fieldSeparator = "|";
	private final String keyValueSeparator = ":";
	private final String entrySeparator = ",";
	
	private String fileName;


	public CacheStore(final String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Clears the cache and fills it from the store file.  A file that can't be read is deleted.
	 */
	public final void load(final Context context, final BaseCache cache)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		MapSerializable obj;
		final File file;
		InputStream input = null;
		String[] lineValues;
		String[] keyValues;
		String entryString;
		String kvps;
		Map map;
		String line;
		final BufferedReader reader;
		boolean needsPurge = false;
		
		// The cache is emptied first. A missing or empty file leaves it empty, and a failed read
		// keeps only the entries put before the failure.
		cache.clear();

		file = new File(getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName);
		if (file.exists() && file.length() > 0) {
			try{
				input = new FileInputStream(file);
				if(compressed) {
					input = new GZIPInputStream(input);
				}
				reader = new BufferedReader(new InputStreamReader(input));
				line = reader.readLine();
				map = new HashMap();
				// Reading stops at end of file or at the first blank line.
				while ((line != null) && (line.trim().length() > 0)) {
					// The same map is reused for every line, so restore must copy what it needs
					// rather than keep the map.
					map.clear();

					// each line is an entry.  Its elements are encoded when they are saved,
					// so they don't clash with the separators.
					entryString = line;
					// split takes a regex and "|" is a metacharacter, so it is escaped. The other
					// separators are escaped the same way. Each named class needs a public
					// no-argument constructor for newInstance. The limit keeps an empty last part,
					// as save writes for an empty map or a null value.
					lineValues = entryString.split("\\" + fieldSeparator, -1);
					// get the full class information
					obj = (MapSerializable) Class.forName(new String(Codec.decode(lineValues[0]))).newInstance();

					// second element here is the list of key value pairs
					kvps = lineValues[1];
					keyValues = kvps.split("\\" + entrySeparator);
					if (kvps.length() > 0) {
						for (int i = 0; i < keyValues.length; i++) {
							entryString = keyValues[i];
							lineValues = entryString.split("\\" + keyValueSeparator, -1);

							map.put(new String(Codec.decode(lineValues[0])), new String(Codec.decode(lineValues[1])));
						}

						obj.restore(map);
					}

					// A later line with an equal key replaces the earlier entry. The class must
					// implement CacheRequest, or the cast fails and the file is purged.
					cache.put(((CacheRequest) obj).getKey(), (CacheRequest) obj);

					line = reader.readLine();
				}
			} catch (final Exception e) {
				// Any failure marks the file for deletion once the stream is closed, and the
				// exception is then rethrown.
				needsPurge = true;
				throw e;
			} finally{
				if(input != null)
					input.close();
				if(needsPurge) {
					LoggerModule.getLogger().error("Possible cache file corruption, purging cache");

					file.delete();
				}
			}
		}
	}

	public abstract File getDirectory(Context context);

    /**
	 * Writes every cache entry to the store file.
	 */
	@SuppressWarnings("unchecked")
	public final synchronized void save(final Context context, final BaseCache cache) throws IOException {
        final Set<Comparable> keys;
        OutputStream output = null;
        final StringBuilder lineBuilder;
        final String filePath;
        File file = null;
        File tempFile = null;

        MapSerializable obj;
        Map valueMap;
        Set<String> stringKeys;

        // Synchronized so two saves on this instance never write the file at the same time. load
        // is not synchronized.
        keys = cache.getKeys();
        filePath = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator");
        try {
            file = new File(filePath + fileName);
            // tempFile is only set when the store file already exists. It names fileName plus
            // "_tmp" in the same directory.
            if (file.exists()) {
                tempFile = new File(filePath + fileName + "_tmp");
            }

            // if there's a temp file it's because something went horribly wrong
            // at some point in the past.  Go ahead and delete it now - it
            // should have been deleted anyway
            if (tempFile != null) {
                // A leftover temp file is deleted first, then the existing file is moved to the
                // temp name.
                if (tempFile.exists()) {
                    if (!tempFile.delete()) {
                        throw new IOException("Could not delete temp file [" + filePath + fileName + "_tmp" + "]");
                    }
                }

                // now that the temp file is zapped, rename what's there to the temp name
                // for backup while we write the new file.
                if (!file.renameTo(tempFile)) {
                    throw new IOException("Could not rename store file [" + filePath + fileName + "] to temp file [" + filePath + fileName + "_tmp" + "]");
                }
            }

            // no matter what's going on, saving the file needs to happen.
            output = new FileOutputStream(file);
            // With compression on, the whole file is one GZIP stream, matching what load expects.
            if(compressed)
                output = new GZIPOutputStream(output);
            lineBuilder = new StringBuilder();

            for (final Comparable key : keys) {
                obj = (MapSerializable) cache.get(key);
                // Null entries and values that aren't MapSerializable are skipped and produce no
                // line.
                if (obj != null && obj instanceof MapSerializable) {
                    valueMap = obj.toMap();
                    stringKeys = valueMap.keySet();

                    // line segment 1:  the encoded class name followed by the field separator
                    lineBuilder.append(Codec.encodeToString(obj.getClass().getName().getBytes()));
                    // For a map {a=1, b=2} the line is enc(class)|enc(a):enc(1),enc(b):enc(2),
                    // with pairs in the map's iteration order.
                    lineBuilder.append(fieldSeparator);

                    // now individual key value pairs:
                    // count is used to separate entries in the various parts of the string - a comma.
                    int count = 0;
                    for (final String k : stringKeys) {
                        if (count > 0) {
                            lineBuilder.append(entrySeparator);
                        }

                        final String value = (String) valueMap.get(k);
                        lineBuilder.append(Codec.encodeToString(k.getBytes()));
                        lineBuilder.append(keyValueSeparator);
                        // A null value is written as the key and separator with nothing after it.
                        if (value != null) {
                            lineBuilder.append(Codec.encodeToString(value.getBytes()));
                        }

                        count++;
                    }

                    output.write(lineBuilder.toString().getBytes());
                    // The platform line separator is used. readLine in load accepts \n, \r or
                    // \r\n.
                    output.write(System.getProperty("line.separator").getBytes());
                }

                // Cleared after every key so each line holds only its own entry.
                lineBuilder.delete(0, lineBuilder.length());
            }

            output.flush();
        } catch (final IOException e) {
            // if writing fails, rename the temp file back to the original
            // name (only if the temp file is not null and the partly written original can be
            // deleted)
            if (tempFile != null && file != null) {
                // The backup is only moved back when the original name is free or the partly
                // written file is deleted, and the exception is then rethrown.
                if (tempFile.exists() && (!file.exists() || file.delete())) {
                    tempFile.renameTo(file);
                }
            }
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }

            // Runs after close, so any temp file still present is removed whether or not the save
            // succeeded.
            if (tempFile != null) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }
}
