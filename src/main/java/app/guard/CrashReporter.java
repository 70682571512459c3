package app.guard;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CrashReporter {
    private static final String TAG = "Report";
    static int fd = -1; // descriptor the report is read from, -1 when unset

    public static void startWatchdog() {
        new Watchdog().start();
    }

    public static void report(String buffer) {
        ReportBase report = parseReport(buffer);
        if (Build.VERSION.SDK_INT >= 26) {
            Log.e(TAG, "Exiting: ", report);
        }
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), report);
    }

    static String readFd() {
        ParcelFileDescriptor f;
        BufferedReader in;

        StringBuilder b = new StringBuilder();
        try {
            f = ParcelFileDescriptor.adoptFd(fd);

            ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(f);
            in = new BufferedReader(new InputStreamReader(stream));
            try {
                while (true) {
                    char[] buf = new char[1024];
                    int read = in.read(buf, 0, buf.length);
                    if (read <= 0) {
                        break;
                    }
                    b.append(buf, 0, read);
                    // '!' marks the end of a message
                    if (b.toString().endsWith("!")) {
                        b.setLength(b.length()-1);
                        break;
                    }
                }
            } finally {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (b.length() > 0) {
            return b.toString();
        } else {
            return null;
        }
    }

    private static ReportBase parseReport(String in) {
        if (in == null || in.isEmpty() || in.length() > 4) {
            return new app.guard.UnknownReport("!" + in);
        }
        String cmd = in.substring(0, 2);
        switch (Integer.parseInt(cmd, 16)) {
            case 0:
                return new app.guard.NullReport(in);
            case 1:
                return new InputReport(in);
            case 2:
                return new WarningReport(in);
            case 3:
            case 23:
                return new ResultReport(in);
            case 4:
                return new app.guard.ProcessReport(in);
            case 5:
                return new ExitReport(in);
            case 6:
                return new app.guard.SignalReport(in);
            case 7:
                return new CrashInfoReport(in);
            case 8:
                return new MemoryReport(in);
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return new ThreadReport(in);
            case 18:
            case 19:
                return new InfoReport(in);
            case 20:
                return new NetworkReport(in);
            case 21:
                return new StatusReport(in);
            case 22:
                return new FileReport(in);
            case 26:
                return new ErrorReport(in);
            case 27:
                return new TimeoutReport(in);
            case 28:
                return new LibraryReport(in);
            case 29:
                return new TraceReport(in);
            case 31:
                return new SecurityReport(in);
            case 32:
                return new BootReport(in);
            case 33:
                return new ReadyReport(in);
            case 34:
                return new SystemReport(in);
            default:
                return new app.guard.UnknownReport(in);
        }
    }
}
