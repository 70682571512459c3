/*
 * DESede encryptor whose key is tied to the host. User salt is reported unsupported, so the
 * console never sets one, and DesedeEncryptor derives its key from this default salt instead.
 */
package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.Encryptor;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DesedeHostEncryptor extends DesedeEncryptor implements Encryptor {

    public DesedeHostEncryptor() {
    }
    /**
     * 基于 DesedeEncryptor
     */
    @Override
    public boolean supportsUserSalt() {
        return false;
    }

    @Override
    protected String getDefaultSalt() {
        // Gives "NoSalt||" plus the agentIpAddr thread property when it is non-empty, otherwise
        // plus the local host address; a host that can't be resolved leaves just "NoSalt".
        try {
            String hostAddress;
            String agentIpAddr = AbstractEncryptor.getThreadProperty("agentIpAddr");
            if(agentIpAddr != null && agentIpAddr.length()>0){
                hostAddress = agentIpAddr;
            } else {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            }
            return super.getDefaultSalt() + "||" + hostAddress;
        } catch (UnknownHostException ex) {
            return super.getDefaultSalt();
        }
    }

}
