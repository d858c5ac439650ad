/*
 * Appends query parameters from a map to a URI template using Spring's UriComponentsBuilder,
 * skipping empty values unless told to keep them.
 */
package ru.yandex.parking.util;

import java.util.Map;

import org.springframework.web.util.UriComponentsBuilder;

public class Uris {

    /**
     * Expand query with params.
     */
    public static String expandQuery(final String uriTemplate, final Map<String, ?> queryParams) {
        return expandQuery(uriTemplate, queryParams, false);
    }
    public static String expandQuery(final String uriTemplate, final Map<String, ?> queryParams, boolean withEmptyValues) {
        String uri = uriTemplate;
        // A null map returns the template unchanged.
        if (queryParams != null) {
            final UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(uriTemplate);
            for (final Map.Entry<String, ?> entry : queryParams.entrySet()) {
                final String key = entry.getKey();
                final Object value = (entry.getValue() != null) ? entry.getValue() : null;
                final String val = (value != null) ? value.toString() : null;
                // Parsed as (val != null && withEmptyValues) || !Strs.isNullOrEmpty(val): a
                // non-null value is kept when withEmptyValues is set, and otherwise only when
                // Strs.isNullOrEmpty rejects it.
                if (val != null && withEmptyValues || !Strs.isNullOrEmpty(val)) {
                    builder.queryParam(key, val);
                }
            }
            uri = builder.build().toUriString();
        }
        return uri;
    }
}
