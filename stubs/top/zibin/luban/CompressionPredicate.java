// Stand-in for the Luban image compression library (top.zibin.luban; not served here). Written from its callers.
package top.zibin.luban;

/** Whether the file at a path is to be compressed; a file left out is handed back as it is. */
public interface CompressionPredicate {
    boolean apply(String path);
}
