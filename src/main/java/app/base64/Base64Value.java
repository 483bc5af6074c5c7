/*
 * Holds a non-null Base64 text and decodes it on demand into bytes, an unsigned BigInteger or a
 * UTF-8 string; the latter two both go through decodeBytes. Equality and hashing use only the
 * stored text, so texts that decode to the same bytes, such as one using '-' and one using '+',
 * are not equal.
 */
package app.base64;

import app.bits.MaskUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;

public class Base64Value implements Serializable {
  public final String value;

  /**
   * Null is rejected, but an empty string is allowed and decodes to an empty array.
   */
  public Base64Value(String value) {
    if (value == null) {
      throw new IllegalArgumentException("The Base64 value must not be null");
    } else {
      this.value = value;
    }
  }

  public final byte[] decodeBytes() {
    byte[] result;
    if (this.value != null && !this.value.isEmpty()) {
      byte[] source = value.getBytes(Base64Constants.CHARSET);

      int length = source.length;
      // Six bits per character, rounded down: 4 characters give 3 bytes and 6 give 4. The product
      // is taken as a long and then checked to fit an int.
      long outLength = (long)length * 6L >> 3;
      int outCount = (int)outLength;
      if ((long)outCount != outLength) {
        throw new IllegalArgumentException(outLength + " cannot be cast to int without changing its value.");
      }

      byte[] destination = new byte[outCount];
      int valueIndex = 0;
      int destIndex = 0;
      while (valueIndex < source.length) {
        int m = 0;
        int n = 0;
        // Gathers up to four alphabet characters; any other character is skipped
        while (m < 4 && valueIndex < length) {
          byte value = source[valueIndex++];
          int upper = MaskUtils.greaterThanMask(value, 64) & MaskUtils.lessThanMask(value, 91);
          int lower = MaskUtils.greaterThanMask(value, 96) & MaskUtils.lessThanMask(value, 123);
          int digitChar = MaskUtils.greaterThanMask(value, 47) & MaskUtils.lessThanMask(value, 58);
          int minus = MaskUtils.equalMask(value, 45);
          int plusOrMinus = MaskUtils.equalMask(value, 43) | minus;
          int underscore = MaskUtils.equalMask(value, 95);
          int slashOrUnderscore = MaskUtils.equalMask(value, 47) | underscore;
          // The offsets map 'A' (65) to 0, 'a' (97) to 26 and '0' (48) to 52; both '+' and '-'
          // give 62, both '/' and '_' give 63, and a byte in none of these classes gives -1.
          int digit = MaskUtils.selectMask(upper, value - 65, 0)
                  | MaskUtils.selectMask(lower, value - 71, 0)
                  | MaskUtils.selectMask(digitChar, value + 4, 0)
                  | MaskUtils.selectMask(plusOrMinus, 62, 0)
                  | MaskUtils.selectMask(slashOrUnderscore, 63, 0)
                  | MaskUtils.selectMask(upper | lower | digitChar | plusOrMinus | slashOrUnderscore, 0, -1);
          if (digit >= 0) {
            // Each accepted digit fills the next six bits down from bit 18, so the second digit
            // lands at bits 12–17 and four digits fill bits 0–23.
            n |= digit << 18 - m * 6;
            ++m;
          }
        }

        // One digit holds fewer than eight bits and emits nothing; two digits emit one byte, three
        // emit two and four emit three.
        if (m >= 2) {
          destination[destIndex++] = (byte)(n >> 16);
          if (m >= 3) {
            destination[destIndex++] = (byte)(n >> 8);
            if (m >= 4) {
              destination[destIndex++] = (byte)n;
            }
          }
        }
      }

      // Skipped characters and a short last group leave fewer bytes than the estimate, so the
      // buffer is trimmed to the count written.
      result = Arrays.copyOf(destination, destIndex);
    } else {
      result = new byte[0];
    }

    return result;
  }

  public final BigInteger toBigInteger() {
    // Signum 1 reads the bytes as an unsigned big-endian magnitude, so empty text gives zero.
    return new BigInteger(1, this.decodeBytes());
  }

  public final String decodeString() {
    return new String(this.decodeBytes(), Base64Constants.CHARSET);
  }

  @Override
  public boolean equals(Object other) {
    String matched;
    if (other instanceof Base64Value && this.value.equals(other.toString())) {
      matched = this.value;
    } else {
      matched = null;
    }

    return matched != null;
  }

  @Override
  public final int hashCode() {
    return this.value.hashCode();
  }

  @Override
  public final String toString() {
    return this.value;
  }
}
