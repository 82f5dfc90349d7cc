/*
 * Turns integer result codes into text. getLocalizedResult uses an Android string resource when
 * the code has one, and otherwise falls back to getResultName, which reads a table of fixed names.
 * Both tables are filled once in the static initializer. Each RESULT_FAIL code appears in both
 * tables, while the generic and success codes have only names.
 */
package com.cyvotia.app510148.cache;

import android.content.Context;

import com.cyvotia.app510148.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultMessages{
   /**
    * Result code to R.string id, used only for localized text.
    */
   private static final Map<Integer,Integer> resourceIds = new TreeMap<Integer,Integer>();
   /**
    * Result code to fixed name, also the fallback for codes without a resource.
    */
   private static Map<Integer,String> messages = new TreeMap<Integer,String>();
   static {
      // Failure -- Maps resulting codes to resource strings
      resourceIds.put(268435457, R.string.RESULT_FAIL_NOT_FOUND);
      resourceIds.put(268435472, R.string.RESULT_FAIL_OUT_OF_MEMORY);
      resourceIds.put(268435473, R.string.RESULT_FAIL_IO_ERROR);
      resourceIds.put(268435712, R.string.RESULT_FAIL_UNKNOWN);
      resourceIds.put(268439552, R.string.RESULT_FAIL_TIMEOUT);
      resourceIds.put(268439553, R.string.RESULT_FAIL_INVALID_URL);
      resourceIds.put(268435713, R.string.RESULT_FAIL_NO_PROVIDER);
      resourceIds.put(268439568, R.string.RESULT_FAIL_DATA_TOO_LARGE);
      resourceIds.put(268439569, R.string.RESULT_FAIL_INTERNAL_ERROR);
      resourceIds.put(268435729, R.string.RESULT_FAIL_BAD_FEED);
      resourceIds.put(268439824, R.string.RESULT_FAIL_NO_CONNECTION);

      // The generic FAIL and SUCCESS codes and the success codes exist only here, so they never
      // get localized text.
      messages.put(268435456, "FAIL");
      messages.put(16777216, "SUCCESS");
      messages.put(17895697, "RESULT_NEW");
      messages.put(16777217, "RESULT_SUCCESS");
      messages.put(16777232, "RESULT_SUCCESS_CACHE");
      messages.put(16777233, "RESULT_SUCCESS_FILE");
      messages.put(268435457, "RESULT_FAIL_NOT_FOUND");
      messages.put(268435472, "RESULT_FAIL_OUT_OF_MEMORY");
      messages.put(268435473, "RESULT_FAIL_IO_ERROR");
      messages.put(268435712, "RESULT_FAIL_UNKNOWN");
      messages.put(268435713, "RESULT_FAIL_NO_PROVIDER");
      messages.put(268439568, "RESULT_FAIL_DATA_TOO_LARGE");
      messages.put(268439552, "RESULT_FAIL_TIMEOUT");
      messages.put(268439553, "RESULT_FAIL_INVALID_URL");
      messages.put(268439569, "RESULT_FAIL_INTERNAL_ERROR");
      messages.put(268435729, "RESULT_FAIL_BAD_FEED");
      messages.put(268439824, "RESULT_FAIL_NO_CONNECTION");
   }

   public static final String getResultName(int result) {
      // Returns null for a code not in the table.
      return messages.get(result);
   }
   
   public static final String getLocalizedResult(Context c, int result) {
      // Example: 268435473 has a resource, so the localized string is returned, while 16777232 has
      // none and yields "RESULT_SUCCESS_CACHE". A code in neither table yields null.
      return (resourceIds.get(result) != null) ? c.getString(resourceIds.get(result)) : getResultName(result);
   }
}
