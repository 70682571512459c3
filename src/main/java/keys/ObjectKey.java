/*
 * Key2 that wraps one non-null object: equality and hash code come from that object, and the disk
 * cache digest receives the bytes of its toString in CHARSET.
 */
package keys;

import java.security.MessageDigest;

import util.Preconditions;
import key.Key2;

public final class ObjectKey implements Key2 {
   private final Object object;

   public ObjectKey(Object o) {
      // checkNotNull guards the object that every other method dereferences.
      this.object = Preconditions.checkNotNull(o);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest k) {
      // Two objects that are equal but print differently would match in equals yet give different
      // digests.
      k.update(this.object.toString().getBytes(CHARSET));
   }

   @Override
   public boolean equals(Object o) {
      boolean result;
      if (o instanceof ObjectKey) {
         ObjectKey other = (ObjectKey)o;
         result = this.object.equals(other.object);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.object.hashCode();
   }

   @Override
   public String toString() {
      return "ObjectKey{object=" + this.object + '}';
   }
}
