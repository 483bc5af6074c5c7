/*
 * Shared UTF-8 charset used whenever Base64 text becomes bytes or back.
 */
package app.base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Base64Constants {
  public static final Charset CHARSET = StandardCharsets.UTF_8;
}
