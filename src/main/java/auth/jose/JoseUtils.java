/*
 * Static helpers for a JOSE/JWT client, plus a few Android and HTTP utilities. JSON members of a
 * parsed map are read through getTypedMember and its wrappers, which return null for absent
 * members and throw ParseException for wrong types; the JWK parsers (kty, use, alg, x5c, key_ops)
 * and parseJwt build on them. Base64 encoding and decoding, tag-length-value framing over
 * TaggedValue, and cookie-style HTTP date parsing are standalone routines. The only shared state
 * is the static fields: a one-time global-initialisation flag used by initializeClient, and
 * reflection lookups cached by dispatchKeyEventCompat.
 */
package auth.jose;

import app.base64.Base64Url;
import app.base64.Base64Value;
import app.compat.util.CompatHelper;
import app.eform.resources.ErrorReporter;
import app.threads.StringFormatter;

import cache.CacheInitializer;

import checks.FontCallback;

import client.ClientComponents;

import clock.ClockCorrectionCache;

import codec.Base64Alphabets;

import compat.insets.DispatchKeyTag;
import compat.insets.KeyEventComponent;
import compat.insets.ViewCompat;

import config.Constants;

import errors.TagMismatchException;

import factory.ContextFactory;

import globals.GlobalStates;

import http.DateTimePatterns;

import jose.Algorithm;
import jose.AlgorithmParser;
import jose.CompactSerializationParser;
import jose.JweAlgorithmType;
import jose.JweHeaderValidator;
import jose.JwsAlgorithmType;
import jose.PlainPayload;
import jose.UnsecuredHeaderValidator;

import json.JsonObject;

import jsonparser.JsonParseException;
import jsonparser.JsonParser;

import jwk.KeyOperation;
import jwk.KeyType;
import jwk.KeyUse;

import jwt.EncryptedJwt;
import jwt.Jwt;
import jwt.PlainJwt;
import jwt.SignedJwt;

import logging.LogContext;
import logging.LogContextHolder;
import logging.Logger;

import prefs.ClockCorrectionPrefs;

import provider.ContextProvider;

import state.GlobalStateStore;

import storage.StorageProvider;

import text.StringSearch;

import timing.ClockSource;

import tlv.TaggedValue;

import token.IdToken;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;

/**
 * Holds only static members; its static fields are process-wide state shared by every caller of
 * initializeClient and dispatchKeyEventCompat.
 */
public abstract class JoseUtils {
    /**
     * Becomes true only after every step of initializeClient's one-time global setup has finished;
     * it is read and written only while holding the JoseUtils class lock.
     */
    public static boolean initialized;
    /**
     * Records that the onMenuKeyEvent lookup was attempted, so a failed lookup (menuKeyMethod left
     * null) is not retried on each key press.
     */
    public static boolean menuKeyMethodFetched;
    /**
     * Looked up on the class of the first ActionBar that reaches the lookup, then reused for every
     * later action bar.
     */
    public static Method menuKeyMethod;
    /**
     * Records that the Dialog key-listener field lookup was attempted, whether or not it
     * succeeded.
     */
    public static boolean dialogKeyListenerFetched;
    public static Field dialogKeyListenerField;
    public static final int NONE = 0;

    /**
     * Reads "kty" as a string and converts the IllegalArgumentException from KeyType.parse into a
     * ParseException at offset 0, so callers handle a single exception type.
     */
    public static KeyType parseKeyType(Map<String, Object> map) throws ParseException {
        try {
            return KeyType.parse(getStringMember("kty", map));
        } catch (IllegalArgumentException ex) {
            throw new ParseException(ex.getMessage(), 0);
        }
    }

    /**
     * Returns null when "use" is absent. The SIGNATURE and ENCRYPTION identifiers are matched with
     * case-sensitive equals and return the shared instances. Any other non-blank value yields a
     * new KeyUse.
     */
    public static KeyUse parseKeyUse(Map<String, Object> map) throws ParseException {
        String stringMember = getStringMember("use", map);
        if (stringMember == null) {
            // read only for its class-initialisation side effect
            KeyUse keyUse = KeyUse.SIGNATURE;
            return null;
        } else if (stringMember.equals(KeyUse.SIGNATURE.identifier)) {
            return KeyUse.SIGNATURE;
        } else {
            if (stringMember.equals(KeyUse.ENCRYPTION.identifier)) {
                return KeyUse.ENCRYPTION;
            }
            // trim().isEmpty() rejects both "" and whitespace-only values such as "  ".
            if (!stringMember.trim().isEmpty()) {
                return new KeyUse(stringMember);
            }
            throw new ParseException("JWK use value must not be empty or blank", 0);
        }
    }

    /**
     * Null or empty input returns null instead of throwing, and toCertificates turns that null
     * into a positioned ParseException. generateCertificate is declared to return a plain
     * Certificate, so the type is checked before the cast.
     */
    public static X509Certificate parseX509Certificate(byte[] bytes) throws CertificateException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
        if (certificate instanceof X509Certificate) {
            return (X509Certificate) certificate;
        }
        throw new CertificateException("Not a X.509 certificate: " + certificate.getType());
    }

    /**
     * x5c must be a JSON array if present. An empty array is reported as null, so callers treat []
     * the same as a missing member.
     */
    public static LinkedList<Base64Value> parseX509CertChain(Map<String, Object> map) throws ParseException {
        LinkedList<Base64Value> chain = toX509CertList((List) getTypedMember(map, "x5c", List.class));
        return chain != null && chain.isEmpty() ? null : chain;
    }

    /**
     * Mutates the given context by adding the current thread's id and name, then stores it as the
     * thread's context in the holder's ThreadLocal. A null context fails at the first put.
     */
    public static void setThreadLogContext(LogContext logContext) {
        ThreadLocal<LogContext> threadLocal = LogContextHolder.INSTANCE.threadLocal;
        logContext.put("thread_id", String.valueOf(Thread.currentThread().getId()));
        logContext.put("thread_name", Thread.currentThread().getName());
        threadLocal.set(logContext);
    }

    /**
     * Keeps element order. Each element must be a non-null String, else a ParseException names its
     * zero-based position; for example ["MIIB...", 5] fails at position 1. A null list gives null,
     * and an empty list gives an empty LinkedList.
     */
    public static LinkedList<Base64Value> toX509CertList(List<?> list) throws ParseException {
        if (list == null) {
            return null;
        }
        LinkedList<Base64Value> linkedList = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item == null) {
                throw new ParseException("The X.509 certificate at position " + i + " must not be null", 0);
            } else if (!(item instanceof String)) {
                throw new ParseException("The X.509 certificate at position " + i + " must be encoded as a Base64 string", 0);
            } else {
                linkedList.add(new Base64Value((String) item));
            }
        }
        return linkedList;
    }

    /**
     * Expects the array to hold exactly one tagged value. TaggedValue.read advances the buffer, so
     * any bytes left after it raise IllegalArgumentException. A different tag raises
     * TagMismatchException with both tags in hex; for example, expecting 0x30 and reading 0x31
     * gives "Expected tag: 30, got 31".
     */
    public static byte[] extractTaggedValue(byte[] bytes, int expectedTag) throws TagMismatchException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, bytes.length);
        TaggedValue read = TaggedValue.read(buffer);
        if (!buffer.hasRemaining()) {
            int tag = read.tag;
            if (tag == expectedTag) {
                // Returns a copy of only the value bytes, from valueOffset to valueOffset +
                // valueLength of the encoded form, so the caller cannot alter the parsed object.
                return Arrays.copyOfRange(read.encoded, read.valueOffset, read.valueLength + read.valueOffset);
            }
            throw new TagMismatchException(String.format("Expected tag: %02x, got %02x", Integer.valueOf(expectedTag), Integer.valueOf(tag)));
        }
        throw new IllegalArgumentException("Extra data remaining");
    }

    /**
     * Formats bytes[start, end) as two lowercase hex digits plus a space each; %02x on a Byte
     * prints negatives as unsigned, so {0x0A, (byte) 0xFF} gives "0a ff ". An empty range gives
     * "".
     */
    public static String toHexString(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder();
        while (start < end) {
            sb.append(String.format("%02x ", Byte.valueOf(bytes[start])));
            start++;
        }
        return sb.toString();
    }

    /**
     * Defensive copy that returns null for null.
     */
    public static Date cloneDate(Date date) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime());
    }

    /**
     * Same result as cloneDate, written as a conditional expression.
     */
    public static Date cloneDateIfNotNull(Date date) {
        return date != null ? new Date(date.getTime()) : date;
    }

    /**
     * A null context throws NullPointerException. The global setup runs once per process under the
     * class lock, and initialized is set only at the end, so a setup step that throws leaves the
     * flag false and the next call retries. The per-call part after the lock builds a fresh
     * ClientComponents each time, with its own clock source, factories and providers, and wraps it
     * in the returned object.
     */
    public static android.support.v4.media.a_2 initializeClient(Context context) {
        if (context != null) {
            synchronized (JoseUtils.class) {
                String tag = "b".concat(":initializeGlobalStates");
                if (!initialized) {
                    CacheInitializer.initialize(context);
                    GlobalStateStore globalStateStore = new GlobalStateStore();
                    // Publishing the new store under the write lock keeps readers that take the
                    // read lock from seeing the swap half-done.
                    ReentrantReadWriteLock reentrantReadWriteLock = GlobalStates.lock;
                    reentrantReadWriteLock.writeLock().lock();
                    try {
                        GlobalStates.store = globalStateStore;
                    } finally {
                        reentrantReadWriteLock.writeLock().unlock();
                    }
                    Constants.init();
                    // getCacheDir can return null. In that case HTTP caching is skipped with a
                    // warning instead of failing initialisation.
                    File cacheDir = context.getCacheDir();
                    if (cacheDir != null) {
                        synchronized (CacheInitializer.class) {
                            CacheInitializer.setCacheDirectory(cacheDir);
                        }
                    } else {
                        Logger.warn(tag, "Http caching is not enabled because the cache dir is null");
                    }
                    initialized = true;
                }
            }
            ClientComponents clientComponents = new ClientComponents();
            ClockCorrectionPrefs prefs = ClockCorrectionPrefs.open(context, "com.microsoft.identity.client.clock_correction", null);
            ClockCorrectionCache correctionCache = new ClockCorrectionCache(prefs, 1);
            // The clock source reads its correction from the preference-backed cache built on the
            // two lines above.
            ClockSource clockSource = new ErrorHandler(0);
            clockSource.correctionCache = correctionCache;
            clientComponents.clockSource = clockSource;
            // The two context factories differ only in their int argument.
            clientComponents.contextFactory = new ContextFactory(context, 4);
            clientComponents.altContextFactory = new ContextFactory(context, 3);
            ContextProvider contextProvider = new ContextProvider(context);
            clientComponents.downloadClickListener = new AppDownloadClickListener(context, contextProvider);
            clientComponents.storageProvider = new StorageProvider(context);
            clientComponents.compatHelper = new CompatHelper(19);
            return new android.support.v4.media.a_2(clientComponents);
        }
        throw new NullPointerException("context is marked non-null but is null");
    }

    /**
     * Splits text using the RFC 6265 cookie-date rules. Token characters are control characters
     * other than tab, DEL and above, digits, ASCII letters and ':'; everything else is a
     * delimiter. With invert false it returns the first token character at or after pos; with
     * invert true it returns the first delimiter. It returns limit if none is found. For example,
     * in "Sun, 06", invert=false from 0 gives 0, and invert=true from 1 gives 3 (the ',').
     */
    public static int findTokenEnd(String input, int pos, int limit, boolean invert) {
        while (pos < limit) {
            char charAt = input.charAt(pos);
            boolean dateCharacter = charAt < ' ' && charAt != '\t' || charAt >= '\u007f' || '0' <= charAt && '9' >= charAt
                    || 'a' <= charAt && 'z' >= charAt || 'A' <= charAt && 'Z' >= charAt || charAt == ':';
            if (dateCharacter == !invert) {
                return pos;
            }
            pos++;
        }
        return limit;
    }

    /**
     * The input bytes come from str.getBytes(). The output buffer uses length*3/4, an upper bound
     * for padded input, and is trimmed at the end. State 0–3 counts the sextets gathered in value.
     * State 4 means one padding character followed two sextets, and state 5 means padding is
     * complete. Table values of -1 are skipped, -2 acts as padding, and any other negative value
     * is an error. For example, "TQ==" decodes to the single byte 'M'.
     */
    public static byte[] decodeBase64(int flags, String str) {
        byte[] input = str.getBytes();
        int length = input.length;
        int capacity = length * 3 / 4;
        byte[] output = new byte[capacity];
        // Flag bit 8 selects the URL-safe decode table; otherwise the standard table is used.
        int[] alphabet = (flags & 8) == 0 ? Base64Alphabets.DECODE : Base64Alphabets.DECODE_URL_SAFE;
        int pos = 0;
        int state = 0;
        int value = 0;
        int outPos = 0;
        while (true) {
            scan: {
                if (pos < length) {
                    if (state == 0) {
                        // fast path: whole quads without padding or skipped characters
                        while (true) {
                            int next = pos + 4;
                            if (next <= length) {
                                // A negative table entry for any of the four characters makes the
                                // combined value negative, because the shifted negatives keep
                                // their sign bit in the OR. That sends the quad to the
                                // per-character path below. "TWFu" packs 19, 22, 5 and 46 into 24
                                // bits and yields "Man".
                                value = alphabet[input[pos] & 0xff] << 18 | alphabet[input[pos + 1] & 0xff] << 12
                                        | alphabet[input[pos + 2] & 0xff] << 6 | alphabet[input[pos + 3] & 0xff];
                                if (value >= 0) {
                                    output[outPos + 2] = (byte) value;
                                    output[outPos + 1] = (byte) (value >> 8);
                                    output[outPos] = (byte) (value >> 16);
                                    outPos += 3;
                                    pos = next;
                                    continue;
                                }
                            }
                            // Input that ends exactly on a quad boundary skips straight to the
                            // end-of-input checks.
                            if (pos >= length) {
                                break scan;
                            }
                            break;
                        }
                    }
                    int next = pos + 1;
                    int digit = alphabet[input[pos] & 0xff];
                    if (state != 0) {
                        if (state != 1) {
                            if (state != 2) {
                                if (state != 3) {
                                    if (state != 4) {
                                        // After complete padding, only skipped characters may
                                        // follow; any data character or further padding is an
                                        // error.
                                        if (state == 5 && digit != -1) {
                                            break;
                                        }
                                    } else if (digit == -2) {
                                        state++;
                                    } else if (digit != -1) {
                                        break;
                                    }
                                } else if (digit >= 0) {
                                    digit |= value << 6;
                                    output[outPos + 2] = (byte) digit;
                                    output[outPos + 1] = (byte) (digit >> 8);
                                    output[outPos] = (byte) (digit >> 16);
                                    outPos += 3;
                                    state = 0;
                                    value = digit;
                                } else if (digit == -2) {
                                    output[outPos + 1] = (byte) (value >> 2);
                                    output[outPos] = (byte) (value >> 10);
                                    outPos += 2;
                                    state = 5;
                                } else if (digit != -1) {
                                    break;
                                }
                            } else if (digit < 0) {
                                // Padding after two sextets leaves 12 bits: value >> 4 is the one
                                // data byte. For "TQ=", (19 << 6 | 16) >> 4 = 77, which is 'M'.
                                // State 4 then waits for the second padding character.
                                if (digit == -2) {
                                    output[outPos] = (byte) (value >> 4);
                                    state = 4;
                                    outPos++;
                                } else if (digit != -1) {
                                    break;
                                }
                            } else {
                                digit |= value << 6;
                                state++;
                                value = digit;
                            }
                        } else if (digit < 0) {
                            if (digit != -1) {
                                break;
                            }
                        } else {
                            digit |= value << 6;
                            state++;
                            value = digit;
                        }
                    } else if (digit < 0) {
                        if (digit != -1) {
                            break;
                        }
                    } else {
                        state++;
                        value = digit;
                    }
                    pos = next;
                    continue;
                }
            }
            // At end of input, states 0 and 5 are complete. States 2 and 3 are accepted without
            // padding and flush 1 or 2 bytes. A lone leftover sextet (state 1) or a single padding
            // character (state 4) ends in the "bad base-64" exception.
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            break;
                        }
                    } else {
                        int next = outPos + 1;
                        output[outPos] = (byte) (value >> 10);
                        outPos += 2;
                        output[next] = (byte) (value >> 2);
                    }
                } else {
                    output[outPos] = (byte) (value >> 4);
                    outPos++;
                }
                // Unpadded input, skipped characters and padding all leave the buffer longer than
                // the data, so it is copied to the exact size.
                if (outPos != capacity) {
                    byte[] trimmed = new byte[outPos];
                    System.arraycopy(output, 0, trimmed, 0, outPos);
                    output = trimmed;
                }
                return output;
            }
            break;
        }
        throw new IllegalArgumentException("bad base-64");
    }

    /**
     * Reads consecutive tagged values until the buffer is empty, keyed by tag in first-seen order.
     * A repeated tag replaces the earlier value but keeps the original position, as
     * LinkedHashMap.put does. An empty array gives an empty map.
     */
    public static LinkedHashMap<Integer, byte[]> parseTaggedValues(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        LinkedHashMap<Integer, byte[]> linkedHashMap = new LinkedHashMap<>();
        while (buffer.hasRemaining()) {
            TaggedValue read = TaggedValue.read(buffer);
            linkedHashMap.put(Integer.valueOf(read.tag), Arrays.copyOfRange(read.encoded, read.valueOffset, read.valueLength + read.valueOffset));
        }
        return linkedHashMap;
    }

    /**
     * On API 28 and above it returns false at once. Below that, it keeps a per-view DispatchKeyTag
     * and looks up the view recorded for the event's key code. It returns false when no view is
     * recorded. When a view is recorded, it returns true once the captured view has been
     * collected, is detached, or has no listener list.
     */
    public static boolean dispatchKeyEventForView(View view, KeyEvent keyEvent) {
        // read only for its class-initialisation side effect
        WeakHashMap viewMap = ViewCompat.viewPropertyAnimatorMap;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return false;
        }
        ArrayList trackedViews = DispatchKeyTag.tagList;
        // The tag record is created lazily and stored on the view, so each view keeps its own
        // last-event marker and key-code map.
        DispatchKeyTag dispatchKeyTag = (DispatchKeyTag) view.getTag(R.id.tag_unhandled_key_event_manager);
        if (dispatchKeyTag == null) {
            dispatchKeyTag = new DispatchKeyTag();
            dispatchKeyTag.activeView = null;
            dispatchKeyTag.viewsByKeyCode = null;
            dispatchKeyTag.lastEvent = null;
            view.setTag(R.id.tag_unhandled_key_event_manager, dispatchKeyTag);
        }
        Reference reference = dispatchKeyTag.lastEvent;
        // A KeyEvent object already seen by this view returns false, so a second delivery of the
        // same event does not repeat the lookup. The weak reference avoids keeping the event
        // alive.
        if (reference != null && reference.get() == keyEvent) {
            return false;
        }
        dispatchKeyTag.lastEvent = new WeakReference<>(keyEvent);
        if (dispatchKeyTag.viewsByKeyCode == null) {
            dispatchKeyTag.viewsByKeyCode = new SparseArray<>();
        }
        SparseArray sparseArray = dispatchKeyTag.viewsByKeyCode;
        WeakReference weakReference = null;
        // Action 1 is ACTION_UP. The key-up removes its key code's entry so the mapping lasts only
        // from down to up.
        if (keyEvent.getAction() == 1) {
            int indexOfKey = sparseArray.indexOfKey(keyEvent.getKeyCode());
            if (indexOfKey >= 0) {
                weakReference = (WeakReference) sparseArray.valueAt(indexOfKey);
                sparseArray.removeAt(indexOfKey);
            }
        }
        // Other actions, or a key-up whose code was not found, only read the map without removing
        // anything.
        if (weakReference == null) {
            weakReference = (WeakReference) sparseArray.get(keyEvent.getKeyCode());
        }
        if (weakReference == null) {
            return false;
        }
        View capturedView = (View) weakReference.get();
        if (capturedView != null && capturedView.isAttachedToWindow()) {
            ArrayList listeners = (ArrayList) capturedView.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                int last = listeners.size() - 1;
                if (last >= 0) {
                    ErrorReporter.checkListener(listeners.get(last));
                    throw null;
                }
            }
        }
        return true;
    }

    /**
     * A null component gives false, and API 28 and above delegates straight to the component.
     * Below that, an Activity or a Dialog gets the platform's normal dispatch order with an
     * unhandled-key step added before the final dispatch. Any other callback tries the view's
     * unhandled-key path and then the component.
     */
    public static boolean dispatchKeyEventCompat(KeyEventComponent component, View view, Window.Callback callback, KeyEvent keyEvent) {
        boolean handled;
        if (component == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return component.superDispatchKeyEvent(keyEvent);
        }
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // Feature 8 is Window.FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU. Only a menu
            // key in a window with an action bar gives the bar first chance to consume the event.
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    // The reflective lookup runs once. NoSuchMethodException leaves menuKeyMethod
                    // null, and the set flag stops further attempts.
                    if (!menuKeyMethodFetched) {
                        try {
                            menuKeyMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignored) {
                        }
                        menuKeyMethodFetched = true;
                    }
                    Method method = menuKeyMethod;
                    if (method != null) {
                        try {
                            // A reflection failure or a false result falls through to the normal
                            // window dispatch below.
                            if (((Boolean) method.invoke(actionBar, keyEvent)).booleanValue()) {
                                return true;
                            }
                        } catch (IllegalAccessException | InvocationTargetException ignored) {
                        }
                    }
                }
            }
            // The window's views get the event first. The unhandled-key listeners on the decor
            // view come next, and KeyEvent.dispatch with the activity as receiver and callback is
            // last.
            if (window.superDispatchKeyEvent(keyEvent)) {
                handled = true;
            } else {
                View decorView = window.getDecorView();
                if (ViewCompat.dispatchUnhandledKeyEventBeforeCallback(decorView, keyEvent)) {
                    handled = true;
                } else {
                    // A null decor view gives a null dispatcher state, which KeyEvent.dispatch
                    // accepts.
                    handled = keyEvent.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : null, activity);
                }
            }
            return handled;
        } else if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            if (!dialogKeyListenerFetched) {
                try {
                    // The key listener is a private platform field, so it is fetched with
                    // getDeclaredField and made accessible once. A missing field leaves
                    // dialogKeyListenerField null for good.
                    Field declaredField = Dialog.class.getDeclaredField("mOnKeyListener");
                    dialogKeyListenerField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                dialogKeyListenerFetched = true;
            }
            Field field = dialogKeyListenerField;
            DialogInterface.OnKeyListener onKeyListener = null;
            if (field != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException ignored) {
                }
            }
            // The dialog's own key listener runs first, and a true result from it ends dispatch as
            // handled. Otherwise the dialog window, the decor-view unhandled-key listeners and
            // KeyEvent.dispatch are tried in that order.
            if (onKeyListener == null || !onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow.superDispatchKeyEvent(keyEvent)) {
                    handled = true;
                } else {
                    View dialogDecorView = dialogWindow.getDecorView();
                    if (ViewCompat.dispatchUnhandledKeyEventBeforeCallback(dialogDecorView, keyEvent)) {
                        handled = true;
                    } else {
                        handled = keyEvent.dispatch(dialog, dialogDecorView != null ? dialogDecorView.getKeyDispatcherState() : null, dialog);
                    }
                }
            } else {
                handled = true;
            }
            return handled;
        } else if (view != null && ViewCompat.dispatchUnhandledKeyEventBeforeCallback(view, keyEvent)) {
            return true;
        } else {
            return component.superDispatchKeyEvent(keyEvent);
        }
    }

    /**
     * Flag bit 1 turns padding off and bit 8 selects the URL-safe alphabet. An empty input gives
     * an empty array.
     */
    public static byte[] encodeBase64(byte[] input, int flags) {
        byte[] alphabet;
        int length = input.length;
        int pos = 0;
        boolean pad = (flags & 1) == 0;
        if ((flags & 8) == 0) {
            alphabet = Base64Alphabets.ENCODE;
        } else {
            alphabet = Base64Alphabets.ENCODE_URL_SAFE;
        }
        // Padded output is ceil(length/3)*4; unpadded output adds 2 or 3 characters for a 1- or
        // 2-byte tail. For 5 input bytes: padded 4 + 4 = 8, unpadded 4 + 3 = 7.
        int outLength = (length / 3) * 4;
        if (!pad) {
            int remainder = length % 3;
            if (remainder == 1) {
                outLength += 2;
            } else if (remainder == 2) {
                outLength += 3;
            }
        } else if (length % 3 > 0) {
            outLength += 4;
        }
        byte[] output = new byte[outLength];
        int outPos = 0;
        int lineCount = -1;
        while (true) {
            int next = pos + 3;
            if (next > length) {
                break;
            }
            // Three input bytes are packed into 24 bits and emitted as four 6-bit alphabet
            // indices, high bits first.
            int high = ((input[pos] & 255) << 16) | ((input[pos + 1] & 255) << 8);
            pos += 2;
            int triple = high | (input[pos] & 255);
            output[outPos] = alphabet[(triple >> 18) & 63];
            output[outPos + 1] = alphabet[(triple >> 12) & 63];
            output[outPos + 2] = alphabet[(triple >> 6) & 63];
            output[outPos + 3] = alphabet[triple & 63];
            int afterQuad = outPos + 4;
            int remaining = lineCount - 1;
            if (remaining == 0) {
                outPos = afterQuad + 1;
                output[afterQuad] = 10;
                lineCount = 19;
            } else {
                outPos = afterQuad;
                lineCount = remaining;
            }
            pos = next;
        }
        // A single leftover byte shifted left 4 gives 12 bits, or two characters, followed by two
        // '=' (61) when padding. {0x4D} gives 1232, which is 19 and 16, or "TQ==".
        if (pos == length - 1) {
            int bits = (input[pos] & 255) << 4;
            output[outPos] = alphabet[(bits >> 6) & 63];
            output[outPos + 1] = alphabet[bits & 63];
            if (pad) {
                output[outPos + 2] = 61;
                output[outPos + 3] = 61;
            }
        } else if (pos == length - 2) {
            int bits = ((input[pos] & 255) << 10) | ((input[pos + 1] & 255) << 2);
            output[outPos] = alphabet[(bits >> 12) & 63];
            output[outPos + 1] = alphabet[(bits >> 6) & 63];
            output[outPos + 2] = alphabet[bits & 63];
            if (pad) {
                output[outPos + 3] = 61;
            }
        }
        return output;
    }

    /**
     * Concatenates each entry's TaggedValue encoding in the map's iteration order, which is the
     * reverse of parseTaggedValues for a map it produced. An empty map gives an empty array.
     */
    public static byte[] encodeTaggedValues(LinkedHashMap<Integer, byte[]> linkedHashMap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> entry : linkedHashMap.entrySet()) {
            byte[] encoded = new TaggedValue(entry.getValue(), entry.getKey().intValue()).encoded;
            byte[] copyOf = Arrays.copyOf(encoded, encoded.length);
            byteArrayOutputStream.write(copyOf, 0, copyOf.length);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * US-ASCII is a charset every Java platform must support, so the AssertionError branch is not
     * expected to run.
     */
    public static String encodeBase64String(byte[] bytes, int flags) {
        try {
            return new String(encodeBase64(bytes, flags), "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Reads the "altsecid" claim, logging it at info and warning when it is null. A null token
     * logs a warning and returns null. A claim value that is not a String fails the cast with
     * ClassCastException.
     */
    public static String getAlternativeAccountId(IdToken idToken) {
        String str;
        if (idToken != null) {
            str = (String) idToken.getClaims().get("altsecid");
            Logger.info("b:getAlternativeAccountId", "alternative_account_id: " + str);
            if (str == null) {
                String concat = "b".concat(":getAlternativeAccountId");
                Logger.warn(concat, "alternative_account_id was null.");
            }
        } else {
            String concat = "b".concat(":getAlternativeAccountId");
            Logger.warn(concat, "IDToken was null.");
            str = null;
        }
        return str;
    }

    /**
     * Same pattern as getAlternativeAccountId, but for the "picture" claim.
     */
    public static String getAvatarUrl(IdToken idToken) {
        String str;
        if (idToken != null) {
            str = (String) idToken.getClaims().get("picture");
            Logger.info("b:getAvatarUrl", "Avatar URL: " + str);
            if (str == null) {
                String concat = "b".concat(":getAvatarUrl");
                Logger.warn(concat, "Avatar URL was null.");
            }
        } else {
            String concat = "b".concat(":getAvatarUrl");
            Logger.warn(concat, "IDToken was null.");
            str = null;
        }
        return str;
    }

    /**
     * An absent or JSON-null member gives null; otherwise the string is wrapped as a Base64Url.
     */
    public static Base64Url parseBase64UrlMember(String str, Map<String, Object> map) throws ParseException {
        String stringMember = getStringMember(str, map);
        if (stringMember == null) {
            return null;
        }
        return new Base64Url(stringMember);
    }

    /**
     * A missing key and a JSON null both give null. Otherwise the value's runtime class must be
     * assignable to cls, so Number.class accepts Long or Double values. A mismatch throws
     * ParseException naming the key.
     */
    public static Object getTypedMember(Map<String, Object> map, String str, Class cls) throws ParseException {
        if (map.get(str) == null) {
            return null;
        }
        Object obj = map.get(str);
        if (cls.isAssignableFrom(obj.getClass())) {
            return obj;
        }
        throw new ParseException(ErrorReporter.concat("Unexpected type of JSON object member with key \"", str, "\""), 0);
    }

    /**
     * The member is required, so missing or null throws. longValue truncates fractional numbers,
     * so 1.9 becomes 1.
     */
    public static long getLongMember(String str, JsonObject jsonObject) throws ParseException {
        Number number = (Number) getTypedMember(jsonObject, str, Number.class);
        if (number != null) {
            return number.longValue();
        }
        throw new ParseException(ErrorReporter.concat("JSON object member with key \"", str, "\" is missing or null"), 0);
    }

    /**
     * Accepts only String values; a numeric member such as 5 throws instead of being converted.
     */
    public static String getStringMember(String str, Map<String, Object> map) throws ParseException {
        return (String) getTypedMember(map, str, String.class);
    }

    /**
     * toArray into a String[] throws ArrayStoreException on the first non-String element, which is
     * reported as a ParseException. Null elements pass, which parseKeyOperations relies on
     * skipping. The result is a fixed-size list from Arrays.asList.
     */
    public static List<String> getStringListMember(String str, Map<String, Object> map) throws ParseException {
        List list = (List) getTypedMember(map, str, List.class);
        String[] strArr = null;
        if (list != null) {
            try {
                strArr = (String[]) list.toArray(new String[0]);
            } catch (ArrayStoreException ignored) {
                throw new ParseException(ErrorReporter.concat("JSON object member with key \"", str, "\" is not an array of strings"), 0);
            }
        }
        if (strArr == null) {
            return null;
        }
        return Arrays.asList(strArr);
    }

    /**
     * Parsed with java.net.URI, so relative references are accepted; syntax errors become
     * ParseException at offset 0.
     */
    public static URI getUriMember(String str, Map<String, Object> map) throws ParseException {
        String stringMember = getStringMember(str, map);
        if (stringMember == null) {
            return null;
        }
        try {
            return new URI(stringMember);
        } catch (URISyntaxException ex) {
            throw new ParseException(ex.getMessage(), 0);
        }
    }

    /**
     * Any failure, including exceptions other than JsonParseException, becomes a ParseException. A
     * top-level array or scalar is rejected because only an object is returned.
     */
    public static JsonObject parseJsonObject(String str) throws ParseException {
        Object parsed;
        try {
            JsonParser parser = new JsonParser();
            // parser mode flags
            parser.mode = 640;
            parsed = parser.parse(str);
        } catch (JsonParseException ex) {
            throw new ParseException("Invalid JSON: " + ex.getMessage(), 0);
        } catch (Exception ex) {
            throw new ParseException("Unexpected exception: " + ex.getMessage(), 0);
        }
        if (!(parsed instanceof JsonObject)) {
            throw new ParseException("JSON entity is not an object", 0);
        }
        return (JsonObject) parsed;
    }

    /**
     * Only the text before the first dot is decoded and parsed at first, so a bad header is
     * reported before the full split. Its algorithm selects the branch. NONE requires an empty
     * third part, as in "header.payload.", and validates the header. A JWS algorithm needs exactly
     * three parts, and a JWE algorithm needs five and a valid JWE header.
     */
    public static Jwt parseJwt(String str) throws ParseException {
        int indexOf = str.indexOf(".");
        if (indexOf == -1) {
            throw new ParseException("Invalid JWT serialization: Missing dot delimiter(s)", 0);
        }
        Base64Url base64Url = new Base64Url(str.substring(0, indexOf));
        JsonObject headerJson;
        try {
            headerJson = parseJsonObject(base64Url.decodeString());
        } catch (ParseException ex) {
            throw new ParseException("Invalid unsecured/JWS/JWE header: " + ex.getMessage(), 0);
        }
        Algorithm algorithm = AlgorithmParser.parse(headerJson);
        // Algorithm.NONE is tested before the instanceof checks, so an unsecured header never
        // reaches the JWS or JWE branches.
        if (algorithm.equals(Algorithm.NONE)) {
            Base64Url[] parts = CompactSerializationParser.parse(str);
            if (!parts[2].value.isEmpty()) {
                throw new ParseException("Unexpected third Base64URL part in the unsecured JWT object", 0);
            }
            Base64Url headerPart = parts[0];
            Base64Url payloadPart = parts[1];
            PlainJwt plainJwt = new PlainJwt();
            if (headerPart == null) {
                throw new IllegalArgumentException("The first part must not be null");
            }
            try {
                UnsecuredHeaderValidator.validate(headerPart);
            } catch (ParseException ex) {
                throw new ParseException("Invalid unsecured header: " + ex.getMessage(), 0);
            }
            if (payloadPart == null) {
                throw new IllegalArgumentException("The second part must not be null");
            }
            PlainPayload payload = new PlainPayload(payloadPart);
            plainJwt.claims = null;
            plainJwt.payload = payload;
            return plainJwt;
        }
        if (algorithm instanceof JwsAlgorithmType) {
            Base64Url[] parts = CompactSerializationParser.parse(str);
            if (parts.length != 3) {
                throw new ParseException("Unexpected number of Base64URL parts, must be three", 0);
            }
            return new SignedJwt(parts[0], parts[1], parts[2]);
        }
        // Any algorithm that is neither NONE, JWS nor JWE fails with an AssertionError instead of
        // a ParseException.
        if (!(algorithm instanceof JweAlgorithmType)) {
            throw new AssertionError("Unexpected algorithm type: " + algorithm);
        }
        Base64Url[] parts = CompactSerializationParser.parse(str);
        if (parts.length != 5) {
            throw new ParseException("Unexpected number of Base64URL parts, must be five", 0);
        }
        Base64Url headerPart = parts[0];
        Base64Value encryptedKeyPart = parts[1];
        Base64Value ivPart = parts[2];
        Base64Url cipherTextPart = parts[3];
        Base64Value authTagPart = parts[4];
        EncryptedJwt encryptedJwt = new EncryptedJwt();
        if (headerPart == null) {
            throw new IllegalArgumentException("The first part must not be null");
        }
        try {
            JweHeaderValidator.validate(headerPart);
        } catch (ParseException ex) {
            throw new ParseException("Invalid JWE header: " + ex.getMessage(), 0);
        }
        // the optional parts are only inspected, their results are not used
        if (encryptedKeyPart != null) {
            encryptedKeyPart.value.isEmpty();
        }
        if (ivPart != null) {
            ivPart.value.isEmpty();
        }
        if (cipherTextPart == null) {
            throw new IllegalArgumentException("The fourth part must not be null");
        }
        if (authTagPart != null) {
            authTagPart.value.isEmpty();
        }
        return encryptedJwt;
    }

    /**
     * A null list gives null. Null elements are skipped, so position i counts them. An element
     * whose decoded bytes are empty, or do not form an X.509 certificate, throws ParseException
     * with its position. Input order is kept.
     */
    public static LinkedList<X509Certificate> toCertificates(LinkedList<Base64Value> linkedList) throws ParseException {
        if (linkedList == null) {
            return null;
        }
        LinkedList<X509Certificate> certificates = new LinkedList<>();
        for (int i = 0; i < linkedList.size(); i++) {
            if (linkedList.get(i) != null) {
                byte[] decodeBytes = linkedList.get(i).decodeBytes();
                X509Certificate x509Certificate = null;
                try {
                    x509Certificate = parseX509Certificate(decodeBytes);
                } catch (CertificateException ignored) {
                }
                if (x509Certificate != null) {
                    certificates.add(x509Certificate);
                } else {
                    throw new ParseException(ErrorReporter.concat("Invalid X.509 certificate at position ", i), 0);
                }
            }
        }
        return certificates;
    }

    /**
     * An absent "alg" gives null. Otherwise a generic Algorithm with that name is returned,
     * without mapping it to a JWS or JWE type.
     */
    public static Algorithm parseAlgorithm(Map<String, Object> map) throws ParseException {
        String stringMember = getStringMember("alg", map);
        if (stringMember == null) {
            // read only for its class-initialisation side effect
            Algorithm none = Algorithm.NONE;
            return null;
        }
        return new Algorithm(stringMember);
    }

    /**
     * Reads a date from str[0, limit) token by token, using findTokenEnd. Each token is tried
     * against the time, day, month and year patterns in that order. Each field is filled once, so
     * later matching tokens are ignored. All fields are then range-checked, and any failure throws
     * "Failed requirement.". The result is epoch milliseconds in UTC.
     */
    public static long parseHttpDate(String str, int limit) {
        int pos = findTokenEnd(str, 0, limit, false);
        Matcher matcher = DateTimePatterns.TIME_PATTERN.matcher(str);
        int year = -1;
        int hour = -1;
        int dayOfMonth = -1;
        int month = -1;
        int minute = -1;
        int second = -1;
        while (pos < limit) {
            // end is the first delimiter after the token that starts at pos, so the matcher region
            // covers exactly one token.
            int end = findTokenEnd(str, pos + 1, limit, true);
            matcher.region(pos, end);
            if (hour == -1 && matcher.usePattern(DateTimePatterns.TIME_PATTERN).matches()) {
                String group = matcher.group(1);
                FontCallback.checkValue(group, "matcher.group(1)");
                hour = Integer.parseInt(group);
                String group2 = matcher.group(2);
                FontCallback.checkValue(group2, "matcher.group(2)");
                minute = Integer.parseInt(group2);
                String group3 = matcher.group(3);
                FontCallback.checkValue(group3, "matcher.group(3)");
                second = Integer.parseInt(group3);
            } else if (dayOfMonth == -1 && matcher.usePattern(DateTimePatterns.DAY_PATTERN).matches()) {
                String group = matcher.group(1);
                FontCallback.checkValue(group, "matcher.group(1)");
                dayOfMonth = Integer.parseInt(group);
            } else if (month == -1 && matcher.usePattern(DateTimePatterns.MONTH_PATTERN).matches()) {
                String group = matcher.group(1);
                FontCallback.checkValue(group, "matcher.group(1)");
                Locale locale = Locale.US;
                FontCallback.checkValue(locale, "Locale.US");
                String lowerCase = group.toLowerCase(locale);
                FontCallback.checkValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
                String pattern = DateTimePatterns.MONTH_PATTERN.pattern();
                FontCallback.checkValue(pattern, "MONTH_PATTERN.pattern()");
                // The month number comes from where the lowercased name occurs in MONTH_PATTERN's
                // own source text, divided by 4, so it depends on how that text lists the names.
                month = StringSearch.indexOfDefault(pattern, lowerCase, 0, false, 6) / 4;
            } else if (year == -1 && matcher.usePattern(DateTimePatterns.YEAR_PATTERN).matches()) {
                String group = matcher.group(1);
                FontCallback.checkValue(group, "matcher.group(1)");
                year = Integer.parseInt(group);
            }
            pos = findTokenEnd(str, end + 1, limit, false);
        }
        // Two-digit years are widened: 70–99 become 1970–1999 and 0–69 become 2000–2069. For
        // example, 94 becomes 1994 and 05 becomes 2005.
        if (70 <= year && 99 >= year) {
            year += 1900;
        }
        if (year >= 0 && 69 >= year) {
            year += 2000;
        }
        String str2 = "Failed requirement.";
        // A year below 1601 is rejected.
        if (!(year >= 1601)) {
            throw new IllegalArgumentException(str2.toString());
        } else if (month == -1) {
            throw new IllegalArgumentException(str2.toString());
        } else if (1 > dayOfMonth || 31 < dayOfMonth) {
            throw new IllegalArgumentException(str2.toString());
        } else if (hour < 0 || 23 < hour) {
            throw new IllegalArgumentException(str2.toString());
        } else if (minute < 0 || 59 < minute) {
            throw new IllegalArgumentException(str2.toString());
        } else if (second < 0 || 59 < second) {
            throw new IllegalArgumentException(str2.toString());
        } else {
            // The calendar is non-lenient, so a date that passes the range checks but does not
            // exist, such as February 30, throws from getTimeInMillis. Fields 1, 2, 5, 11, 12, 13
            // and 14 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
            GregorianCalendar gregorianCalendar = new GregorianCalendar(StringFormatter.UTC);
            gregorianCalendar.setLenient(false);
            gregorianCalendar.set(1, year);
            // Calendar months are zero-based, so the one-based month is reduced by one.
            gregorianCalendar.set(2, month - 1);
            gregorianCalendar.set(5, dayOfMonth);
            gregorianCalendar.set(11, hour);
            gregorianCalendar.set(12, minute);
            gregorianCalendar.set(13, second);
            gregorianCalendar.set(14, 0);
            return gregorianCalendar.getTimeInMillis();
        }
    }

    /**
     * Returns null when "key_ops" is absent, and an empty set for an empty array. Null entries are
     * skipped. Each other entry must equal a KeyOperation identifier exactly, or ParseException
     * names the value. Duplicates collapse, and the first-seen order is kept.
     */
    public static LinkedHashSet<KeyOperation> parseKeyOperations(Map<String, Object> map) throws ParseException {
        List stringListMember = getStringListMember("key_ops", map);
        LinkedHashSet<KeyOperation> linkedHashSet = null;
        if (stringListMember != null) {
            linkedHashSet = new LinkedHashSet<>();
            Iterator it = stringListMember.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                if (str != null) {
                    KeyOperation[] values = KeyOperation.values();
                    int length = values.length;
                    int i = 0;
                    KeyOperation keyOperation = null;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        KeyOperation candidate = values[i];
                        if (str.equals(candidate.identifier)) {
                            keyOperation = candidate;
                            break;
                        }
                        i++;
                    }
                    if (keyOperation != null) {
                        linkedHashSet.add(keyOperation);
                    } else {
                        throw new ParseException("Invalid JWK operation: ".concat(str), 0);
                    }
                }
            }
        }
        return linkedHashSet;
    }
}
