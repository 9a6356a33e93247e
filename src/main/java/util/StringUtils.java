/*
 * Formats phone numbers for display.
 */
package util;

public class StringUtils {

    /**
     * An 11-digit mobile number as 3-4-4 groups (138 0013 8000); anything else as it is.
     */
    public static String formatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            // null becomes an empty string; numbers with spaces, signs or any other length come
            // back unchanged.
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
