package rpc;

/**
 * Holds the RPC proxy that RpcBootstrap makes, for the calls that use it.
 */
public class RpcProxyHolder {
    private static volatile Object proxy;

    public static void set(Object rpcProxy) {
        proxy = rpcProxy;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get() {
        return (T) proxy;
    }
}
