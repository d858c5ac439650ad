package ru.yandex.parking.net;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

/**
 * A server answer with an error status (4xx, 5xx), as the cause of the request's SpiceException.
 * It is Serializable, so it can travel in an Intent with that exception.
 */
public class HttpNetworkException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final HttpStatus mStatus;
    /** HttpHeaders is not Serializable, so the headers are kept as a plain map. */
    private final LinkedHashMap<String, ArrayList<String>> mHeaders = new LinkedHashMap<String, ArrayList<String>>();
    private String mHttpMessage;
    private ServerError mError;

    /**
     * @param httpMessage the answer's text, or null for a protobuf answer
     * @param error the protobuf answer's error, or null
     */
    public HttpNetworkException(HttpStatus status, HttpHeaders headers, String httpMessage, ServerError error) {
        super(status.value() + " " + status.getReasonPhrase());
        mStatus = status;
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                mHeaders.put(header.getKey(), new ArrayList<String>(header.getValue()));
            }
        }
        mHttpMessage = httpMessage;
        mError = error;
    }

    public HttpStatus getStatus() {
        return mStatus;
    }

    /** A new copy of the answer's headers. */
    public HttpHeaders getHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.putAll(mHeaders);
        return headers;
    }

    public String getHttpMessage() {
        return mHttpMessage;
    }

    public void setHttpMessage(String httpMessage) {
        mHttpMessage = httpMessage;
    }

    public ServerError getError() {
        return mError;
    }

    public void setError(ServerError error) {
        mError = error;
    }

    /**
     * Body of a protobuf error answer: field 1 holds the name of the error code, e.g.
     * "PHONE_NUMEXISTS".
     */
    public static class ServerError implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The lower-cased name of a code is the name of the string resource that explains it. */
        public enum Code {
            UNKNOWN_ERROR, PHONE_NUMEXISTS
        }

        private final Code mCode;

        public ServerError(Code code) {
            mCode = code;
        }

        public Code getCode() {
            return mCode;
        }

        /** An unknown or missing code reads as UNKNOWN_ERROR. */
        public static ServerError parseFrom(byte[] bytes) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(bytes);
            Code code = Code.UNKNOWN_ERROR;
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // field 1, length-delimited
                if (tag == 10) {
                    String name = in.readString();
                    for (Code c : Code.values()) {
                        if (c.name().equals(name)) {
                            code = c;
                        }
                    }
                } else {
                    in.skipField(tag);
                }
            }
            return new ServerError(code);
        }
    }
}
