/*
 * Serializes protobuf lite messages to bytes or Base64 text and back, finding each message type's
 * parser through its static getDefaultInstance method by reflection. Methods named Unsafe swallow
 * failures and return a fallback instead of throwing; the others let the exceptions reach the
 * caller.
 */
package ru.yandex.parking.util;

import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Protos {
    public static final String INSTANCE_METHOD = "getDefaultInstance";

    public static <T extends MessageLite> T defaultInstanceUnsafe(Class<T> type) {
        T instance = null;

        try {
            Method instanceMethod = type.getMethod(INSTANCE_METHOD);
            // The method is static, so the receiver is null; on any failure the exception is
            // dropped and instance stays null.
            instance = (T) instanceMethod.invoke(null);
        } catch (Exception e) {}
        return instance;
    }

    public static <T extends MessageLite> T defaultInstance(Class<T> type) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        final Method instanceMethod = type.getMethod(INSTANCE_METHOD);
        T instance = (T) instanceMethod.invoke(null);
        return instance;
    }

    public static <T extends MessageLite> String toStringUnsafe(T data) {
        // Base64.DEFAULT output can contain line breaks, and fromStringUnsafe decodes with the
        // same flag.
        final String encodedData = Base64.encodeToString(data.toByteArray(), Base64.DEFAULT);
        return encodedData;
    }

    public static <T extends MessageLite> T fromStringUnsafe(String encodedData, T instance) {
        final Parser<? extends T> parser = (Parser<? extends T>) instance.getParserForType();
        // If the bytes are not a valid message, this passed instance itself is returned.
        T parsedData = instance;
        try {
            final byte[] rawData = Base64.decode(encodedData, Base64.DEFAULT);
            parsedData = parser.parseFrom(rawData);
        } catch (InvalidProtocolBufferException e) {}
        return parsedData;
    }

    public static <T extends MessageLite> T fromStringUnsafe(String encodedData, Class<T> type) {
        // Resolves the default instance by reflection, which is null if the lookup fails, then
        // delegates to the instance overload.
        return fromStringUnsafe(encodedData, defaultInstanceUnsafe(type));
    }

    public static <T extends MessageLite> byte[] toBytes(T data) {
        return data.toByteArray();
    }

    public static <T extends MessageLite> T fromBytes(byte[] rawData, Class<T> type) throws IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InvalidProtocolBufferException {
        final T instance = defaultInstance(type);
        // Unlike the string variant, any lookup or parse failure is thrown to the caller.
        final Parser<? extends T> parser = (Parser<? extends T>) instance.getParserForType();
        return parser.parseFrom(rawData);
    }
}
