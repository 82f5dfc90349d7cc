package com.cyvotia.app510148.cache.store;

import java.util.Map;

/**
 * Interface for an object that can be mapped to and from a map
 */
public interface MapSerializable {
	/**
	 * restore must accept what toMap returns. The stores cast every key and value to String.
	 */
	void restore(Map map);
	Map toMap();
}
