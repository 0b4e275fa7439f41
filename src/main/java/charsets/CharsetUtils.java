package charsets;

import java.nio.charset.Charset;

public final class CharsetUtils {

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
