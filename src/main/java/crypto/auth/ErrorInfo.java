/*
 * Holds an error message and code together with the name of the method that created it, and
 * formats all three in toString.
 */
package crypto.auth;

public class ErrorInfo {
    private String message;
    private String method;
    private int code;

    public ErrorInfo(String message, int code) {
        this.message = message;
        // Index 2 skips getStackTrace and this constructor, so it names the method that called new
        // ErrorInfo.
        this.method = Thread.currentThread().getStackTrace()[2].getMethodName();
        this.code = code;
    }

    @Override
    public String toString() {
        return "ErrorInfo [errorInfo=" + message + ", method=" + method + ", code=" + code + "]";
    }
}
