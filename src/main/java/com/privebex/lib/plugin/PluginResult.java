/*
 * Carries a plugin call's outcome to its handler. The constructors and setRawMessage all classify
 * the message into a type code that callers can read. from and asObject round-trip a bean through
 * a Gson JsonObject.
 */
package com.privebex.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Outcome of a plugin call: a status and an optional message, which is a String, a JsonObject
 * (message type 2) or any other object.
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL, CREATED_ORDER, WAIT
    }

    private static final int MESSAGE_TYPE_NONE = 0;
    private static final int MESSAGE_TYPE_STRING = 1;
    private static final int MESSAGE_TYPE_JSON = 2;
    private static final int MESSAGE_TYPE_OBJECT = 3;

    private final Status status;
    private Object message;
    private int messageType;

    /**
     * The message stays null and the type stays 0.
     */
    public PluginResult(Status status) {
        this.status = status;
    }

    public PluginResult(Status status, String message) {
        // The cast selects the Object constructor, so the String and JsonObject forms share one
        // classification path.
        this(status, (Object) message);
    }

    public PluginResult(Status status, JsonObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, Object message) {
        this.status = status;
        setRawMessage(message);
    }

    /** An OK result carrying the bean as JSON; read it back with {@link #asObject(Class)}. */
    public static PluginResult from(Object bean) {
        // getAsJsonObject needs a bean that serialises to a JSON object; null or a primitive makes
        // it throw.
        return new PluginResult(Status.OK, new Gson().toJsonTree(bean).getAsJsonObject());
    }

    /** The JSON (or JSON text) message read into the given class. */
    public <T> T asObject(Class<T> clazz) {
        Gson gson = new Gson();
        if (message instanceof JsonElement) {
            return gson.fromJson((JsonElement) message, clazz);
        }
        // A message that is not JSON is parsed from its string form, so a String holding JSON text
        // also reads back.
        return message == null ? null : gson.fromJson(message.toString(), clazz);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as text: a String as is, anything else as its string form. */
    public String getMessage() {
        return message == null ? null : message.toString();
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getRawMessage() {
        return message;
    }

    /**
     * A String is tested before the catch-all, and a JsonArray or any other JsonElement that is
     * not a JsonObject falls to type 3, not 2.
     */
    public void setRawMessage(Object message) {
        this.message = message;
        if (message == null) {
            messageType = MESSAGE_TYPE_NONE;
        } else if (message instanceof String) {
            messageType = MESSAGE_TYPE_STRING;
        } else if (message instanceof JsonObject) {
            messageType = MESSAGE_TYPE_JSON;
        } else {
            messageType = MESSAGE_TYPE_OBJECT;
        }
    }
}
