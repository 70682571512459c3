package logging;

/** Keeps the reply of the last logout request, for whoever wants to read how the session ended. */
public final class LogoutResultStore {
    public static final LogoutResultStore instance = new LogoutResultStore();

    private volatile String lastResult;

    private LogoutResultStore() {
    }

    public void save(String result) {
        lastResult = result;
        AppLogger.log("LogoutResultStore", "logout result: " + result);
    }

    public String get() {
        return lastResult;
    }
}
