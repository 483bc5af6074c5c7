/*
 * Reads the metadata of a QR symbol held in a square bit matrix: format information including the
 * data mask, and the symbol version, then removes the data mask in place. parseFormatInfo and
 * parseVersion cache their results in fields. unmask relies on formatInfo already being set, so
 * format info must be parsed before unmasking. The mirrored flag swaps the two coordinates of
 * every bit read through accumulateBit, so the same reads work on a mirrored symbol.
 */
package database.qr;

import exceptions.FormatException;

import api.workflow.WorkflowUtils;

import matrix.BitMatrix;

import qrcode.FormatInfo;
import qrcode.MaskPattern;
import qrcode.Version;

public final class QrMatrixParser
{
   
      /**
       * Square module grid; its column count is used as the side length throughout.
       */
      public BitMatrix bitMatrix;
      /**
       * Cached once decoded; stays null when the version is 6 or below, since those are returned
       * without being stored.
       */
      public Version version;
      public FormatInfo formatInfo;
      public boolean mirrored;
   
      public final void transpose() {
         // Transposes in place without a copy: for each pair across the main diagonal, both
         // modules are flipped only when they differ.
         for (int i = 0; i < this.bitMatrix.rows; i++) {
            for (int j = i + 1; j < this.bitMatrix.columns; j++) {
               if (this.bitMatrix.get(i, j) != this.bitMatrix.get(j, i)) {
                  this.bitMatrix.flip(j, i);
                  this.bitMatrix.flip(i, j);
               }
            }
         }
      }
   
         // Appends the module at (firstParam, a), swapped when mirrored, as the lowest bit
         public final int accumulateBit( int firstParam, int a, int ib ) {
            BitMatrix bm = this.bitMatrix;
            boolean ki = this.mirrored ? bm.get(a, firstParam) : bm.get(firstParam, a);
            if (ki) {
               ib <<= 1;
               ib |= 0x1;
            } else {
               ib <<= 1;
            }
            return ib;
         }
       
         public final FormatInfo parseFormatInfo() throws FormatException {
            if (this.formatInfo != null) {
               return this.formatInfo;
            }
            int formatInfoBits1 = 0;
            // First copy of 15 bits: positions (0,8) to (5,8), then (7,8), (8,8), (8,7), then
            // (8,5) down to (8,0), each shifted in as the new lowest bit.
            for (int i = 0; i < 6; ++i) {
               formatInfoBits1 = this.accumulateBit(i, 8, formatInfoBits1);
            }
            formatInfoBits1  = accumulateBit(8, 7, accumulateBit(8, 8, accumulateBit(7, 8, formatInfoBits1)));
            
            for (int j = 5; j >= 0; --j) {
               formatInfoBits1 = this.accumulateBit(8, j, formatInfoBits1);
            }
            int dimension = this.bitMatrix.columns;
            int formatInfoBits2 = 0;
            // Second copy: 7 bits from (8, dimension-1) down to (8, dimension-7), then 8 bits from
            // (dimension-8, 8) to (dimension-1, 8); for a 21-wide symbol that is 20 down to 14,
            // then 13 up to 20.
            int jMin = dimension - 7;
            for (int j = dimension - 1; j >= jMin; --j) {
               formatInfoBits2 = this.accumulateBit(8, j, formatInfoBits2);
            }
            for (int i = dimension - 8; i < dimension; ++i) {
               formatInfoBits2 = this.accumulateBit(i, 8, formatInfoBits2);
            }
            // Both copies go to one decode call; a successful result is cached so later calls and
            // unmask reuse it.
            FormatInfo fi = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
            if (fi != null) {
               return this.formatInfo = fi;
            }
            // Retry with both copies XORed with 0x5412
            int maskedFormatInfoBits1 = formatInfoBits1 ^ 0x5412;
            int maskedFormatInfoBits2 = formatInfoBits2 ^ 0x5412;
            fi = FormatInfo.decode(maskedFormatInfoBits1, maskedFormatInfoBits2);
            if (fi != null) {
               return this.formatInfo = fi;
            }
            // Failing both attempts raises a format error instead of returning null.
            throw FormatException.getFormatInstance();
         }
    
         public final Version parseVersion() throws FormatException {
            if (this.version != null) {
               return this.version;
            }
            int dimension = this.bitMatrix.columns;
            // The side length gives the version, for example 21 → 1 and 45 → 7; versions up to 6
            // carry no version bits.
            int provisionalVersion = (dimension - 17) / 4;
            if (provisionalVersion <= 6) {
               return Version.getVersionForNumber(provisionalVersion);
            }
            int versionBits = 0;
            int ijMin = dimension - 11;
            // Reads an 18-bit block of 6 × 3 modules, from (dimension-9, 5) down to (dimension-11,
            // 0).
            for (int i = 5; i >= 0; --i) {
               for (int j = dimension - 9; j >= ijMin; --j) {
                  versionBits = this.accumulateBit(j, i, versionBits);
               }
            }
            Version theParsedVersion = Version.decodeVersionInformation(versionBits);
            // A decoded version is accepted only when its size, version*4+17, matches the actual
            // width.
            if (theParsedVersion != null && theParsedVersion.versionNumber * 4 + 17 == dimension) {
               return this.version = theParsedVersion;
            }
            // Fall back to the second copy of the version bits
            versionBits = 0;
            // The second copy swaps the two coordinates, reading the transposed 6 × 3 block.
            for (int i = 5; i >= 0; --i) {
               for (int j = dimension - 9; j >= ijMin; --j) {
                  versionBits = this.accumulateBit(i, j, versionBits);
               }
            }
            theParsedVersion = Version.decodeVersionInformation(versionBits);
            if (theParsedVersion != null && theParsedVersion.versionNumber * 4 + 17 == dimension) {
               return this.version = theParsedVersion;
            }
            throw FormatException.getFormatInstance();
         }
          public final void unmask() {
            // Without parsed format info there is no mask to remove, so the matrix is left
            // untouched.
            if (this.formatInfo == null) {
               return;
            }
            int dataMask = this.formatInfo.dataMask;
            int dataMaskValue = WorkflowUtils.copyPrefix(8)[dataMask];
            BitMatrix bm = this.bitMatrix;
            int dimension = bm.columns;
            for (int i = 0; i < dimension; ++i) {
               for (int j = 0; j < dimension; ++j) {
                  // Each masked position is flipped once, and flipping the same positions a second
                  // time would restore the masked matrix.
                  if (MaskPattern.isMasked(dataMaskValue, i, j)) {
                     bm.flip(j, i);
                  }
               }
            }
         }
}
