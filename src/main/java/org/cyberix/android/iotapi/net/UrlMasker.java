/*
 * Strips the query string from a URL and replaces sensitive path segments with a fixed mask, using
 * the ordered rule table maskRules. Each rule pairs a segment pattern, matched against the end of
 * the path, with the pattern indexes to mask. The first matching rule wins, and an empty index
 * list returns the path unmasked. A separate static holder, masker, is exposed through getMasker
 * for MaskerSupplier.
 */
package org.cyberix.android.iotapi.net;

import app.accounts.AccountRepository;
import kotlin.Pair;

/**
 * Маскирует в url конфиденциальные данные фиксированной маской.
 */
public abstract class UrlMasker {
    /**
     * The account broker; DeferredInitStep sets it at start, and getMasker reads it.
     */
    public static volatile AccountRepository masker;

    public static AccountRepository getMasker() {
        return masker;
    }

    /**
     * Отбрасывает query-часть и маскирует сегменты пути по первому подходящему
     * шаблону. Шаблон сопоставляется с концом пути.
     */
    public static String maskUrl(final String url) {
        // Empty input is returned at once; a null url throws NullPointerException.
        if (url.isEmpty()) {
            return url;
        }

        // Removes everything from the first ? onward, so the rules never see query parameters.
        final String path = url.replaceFirst("\\?.*$", "");

        // Limit -1 keeps trailing empty segments, so a trailing slash adds an empty last segment
        // that shifts the end-aligned match.
        final String[] parts = path.split("/", -1);
        masking:
        for (final Pair maskRule : maskRules) {
            final String[] pattern = (String[]) maskRule.getFirst();
            // Offset aligns the pattern with the last segments; e.g. /api/v1/users/firebase/abc
            // splits into 6 parts with a leading empty one, so offset is 1.
            final int offset = parts.length - pattern.length;
            if (offset < 0) {
                // не подходит
                continue;
            }

            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i] == null) {
                    // может быть что угодно
                    continue;
                }

                if (pattern[i].equals(parts[offset + i])) {
                    // совпало
                    continue;
                }

                // не подходит
                continue masking;
            }

            final int[] masked = (int[]) maskRule.getSecond();
            // An empty index list stops the search and returns the path unmasked; the add rules
            // rely on this and on coming before the null-segment rules.
            if (masked.length == 0) {
                return path;
            }

            // маскируем
            for (final int index : masked) {
                // Indexes are relative to the pattern, so offset shifts them into parts; e.g.
                // index 4 with offset 1 masks parts[5], the token segment.
                parts[index + offset] = "<скрыто>";
            }

            return String.join("/", parts);
        }

        return path;
    }

    /**
     * Список URL шаблонов с конфиденциальными сегментами.
     * <p>
     * {@code null} в шаблоне совпадает с любым сегментом.
     */
    public static final Pair[] maskRules = {
            // FCM
            new Pair<>(
                    new String[]{"api", "v1", "users", "firebase", "add"},
                    new int[0]
            ),
            new Pair<>(
                    new String[]{"api", "v1", "users", "firebase", null},
                    new int[]{4}
            ),

            // HMS
            new Pair<>(
                    new String[]{"api", "v1", "users", "huaweiPushToken", "add"},
                    new int[0]
            ),
            new Pair<>(
                    new String[]{"api", "v1", "users", "huaweiPushToken", null},
                    new int[]{4}
            ),

            // особый кейс
            new Pair<>(
                    new String[]{"api", "v1", "user", "deleteyourself", "confirm", null, null},
                    new int[]{5}
            ),
    };
}
