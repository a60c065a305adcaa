/*
 * Returns a random UUID as 32 hex characters, with the hyphens removed.
 */
package org.mitatix.utils.helper;

import java.util.UUID;

public class UuidUtils {
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
