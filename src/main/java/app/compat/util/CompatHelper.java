/*
 * CompatHelper is one class behind many small interfaces, and an int mode fixed at construction
 * chooses which variant several methods run. It covers JSON text work: escaping characters into a
 * StringBuilder, testing whether a string passes a literal check, creating list and map
 * containers, and parsing a string into a tree through a reader that is made lenient for the call.
 * It also picks between local and remote module versions, creates view models and database open
 * helpers, copies byte ranges, and converts work records into work info objects. A reflected View
 * field is looked up once and cached in static fields that all instances share.
 */
package app.compat.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.M_2;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.P_2;

import app.eform.resources.ErrorReporter;
import database.qr.OpenHelperFactory;
import database.qr.QrMatrixParser;
import database.qr.SupportOpenHelper;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import json.JsonChars;
import json.JsonList;
import menu.MenuBuilder;
import menu.NavigationDelegate;

public class CompatHelper implements NavigationDelegate, P_2, OpenHelperFactory, modules.VersionPolicy, com.google.android.gms.internal.clearcut.p_2, json.ContainerFactory, json.LiteralChecker, escaping.Escaper {
    /**
     * Read by c (3), isUnquotedLiteral (25), checkAvailability (9, 10, 11) and toString (28); any
     * other value takes each method's default branch.
     */
    public int mode;

    public CompatHelper() {
        // Mode 8 matches no special case, so every mode-dependent method uses its default branch.
        this.mode = 8;
    }

    public CompatHelper(int mode) {
        this.mode = mode;
    }

    // Only modes 25 and 26 are kept; any other mode falls back to 24.
    public CompatHelper(int mode, int extra) {
        // The second argument is ignored; for example (30, 5) gives mode 24 and (26, 0) gives 26.
        this(mode == 25 ? 25 : mode == 26 ? 26 : 24);
    }

    public CompatHelper(Object owner) {
        // The owner is ignored; only the mode 13 is kept.
        this(13);
    }

    public CompatHelper(ErrorReporter reporter) {
        // The reporter is ignored; only the mode 18 is kept.
        this(18);
    }

    /**
     * Does nothing when the menu changes.
     */
    @Override
    public final void onChange(MenuBuilder menuBuilder, boolean allClosed) {
    }

    @Override
    public final void appendEscaped(StringBuilder stringBuilder, String str) {
        String escape;
        try {
            int length = str.length();
            for (int index = 0; index < length; index++) {
                char charAt = str.charAt(index);
                // The characters \f, \r, quote, slash and backslash get fixed escapes here, and
                // \b, \t and \n get theirs in the switch; all other characters reach the default
                // case.
                if (charAt != '\f') {
                    if (charAt != '\r') {
                        if (charAt != '\"') {
                            if (charAt != '/') {
                                if (charAt != '\\') {
                                    switch (charAt) {
                                        case '\b':
                                            escape = "\\b";
                                            break;
                                        case '\t':
                                            escape = "\\t";
                                            break;
                                        case '\n':
                                            escape = "\\n";
                                            break;
                                        default:
                                            if ((charAt >= 0 && charAt <= 31) || ((charAt >= 127 && charAt <= 159) || (charAt >= 8192 && charAt <= 8447))) {
                                                ((Appendable) stringBuilder).append("\\u");
                                                ((Appendable) stringBuilder).append("0123456789ABCDEF".charAt((charAt >> '\f') & 15));
                                                ((Appendable) stringBuilder).append("0123456789ABCDEF".charAt((charAt >> '\b') & 15));
                                                ((Appendable) stringBuilder).append("0123456789ABCDEF".charAt((charAt >> 4) & 15));
                                                // The last hex digit is stored in charAt so the
                                                // shared append below writes it, which completes the
                                                // four digits.
                                                charAt = "0123456789ABCDEF".charAt(charAt & 15);
                                            }
                                            ((Appendable) stringBuilder).append(charAt);
                                            // Skips the append of escape after the loop body,
                                            // which would otherwise write a stale value from an
                                            // earlier character.
                                            continue;
                                    }
                                } else {
                                    escape = "\\\\";
                                }
                            } else {
                                escape = "\\/";
                            }
                        } else {
                            escape = "\\\"";
                        }
                    } else {
                        escape = "\\r";
                    }
                } else {
                    escape = "\\f";
                }
                ((Appendable) stringBuilder).append(escape);
            }
        } catch (IOException e) {
            // Appendable.append declares IOException, but appending to a StringBuilder does not
            // raise it.
            throw new RuntimeException("Impossible Error");
        }
    }

    /**
     * Ignores cls; mode 3 yields M_2(true) and every other mode a DefaultViewModel.
     */
    @Override
    public final ViewModel c(Class cls) {
        switch (this.mode) {
            case 3:
                return new M_2(true);
            default:
                return new viewmodels.DefaultViewModel();
        }
    }

    @Override
    public final List createList() {
        // Paired with createMap: lists are JsonList and maps are LinkedHashMap, which keeps keys
        // in insertion order.
        return new JsonList();
    }

    @Override
    public final boolean isUnquotedLiteral(String str) {
        int length;
        // Only mode 25 runs the checks; every other mode returns true for any input, null
        // included.
        if (this.mode != 25) {
            return true;
        }
        if (str == null) {
            return false;
        }
        // trim() returns the same object when there is no leading or trailing whitespace, so the
        // reference test is true only when such whitespace exists; " a" returns true.
        if ((length = str.length()) == 0 || str.trim() != str) {
            return true;
        }
        char charAt = str.charAt(0);
        if (JsonChars.isSpecialStart(charAt) || JsonChars.isSpecialChar(charAt)) {
            return true;
        }
        for (int index = 1; index < length; index++) {
            char current = str.charAt(index);
            // Any later }, ], comma, colon or special character returns true; "a,b" returns true.
            if (current == '}' || current == ']' || current == ',' || current == ':' || JsonChars.isSpecialChar(current)) {
                return true;
            }
        }
        if (JsonChars.isReservedWord(str)) {
            return true;
        }
        // From here on only a plain number counts as needing no further handling.
        char ch = str.charAt(0);
        // Past this point, words that start with neither a digit nor '-' return false, for example
        // "abc".
        if ((ch < '0' || ch > '9') && ch != '-') {
            return false;
        }
        // Scans the integer digits; "12" ends with position 2 == length and returns true, and so
        // does "-" alone.
        int position = 1;
        while (true) {
            if (position < length) {
                ch = str.charAt(position);
                if (ch < '0' || ch > '9') {
                    break;
                }
                position++;
            } else {
                break;
            }
        }
        if (position == length) {
            return true;
        }
        // One optional '.' and then fraction digits; "1.5" reaches length and returns true, and so
        // does "1.".
        if (ch == '.') {
            position++;
        }
        while (true) {
            if (position >= length) {
                break;
            }
            ch = str.charAt(position);
            if (ch < '0' || ch > '9') {
                break;
            }
            position++;
        }
        if (position == length) {
            return true;
        }
        // An exponent needs at least one character after 'e' or its sign, so "1e" and "1e+" return
        // false.
        if (ch == 'E' || ch == 'e') {
            int next = position + 1;
            if (next == length) {
                return false;
            }
            char sign = str.charAt(next);
            if (sign == '+' || sign == '-') {
                next = position + 2;
                if (next == length) {
                    return false;
                }
            }
            position = next;
        }
        // Trailing characters must all be digits: "1e5" returns true, while "1x" stops at 'x' and
        // returns false.
        if (position != length) {
            while (position < length) {
                ch = str.charAt(position);
                if (ch < '0' || ch > '9') {
                    break;
                }
                position++;
            }
            return position == length;
        }
        return false;
    }

    @Override
    public final SupportOpenHelper create(QrMatrixParser qrMatrixParser) {
        // The parser's fields are cast to Context, String and DatabaseCallback; if a field holds
        // another type, this throws ClassCastException.
        return new framework.FrameworkOpenHelper((Context) qrMatrixParser.bitMatrix, (String) qrMatrixParser.version, (callbacks.DatabaseCallback) qrMatrixParser.formatInfo, qrMatrixParser.mirrored);
    }

    @Override
    public final modules.SelectionResult checkAvailability(Context context, String str, modules.VersionSource versions) {
        modules.SelectionResult result;
        // Mode 9 asks the remote side first, with the flag true, and consults local only when
        // remote is 0. Mode 10 asks only remote, with the flag false. Modes 11 and the default ask
        // local first, then remote with the flag false when local is non-zero and true otherwise.
        switch (this.mode) {
            case 9:
                modules.SelectionResult remoteFirst = new modules.SelectionResult();
                int remoteVersion = versions.getRemoteVersion(context, str, true);
                remoteFirst.remoteVersion = remoteVersion;
                if (remoteVersion != 0) {
                    remoteFirst.selection = 1;
                    return remoteFirst;
                }
                int localVersion = versions.getLocalVersion(context, str);
                remoteFirst.localVersion = localVersion;
                if (localVersion != 0) {
                    // When both versions are 0, mode 9 returns without assigning selection.
                    remoteFirst.selection = -1;
                    return remoteFirst;
                }
                return remoteFirst;
            case 10:
                result = new modules.SelectionResult();
                int remoteOnly = versions.getRemoteVersion(context, str, false);
                result.remoteVersion = remoteOnly;
                if (remoteOnly != 0) {
                    result.selection = 1;
                    return result;
                }
                result.selection = 0;
                return result;
            case 11:
                modules.SelectionResult localPreferred = new modules.SelectionResult();
                int localFound = versions.getLocalVersion(context, str);
                localPreferred.localVersion = localFound;
                localPreferred.remoteVersion = localFound != 0 ? versions.getRemoteVersion(context, str, false) : versions.getRemoteVersion(context, str, true);
                int localValue = localPreferred.localVersion;
                if (localValue != 0 || localPreferred.remoteVersion != 0) {
                    // Ties go to local here: local 3 and remote 3 give -1, while the default
                    // branch gives 1 for the same numbers.
                    if (localValue >= localPreferred.remoteVersion) {
                        localPreferred.selection = -1;
                        return localPreferred;
                    }
                    localPreferred.selection = 1;
                    return localPreferred;
                }
                localPreferred.selection = 0;
                return localPreferred;
            default:
                modules.SelectionResult newest = new modules.SelectionResult();
                int localAvailable = versions.getLocalVersion(context, str);
                newest.localVersion = localAvailable;
                newest.remoteVersion = localAvailable != 0 ? versions.getRemoteVersion(context, str, false) : versions.getRemoteVersion(context, str, true);
                int localSeen = newest.localVersion;
                if (localSeen != 0 || newest.remoteVersion != 0) {
                    if (newest.remoteVersion >= localSeen) {
                        newest.selection = 1;
                        return newest;
                    }
                    newest.selection = -1;
                    return newest;
                }
                newest.selection = 0;
                return newest;
        }
    }

    @Override
    public final Map createMap() {
        return new LinkedHashMap();
    }

    @Override
    public final byte[] i(byte[] bytes, int offset, int size) {
        // Copies bytes from offset to offset + size; for example, offset 2 and size 3 give indices
        // 2, 3 and 4. A range past the end is padded with zeros, and a negative size throws
        // IllegalArgumentException.
        return Arrays.copyOfRange(bytes, offset, size + offset);
    }

    public final Object convertWorkSpecs(Object obj) {
        work.WorkInfo info;
        List<persistence.WorkInfoRecord> list = (List) obj;
        // A null list returns null rather than an empty list.
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(list.size());
        for (persistence.WorkInfoRecord record : list) {
            List progressList = record.progress;
            // Progress is the first entry of the record's list, or WorkData.EMPTY when the list is
            // null or empty.
            work.WorkData workData = (progressList == null || progressList.isEmpty()) ? work.WorkData.EMPTY : (work.WorkData) record.progress.get(0);
            // Throws IllegalArgumentException if the record id is not in UUID form.
            UUID fromString = UUID.fromString(record.id);
            int state = record.state;
            work.WorkData output = record.output;
            ArrayList tags = record.tags;
            int runAttemptCount = record.runAttemptCount;
            info = new work.WorkInfo();
            info.id = fromString;
            info.state = state;
            info.outputData = output;
            // Tags are copied into a set, so duplicate tags collapse into one.
            info.tags = new HashSet(tags);
            info.progress = workData;
            info.runAttemptCount = runAttemptCount;
            arrayList.add(info);
        }
        return arrayList;
    }

    @Override
    public final boolean isSupported(MenuBuilder menuBuilder) {
        // Always reports no support, whatever the menu.
        return false;
    }

    public void setVisibility(View view, int visibility) {
        // Looks up the field once per process; after a failed lookup view_field stays null and
        // every later call changes nothing.
        if (!viewFlagsFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                view_field = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        Field flagsField = view_field;
        if (flagsField != null) {
            try {
                int flags = flagsField.getInt(view);
                // -13 clears the bits worth 4 and 8 before visibility is ORed in; flags 12 with
                // visibility 4 give 4. Other bits are kept.
                view_field.setInt(view, (flags & (-13)) | visibility);
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Shared by all instances; set to true after the first lookup whether it succeeded or not.
     */
    public static boolean viewFlagsFetched;

    public static Field view_field;

    public static com.google.gson.m_2 parseJson(String str) {
        StringReader stringReader = new StringReader(str);
        try {
            if (false) {
                throw (stream.BadJsonException) null;
            }
            stream.JsonTokenReader tokenReader = new stream.JsonTokenReader(stringReader);
            com.google.gson.m_2 element = parseReader(tokenReader);
            // getClass() throws NullPointerException if parseReader returned null.
            element.getClass();
            // Unless the element is an o_2, the reader must report 10 from peek after parsing, or
            // the text counts as not fully consumed.
            if (!(element instanceof com.google.gson.o_2) && tokenReader.peek() != 10) {
                throw new com.google.gson.s_2("Did not consume the entire document.", 4);
            }
            return element;
        } catch (stream.BadJsonException e) {
            throw new com.google.gson.s_2(4, e);
        } catch (IOException e) {
            throw new com.google.gson.n_2(4, e);
        } catch (NumberFormatException e) {
            throw new com.google.gson.s_2(4, e);
        }
    }

    public static com.google.gson.m_2 parseReader(stream.JsonTokenReader tokenReader) {
        boolean wasLenient = tokenReader.lenient;
        // Parsing runs in lenient mode, and the finally block restores the caller's setting even
        // when parsing throws.
        tokenReader.lenient = true;
        try {
            try {
                return com.microsoft.identity.common.java.util.e_2.N(tokenReader);
            } catch (StackOverflowError | OutOfMemoryError e) {
                throw new androidx.fragment.app.p_2(4, "Failed parsing JSON source: " + tokenReader + " to Json", e);
            }
        } finally {
            tokenReader.lenient = wasLenient;
        }
    }

    @Override
    public final String toString() {
        // Mode 28 names itself "EmptyConsumer"; every other mode uses Object's default text.
        switch (this.mode) {
            case 28:
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }
}
