package storage;

import java.io.IOException;

/**
 * Reads a file backwards one chunk at a time. Bytes before a chunk's first delimiter are handed to
 * the preceding chunk as carry.
 */
final class ChunkLineReader {
  private final byte[] buffer;

  final long start;

  int pos;

  byte[] carry;

  final TextFile source;

  ChunkLineReader(TextFile file, long start, int chunkSize) throws IOException {
    this(file, start, chunkSize, null);
  }

  ChunkLineReader(TextFile file, long start, int chunkSize, byte[] carryIn) throws IOException {
    source = file;
    this.start = start;
    // Any carried bytes are appended after this chunk's bytes, so a line split across chunks is
    // joined.
    buffer = new byte[chunkSize + (carryIn != null ? carryIn.length : 0)];

    long offset;

    // chunks are numbered from 1 and lie 4096 bytes apart
    offset = (start - 1) << 12;

    if (start > 0) {
      source.raf.seek(offset);
      if (source.raf.read(buffer, 0, chunkSize) != chunkSize)
        throw new IllegalStateException("Count of requested bytes and actually read bytes don't match");
    }

    if (carryIn != null)
      System.arraycopy(carryIn, 0, buffer, chunkSize, carryIn.length);

    // Scanning starts at the last byte and moves toward index 0.
    pos = buffer.length - 1;
    carry = null;
  }

  final String nextLine() {
    // Scans the buffer backwards for a delimiter. Bytes in front of the first
    // delimiter of a chunk are kept as carry for the preceding chunk.

    boolean firstChunk = (start == 1);
    String result = null;
    byte[] lineBuffer;

    int scanner = pos;
    while (scanner >= 0) {

      if (!firstChunk && scanner < source.minScan) {
        // too close to the start of this chunk, keep the remainder
        saveCarry();
        break;
      }

      // length of the delimiter ending at the scanned byte, 0 if none
      int delimLength = 0;
      for (byte[] delimiter : source.delimiters) {
        boolean match = true;
        for (int k = delimiter.length - 1; k >= 0; k--) {
          // This matches the delimiter that ends at the scanned byte. The index >= 0 test stops a
          // match from running past the buffer start.
          int index = scanner + k - (delimiter.length - 1);
          match &= index >= 0 && buffer[index] == delimiter[k];
        }
        if (match) {
          delimLength = delimiter.length;
          break;
        }
      }

      // If found any delimiter
      if (delimLength > 0) {
        int lineStart = scanner + 1;
        int p;
        if ((p = pos - lineStart + 1) < 0)
          throw new IllegalStateException("Unexpected negative line length=" + p);

        lineBuffer = new byte[p];
        System.arraycopy(buffer, lineStart, lineBuffer, 0, p);
        result = new String(lineBuffer, source.charset);
        // With a two-byte delimiter ending at scanner 10, the delimiter starts at 9, so pos
        // becomes 8.
        pos = scanner - delimLength; // next search starts from the last byte before the delim
        break;
      }

      if ((scanner -= source.stride) < 0) {
        saveCarry();
        break;
      }
    }

    // Only the first chunk has no earlier chunk to take its leading bytes, so they are returned as
    // the file's first line.
    if (firstChunk && carry != null) {
      // Current buffer is start of file

      result = new String(carry, source.charset);
      carry = null;
    }

    return result;
  }

  private void saveCarry() {
    int length;
    if ((length = pos + 1) > 0) {
      carry = new byte[length];
      System.arraycopy(buffer, 0, carry, 0, length);
    } else
      carry = null;
    // Setting pos to -1 makes every later nextLine on this reader return null.
    pos = -1;
  }
}
