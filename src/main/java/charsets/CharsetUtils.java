package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetUtils {

  static {
    final Charset isoLatin1 = StandardCharsets.ISO_8859_1;
    final Charset usAscii = StandardCharsets.US_ASCII;
    final Charset utf16 = StandardCharsets.UTF_16;
    final Charset utf16be = StandardCharsets.UTF_16BE;
    final Charset utf16le = StandardCharsets.UTF_16LE;
    final Charset utf8 = StandardCharsets.UTF_8;
  }

  /**
   * Returns the given charset, or the platform default when it is null.
   */
  public static Charset orDefault(Charset charset) {
    // A null charset falls back to the JVM default, so the result depends on the platform's
    // configured default charset.
    if (charset == null)
      return Charset.defaultCharset();
    return charset;
  }
}
