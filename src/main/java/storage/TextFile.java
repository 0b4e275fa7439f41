package storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import charsets.CharsetUtils;

/**
 * A file opened for reading lines backwards with ChunkLineReader.
 */
final class TextFile {

  final RandomAccessFile raf;

  final Charset charset;

  /**
   * The line delimiters "\r\n", "\n" and "\r", encoded in the file's charset.
   */
  final byte[][] delimiters;

  /**
   * The longest delimiter's length less one.
   */
  final int minScan;

  /**
   * The width of one character step: 2 for the UTF-16 charsets, else 1.
   */
  final int stride;

  TextFile(File file, Charset charset) throws IOException {
    raf = new RandomAccessFile(file, "r");
    this.charset = CharsetUtils.orDefault(charset);
    stride = this.charset.equals(StandardCharsets.UTF_16) || this.charset.equals(StandardCharsets.UTF_16BE)
        || this.charset.equals(StandardCharsets.UTF_16LE) ? 2 : 1;
    // UTF_16 would prefix each encoded delimiter with a byte order mark, so big-endian stands in.
    Charset encoding = this.charset.equals(StandardCharsets.UTF_16) ? StandardCharsets.UTF_16BE : this.charset;
    delimiters = new byte[][] {"\r\n".getBytes(encoding), "\n".getBytes(encoding), "\r".getBytes(encoding)};
    minScan = delimiters[0].length - 1;
  }
}
