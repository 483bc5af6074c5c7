/*
 * Encodes raw bytes into unpadded Base64-style text and wraps it as a Base64Url; decoding comes
 * from the inherited Base64Value methods. encode packs each three input bytes into 24 bits and
 * emits four six-bit symbols through MaskUtils.encodeSixBit. For a leftover one or two bytes it
 * writes two or three symbols with no padding. Null or empty input yields an empty value.
 */
package app.base64;

import app.bits.MaskUtils;

public final class Base64Url extends Base64Value {
  public Base64Url(String value) {
    super(value);
  }

  public static Base64Url encode(byte[] bytes) {
    int length;
    String str;
    if (bytes != null) {
      length = bytes.length;
    } else {
      length = 0;
    }

    if (length == 0) {
      str = "";
    } else {
      int len3 = length / 3;
      int lenFull = len3 * 3;
      int encodedLength;
      if (length == 0) {
        encodedLength = 0;
      } else {
        // Four symbols per full group plus rem + 1 for a remainder: 5 bytes give 1 * 4 + 3 = 7
        // symbols, and 1 byte gives 2.
        encodedLength = len3 << 2;
        int rem = length % 3;
        if (rem != 0) {
          encodedLength = rem + 1 + encodedLength;
        }
      }

      byte[] encoded = new byte[encodedLength];
      int sixBits = 0;

      int encPos;
      for(encPos = 0; sixBits < lenFull; encPos += 4) {
        int _24bitBatch = (bytes[sixBits] & 255) << 16 | (bytes[sixBits + 1] & 255) << 8 | bytes[sixBits + 2] & 255;
        sixBits += 3;
        encoded[encPos] = MaskUtils.encodeSixBit(_24bitBatch >>> 18 & 63);
        encoded[encPos + 1] = MaskUtils.encodeSixBit(_24bitBatch >>> 12 & 63);
        encoded[encPos + 2] = MaskUtils.encodeSixBit(_24bitBatch >>> 6 & 63);
        encoded[encPos + 3] = MaskUtils.encodeSixBit(_24bitBatch & 63);
      }

      // Unpadded tail for the one or two bytes left over
      int count = length - lenFull;
      if (count > 0) {
        // The first leftover byte sits at bits 10–17, so a right shift by 12 yields its top six
        // bits; a second byte fills bits 2–9, and the three six-bit groups then cover 18 bits with
        // the lowest two zero.
        int final24Bits = (bytes[lenFull] & 255) << 10;
        if (count == 2) {
          final24Bits |= (bytes[length - 1] & 255) << 2;
        }

        if (count == 2) {
          encoded[encoded.length - 3] = MaskUtils.encodeSixBit(final24Bits >> 12);
          encoded[encoded.length - 2] = MaskUtils.encodeSixBit(final24Bits >>> 6 & 63);
          encoded[encoded.length - 1] = MaskUtils.encodeSixBit(final24Bits & 63);
        } else {
          encoded[encoded.length - 2] = MaskUtils.encodeSixBit(final24Bits >> 12);
          encoded[encoded.length - 1] = MaskUtils.encodeSixBit(final24Bits >>> 6 & 63);
        }
      }

      str = new String(encoded, Base64Constants.CHARSET);
    }

    return new Base64Url(str);
  }

  /**
   * Returns null for null input instead of letting the constructor throw.
   */
  public static Base64Url fromString(String s) {
    if (s == null) {
      return null;
    }
    return new Base64Url(s);
  }

  /**
   * Equal only to another Base64Url with the same text; toString on the other object returns its
   * stored value.
   */
  @Override
  public final boolean equals(Object o) {
    String matched;
    if (o instanceof Base64Url && this.value.equals(o.toString())) {
      matched = this.value;
    } else {
      matched = null;
    }

    return matched != null;
  }
}
