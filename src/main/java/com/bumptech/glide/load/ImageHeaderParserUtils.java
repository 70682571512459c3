/*
 * Finds an image's orientation or type by asking each ImageHeaderParser in list order and
 * returning the first definite answer: an orientation other than -1, or a type other than UNKNOWN.
 * The public methods differ only in how each parser reads the data, and each wraps that in a
 * callback handed to firstOrientation or firstImageType. A file descriptor holder is rewound
 * before and after every parser and read through a fresh buffered stream. An InputStream is marked
 * once and reset after every parser, and a ByteBuffer is passed as is.
 */
package com.bumptech.glide.load;

import data.ParcelFileDescriptorHolder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserUtils {
  public static int getOrientation(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorHolder parcelFileDescriptorHolder, final ArrayPool byteArrayPool)
      throws IOException {
    return firstOrientation(parsers, new OrientationParserCallback() {
      @Override
      public int parseOrientation(ImageHeaderParser parser) throws IOException {
        // Each parser gets its own buffered stream over the rewound descriptor, borrowing buffers
        // from byteArrayPool.
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(parcelFileDescriptorHolder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          // Closing is best effort, so a close failure does not mask the parser's result or
          // exception.
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Do nothing.
            }
          }
          // Rewind the descriptor for the next parser.
          parcelFileDescriptorHolder.rewindAndGet();
        }
      }
    });
  }

  public static int getOrientationFromStream(List<ImageHeaderParser> parsers, InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    // A null stream counts as no orientation without consulting any parser.
    if (is == null) {
      return -1;
    }

    // Without mark support the stream could not be reset between parsers, so it is wrapped in a
    // buffered stream that supports it.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark 5mb so every parser can read the header and reset the stream.
    is.mark(5 * 1024 * 1024);
    // A final copy is needed because the anonymous class can capture only effectively final
    // variables, and is may have been reassigned above.
    final InputStream markedStream = is;
    return firstOrientation(parsers, new OrientationParserCallback() {
      @Override
      public int parseOrientation(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(markedStream, byteArrayPool);
        } finally {
          // The reset runs even when a parser throws, though the exception still ends the search.
          markedStream.reset();
        }
      }
    });
  }

  private static int firstOrientation(List<ImageHeaderParser> parsers,
      OrientationParserCallback callback) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      // Stops at the first answer: for parsers A, B, C where A returns -1 and B returns 6, the
      // result is 6 and C is never asked; an empty list gives -1.
      int orientation = callback.parseOrientation(parser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorHolder parcelFileDescriptorHolder, final ArrayPool byteArrayPool)
      throws IOException {

    return firstImageType(parsers, new ImageTypeParserCallback() {
      @Override
      public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(parcelFileDescriptorHolder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Do nothing.
            }
          }
          // Rewind the descriptor for the next parser.
          parcelFileDescriptorHolder.rewindAndGet();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType getImageTypeFromStream(List<ImageHeaderParser> parsers,
      InputStream is, final ArrayPool byteArrayPool) throws IOException {
    // A null stream is UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark 5mb so every parser can read the header and reset the stream.
    is.mark(5 * 1024 * 1024);
    final InputStream markedStream = is;
    return firstImageType(parsers, new ImageTypeParserCallback() {
      @Override
      public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markedStream);
        } finally {
          markedStream.reset();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType getImageTypeFromBuffer(List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // The same buffer goes to every parser; nothing here resets its position between them.
    return firstImageType(parsers, new ImageTypeParserCallback() {
      @Override
      public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException {
        return parser.getType(byteBuffer);
      }
    });
  }

  private static ImageHeaderParser.ImageType firstImageType(List<ImageHeaderParser> parsers,
      ImageTypeParserCallback callback) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      // Same first-answer rule as firstOrientation, with UNKNOWN as the value that moves on to the
      // next parser and the result when all fail or the list is empty.
      ImageHeaderParser.ImageType type = callback.parseImageType(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  private interface OrientationParserCallback {
    int parseOrientation(ImageHeaderParser parser) throws IOException;
  }

  private interface ImageTypeParserCallback {
    ImageHeaderParser.ImageType parseImageType(ImageHeaderParser parser) throws IOException;
  }
}
