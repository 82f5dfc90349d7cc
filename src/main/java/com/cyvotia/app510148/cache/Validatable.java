package com.cyvotia.app510148.cache;

/**
 * 
 * Added value interface to include in contained object to identify an empty or null object.
 *
 */
public interface Validatable {
   /**
    * False means the object holds no usable content yet.
    */
   public boolean isReady();
}
