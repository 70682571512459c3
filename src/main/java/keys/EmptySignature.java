/*
 * Singleton Key2 whose disk cache key update adds nothing to the digest. With only one instance,
 * identity equality makes every reference equal.
 */
package keys;

import java.security.MessageDigest;

import key.Key2;

public final class EmptySignature implements Key2 {
   private static final EmptySignature INSTANCE = new EmptySignature();

   private EmptySignature() {
   }

   public static EmptySignature getInstance() {
      return INSTANCE;
   }

   @Override
   public void updateDiskCacheKey(MessageDigest k) {
   }

   @Override
   public String toString() {
      return "EmptySignature";
   }
}
