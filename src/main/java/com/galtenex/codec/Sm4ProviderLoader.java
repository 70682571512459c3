/*
 * Reports whether the Bouncy Castle SM4 engine class can be loaded and, if it can, registers the
 * Bouncy Castle JCE provider.
 */
package com.galtenex.codec;

import java.security.Provider;
import java.security.Security;

public class Sm4ProviderLoader {

    public static boolean isSm4Available() {
        try {
            Class.forName("org.bouncycastle.crypto.engines.SM4Engine");
            // Registration errors are swallowed inside registerProvider, so the result depends
            // only on the class lookup.
            registerProvider("BC", "org.bouncycastle.jce.provider.BouncyCastleProvider");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void registerProvider(String name,String className) {
        try {
            Provider sunJCE = null;

            if (name != null) {
                sunJCE = Security.getProvider(name);
            }

            // Adds the provider only when none is registered under that name, so repeated calls
            // add no duplicates.
            if (sunJCE == null) {
                Security.addProvider((Provider)Class.forName(className).newInstance());
            }
        } catch (Throwable e) {
            //ignore
        }
    }

}
