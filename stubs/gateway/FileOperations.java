// Stand-in for the bank's document server: serves the files under one folder (gateway-files/files: statements and
// other PDFs that pages open with openPDF) at /files/ on the gateway stand-in.
package gateway;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileOperations {
    private final File root;

    public FileOperations(File root) {
        this.root = root;
    }

    public void registerOn(GatewayServer server) {
        server.registerFiles("/files/", this::file);
    }

    /** The file's bytes, or null (404) for a name outside the folder or no such file. */
    private byte[] file(String path) throws IOException {
        File file = new File(root, path);
        if (path.contains("..") || !file.isFile()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }
}
