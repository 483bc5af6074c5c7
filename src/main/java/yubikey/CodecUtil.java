/*
 * Static helpers used across the codebase. They cover Base64 encoding, null-tolerant string
 * comparison, building a Handshake from an SSLSession, reading a whitespace-collapsed token from a
 * character source, lower-casing, and a version-aware call to suppressLayout. The class also
 * implements WindowInsetsListener with empty callbacks. suppressLayoutSupported is static state
 * shared by every suppressLayout call.
 */
package yubikey;

import compat.insets.WindowInsetsListener;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import dispatch.OnBackPressedDispatcher;

import host.ActivityHost;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import auth.jose.JoseUtils;

import parser.TokenCursor;

import protocol.TlsVersions;

import support.FontCallback;

import text.TokenSource;

import tls.CertificateListSupplier;
import tls.CipherSuite;
import tls.Handshake;
import tls.TlsVersion;

public abstract class CodecUtil implements WindowInsetsListener {
    /**
     * Becomes false after the first NoSuchMethodError; from then on, calls below API 29 skip
     * suppressLayout entirely.
     */
    public static boolean suppressLayoutSupported = true;

    public static String toBase64(byte[] bytesToEncode) {
        if (bytesToEncode != null) {
            // Null input throws NullPointerException instead of being encoded.
            return JoseUtils.encodeBase64String(bytesToEncode, 11);
        }
        throw new NullPointerException("bytesToEncode is marked non-null but is null");
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // True for the same reference, which includes both null, or for strings equal ignoring
        // case: ("Abc", "aBC") is true and (null, "a") is false.
        return a == b || ((a != null && a.equals(b)) || (a != null && a.equalsIgnoreCase(b)));
    }

    public static boolean equalsTrimmed(String a, String b) {
        String aTrimmed = a != null ? a.trim() : null;
        // Trims both sides before comparing, so (" a ", "A") is true. Two nulls match by
        // reference, and a null b with a non-null a is false.
        return aTrimmed == b || (b != null && equalsIgnoreCase(aTrimmed, b.trim()));
    }

    /**
     * The session must be non-null, since getCipherSuite is called on it first.
     */
    public static Handshake handshake(SSLSession sslSessionOrNull) throws IOException {
        List list  = ActivityHost.empty;
        String cipherSuiteString = sslSessionOrNull.getCipherSuite();
        if (cipherSuiteString == null) {
            throw new IllegalStateException("cipherSuite == null".toString());
        }
        // Null cipher suites are rejected with IOException rather than mapped to a CipherSuite.
        if (cipherSuiteString.equals("SSL_NULL_WITH_NULL_NULL") ||
                cipherSuiteString.equals("TLS_NULL_WITH_NULL_NULL")) {
            throw new IOException("cipherSuite == ".concat(cipherSuiteString));
        }
        CipherSuite cipherSuite = CipherSuite.companion.forJavaName(cipherSuiteString);
        String tlsString = sslSessionOrNull.getProtocol();
        if (tlsString == null) {
            throw new IllegalStateException("tlsVersion == null".toString());
        }
        // A protocol that FontCallback.matches against "NONE" is rejected before it is mapped to a
        // TlsVersion.
        if (FontCallback.matches("NONE", tlsString)) {
            throw new IOException("tlsVersion == NONE");
        }
        TlsVersion tlsVersion = TlsVersions.forJavaName(tlsString);
        List<Certificate> localCertificates;
        // An unverified peer gives an empty list instead of an error. Present peer certificates
        // are copied into an immutable list.
        try {
            Certificate[] certificateArr = sslSessionOrNull.getPeerCertificates();
            if (certificateArr != null) {
                localCertificates = OnBackPressedDispatcher.immutableList(Arrays.copyOf(certificateArr, certificateArr.length));
            } else {
                localCertificates = list;
            }
        } catch (SSLPeerUnverifiedException unused) {
            localCertificates = list;
        }
        List localCertificates2;
        Certificate[] certificateArr2 = sslSessionOrNull.getLocalCertificates();
        if (certificateArr2 != null) {
            localCertificates2 = OnBackPressedDispatcher.immutableList(Arrays.copyOf(certificateArr2, certificateArr2.length));
        } else {
            localCertificates2 = list;
        }
        // The local certificate list is passed directly; the peer list goes in wrapped by
        // CertificateListSupplier.
        return new Handshake(tlsVersion, cipherSuite, localCertificates2, new CertificateListSupplier(0, localCertificates));
    }

    public static boolean isBlank(String string) {
        // Null, "" and " \t" are all blank.
        return string == null || string.trim().length() == 0;
    }

    /**
     * Only these four characters count. Other Unicode whitespace is treated as token text.
     */
    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }

    /**
     * Reads from the cursor until a character in breakSets or the cursor's end. Each run of
     * whitespace between words becomes one space, and leading and trailing whitespace is dropped.
     * The break character is not consumed. For "  foo   bar;x" with ';' in the set, the result is
     * "foo bar" and the cursor is left on ';'. The break set is checked before whitespace, so a
     * whitespace character in it ends the token.
     */
    public static String readTokenUntil(TokenSource tokenSource, TokenCursor tokenCursor, BitSet breakSets) {
        boolean findNextToken = true;
        StringBuilder tokenText = new StringBuilder();
        while (!tokenCursor.atEnd()) {
            char current = tokenSource.chars[tokenCursor.pos];
            if (breakSets.get(current)) {
                return tokenText.toString();
            } else if (isWhitespace(current)) {
                int pos = tokenCursor.pos;
                int limit = tokenCursor.limit;
                int newpos = pos;
                while (pos < limit && isWhitespace(tokenSource.chars[pos])) {
                    pos++;
                    newpos++;
                }
                tokenCursor.setPosition(newpos);
                findNextToken = true;
            } else {
                // A separating space is added only after a whitespace run and only when text
                // already exists, so no leading space appears.
                if (findNextToken && tokenText.length() > 0) {
                    tokenText.append(' ');
                }
                int pos = tokenCursor.pos;
                int limit = tokenCursor.limit;
                int newpos = pos;
                while (pos < limit) {
                    char next = tokenSource.chars[pos];
                    if (breakSets.get(next) || isWhitespace(next)) {
                        break;
                    }
                    pos++;
                    newpos++;
                    tokenText.append(next);
                }
                tokenCursor.setPosition(newpos);
                findNextToken = false;
            }
        }
        return tokenText.toString();
    }

    public static String normalizeLower(String text) {
        // Null becomes "". Locale.US keeps lower-casing the same whatever the device locale is.
        return text == null ? "" : text.toLowerCase(Locale.US).trim();
    }

    public static void suppressLayout(ViewGroup v, boolean suppress) {
        // From API 29 the method is called directly. Below that it is tried once, and a
        // NoSuchMethodError turns off later attempts.
        if (Build.VERSION.SDK_INT >= 29) {
            v.suppressLayout(suppress);
        } else if (suppressLayoutSupported) {
            try {
                v.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }

    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached() {
    }
}
