/*
 * Pairs a cache key with a timestamp and its owning cache so that instances sort by time. Equality
 * and hashing use only the cache and key. Two instances for one key with different times are
 * therefore equal, yet compare as different.
 */
package com.cyvotia.app510148.cache;

/**
 * Pairs a cache key with a time; ordered by time, then by key.
 *
 */
final class TimedKey implements Comparable {
   final BaseCache cache;
   private long time;
   Comparable key;

   @Override
   public final int compareTo(Object another) {
      final TimedKey other = (TimedKey) another;
      // Earlier time sorts first. On equal times other.key is compared to this key, which reverses
      // key order, so keys "a" and "b" put "b" first.
      return (other.time > this.time) ? -1 : ((other.time < this.time) ? 1 : other.key.compareTo(key));
   }

   TimedKey(final BaseCache cache, final Comparable key, long time) {
      this.cache = cache;
      this.time = time;
      this.key = key;
   }

   @Override
   public final int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + cache.hashCode();
      result = prime * result + ((key == null) ? 0 : key.hashCode());
      // time is not included
      return result;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Requires the exact class, so subclasses never match.
      if (getClass() != obj.getClass()) {
         return false;
      }
      TimedKey other = (TimedKey) obj;
      if (!cache.equals(other.cache)) {
         return false;
      }
      if (key == null) {
         if (other.key != null) {
            return false;
         }
      } else if (!key.equals(other.key)) {
         return false;
      }
      return true;
   }

   @Override
   public final String toString() {
      return key.toString();
   }
}
