/*
 * Wraps a CacheRequest with its owning cache, key and lifetime, and fixes an absolute expiry time
 * at construction. A lifetime of zero or less marks the record permanent and leaves expiry at 0.
 * Equality, hash code and text all come from the wrapped request.
 */
package com.cyvotia.app510148.cache;

final class CacheRecord {
   final BaseCache cache;
   private boolean permanent;
   private CacheRequest request;
   private Comparable key;
   long lifetime;
   long expiry;

   public CacheRecord(final BaseCache cache, final CacheRequest request, final Comparable key, long lifetime) {
      this.cache = cache;
      this.permanent = false;
      this.request = request;
      this.key = key;
      this.lifetime = lifetime;
      if(lifetime > 0) {
         final long now = System.currentTimeMillis();
         // The guard stops now + lifetime from overflowing; huge lifetimes are stored as the
         // expiry itself. Example: lifetime 5000 at now 1000 gives expiry 6000.
         if(lifetime < (Long.MAX_VALUE - now)) this.expiry = now + lifetime;
         else this.expiry = lifetime;
      } else {
         this.permanent = true;
      }
   }

   public final long getExpiry() {
      return expiry;
   }

   public final long getLifetime() {
      return lifetime;
   }

   public final CacheRequest getRequest() {
      return request;
   }

   public final Comparable getKey() {
      return key;
   }

   @Override
   public final boolean equals(Object o)
   {
      return request.equals(o);
   }
   
   @Override
   public final int hashCode()
   {
      return request.hashCode();
   }
   
   @Override
   public final String toString()
   {
      return request.toString();
   }

   public final boolean isPermanent() {
      return permanent;
   }

   public final void setPermanent(boolean permanent) {
      this.permanent = permanent;
   }
}
