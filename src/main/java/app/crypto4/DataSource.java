package app.crypto4;

/**
 * Something that hands out a block of bytes.
 */
public interface DataSource {
    byte[] getData();
}
