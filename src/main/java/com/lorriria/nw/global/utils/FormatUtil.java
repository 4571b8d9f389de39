/*
 * Pulls numbers out of display text such as prices. getIntValue and getDoubleValue parse the first
 * run of digits, and getStringValue returns the text left once that run is removed. All three scan
 * left to right: they skip leading non-digits and stop at the first character that ends the run.
 * Any text that fails to parse yields 0.
 */
package com.lorriria.nw.global.utils;

public class FormatUtil {

    public static int getIntValue(String str) {
        int amount = 0;
        if (str == null || str.length() == 0) {
            return amount;
        }
        StringBuffer stringBuffer = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char charValue = chars[i];
            if (charValue >= '0' && charValue <= '9') {
                stringBuffer.append(charValue);
            } else {
                // Commas are dropped wherever they appear, so "1,234 coins" parses as 1234.
                if (charValue == ',') {
                    continue;
                }
                // Non-digits before the first digit are skipped; the first one after a digit ends
                // the number. Example: "$12.50" gives 12.
                if (stringBuffer.length() != 0) {
                    break;
                }
            }
        }
        try {
            // Input with no digits (empty buffer) or a value beyond int range throws and leaves 0.
            // Examples: "abc" and "99999999999".
            amount = Integer.parseInt(stringBuffer.toString());
        } catch (Exception ex) {
        }
        return amount;
    }

    public static double getDoubleValue(String str) {
        double amount = 0;
        if (str == null || str.length() == 0) {
            return amount;
        }
        StringBuffer stringBuffer = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char charValue = chars[i];
            if (charValue >= '0' && charValue <= '9') {
                stringBuffer.append(charValue);
            } else if (charValue == '.') {
                // A point before any digit is skipped, so ".5" reads as 5, not 0.5.
                if (stringBuffer.length() == 0) {
                    continue;
                }
                // Only one point is kept; a second point ends the run, so "1.2.3" gives 1.2.
                if (stringBuffer.indexOf(".") == -1) {
                    stringBuffer.append(charValue);
                } else {
                    break;
                }
            } else {
                // Unlike getIntValue, a comma here ends the number, so "1,234.5" gives 1.
                if (stringBuffer.length() == 0) {
                    continue;
                }
                break;
            }
        }
        try {
            // A trailing point still parses, so "12." gives 12.0. An empty buffer throws and
            // leaves 0.
            amount = Double.parseDouble(stringBuffer.toString());
        } catch (Exception ex) {
        }
        return amount;
    }

    /**
     * Uses the same scan as getDoubleValue; null or empty input is returned unchanged.
     */
    public static String getStringValue(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        if (str == null || str.length() == 0) {
            return str;
        }

        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char charValue = chars[i];
            if (charValue >= '0' && charValue <= '9') {
                stringBuffer.append(charValue);
            } else if (charValue == '.') {
                if (stringBuffer.length() == 0) {
                    continue;
                }
                if (stringBuffer.indexOf(".") == -1) {
                    stringBuffer.append(charValue);
                } else {
                    break;
                }
            } else {
                if (stringBuffer.length() == 0) {
                    continue;
                }
                break;
            }
        }
        try {
            Double.parseDouble(stringBuffer.toString());
        } catch (Exception ex) {
        }
        // replace removes every occurrence of the numeric text, not just the first. Example:
        // "$12.50 USD" gives "$ USD". With no digits the buffer is empty and the string comes back
        // as it was.
        return str.replace(stringBuffer.toString(), "");
    }


}
