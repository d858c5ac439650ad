/* Stand-in for the payment SDK's form encoder: parameters as an
   application/x-www-form-urlencoded UTF-8 body; a parameter with no value is left out. */
package com.yandex.money.api.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParametersBuffer {
    private Map<String, String> mParameters;

    public ParametersBuffer setParameters(Map<String, String> parameters) {
        mParameters = parameters;
        return this;
    }

    public byte[] prepareBytes() {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : mParameters.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
