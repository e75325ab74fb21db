/*
 * Pairs a result code with one untyped payload, which callers read back as text, by an unchecked
 * cast, or by a checked cast to a given class.
 */
package com.s1.lib.plugin;

/**
 * Result of a plugin call: a code and one payload (a String, a map, a JSON object, an error ...).
 */
public class PluginResult2 {

    public enum ResultCode {
        OK, ERROR, CANCEL
    }

    private final ResultCode code;
    private final Object data;

    public PluginResult2(ResultCode code) {
        this(code, null);
    }

    public PluginResult2(ResultCode code, Object data) {
        this.code = code;
        this.data = data;
    }

    public ResultCode getResultCode() {
        return code;
    }

    /**
     * The payload as text, or null when there is none.
     */
    public String getMessage() {
        return data == null ? null : String.valueOf(data);
    }

    /**
     * The payload as it was given, typed by the caller's target.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) data;
    }

    public <T> T getData(Class<T> type) {
        // Class.cast fails here on a mismatch and passes a null payload through as null.
        return type.cast(data);
    }
}
