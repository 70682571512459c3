/*
 * DES password encryptor whose key is tied to the host. It offers no user salt, so the console
 * never sets one, and DesPasswordEncryptor falls back to this default password when it derives its
 * key.
 */
package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.Encryptor;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DesHostEncryptor extends DesPasswordEncryptor implements Encryptor {

    @Override
    public boolean supportsUserSalt() {
        return false;
    }

    @Override
    protected String getDefaultPassword() {
        // Yields "NoPwd||" plus the agentIpAddr thread property if it is non-empty, otherwise plus
        // the local host address; if the local host can't be resolved, it yields just "NoPwd".
        try {
            String hostAddress;

            String agentIpAddr = AbstractEncryptor.getThreadProperty("agentIpAddr");
            if(agentIpAddr != null && agentIpAddr.length()>0){
                hostAddress = agentIpAddr;
            } else {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            }

            return super.getDefaultPassword() + "||" + hostAddress;
        } catch (UnknownHostException ex) {
            return super.getDefaultPassword();
        }
    }

}
