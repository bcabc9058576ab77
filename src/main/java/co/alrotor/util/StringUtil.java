package co.alrotor.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * longDateTimeStamp must not be null; "h:mma" gives e.g. "3:05PM" with the AM/PM text from the
     * default locale.
     */
    public static String timeToString(Long longDateTimeStamp, boolean is24h) {
        Timestamp time = new Timestamp(longDateTimeStamp);
        Date date = new Date(time.getTime());
        String pattern = is24h ? "HH:mm" : "h:mma";
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Returns noTimeStamp for null. Example: 125000 ms gives "02:05". Minutes are not capped at
     * 59, so 3900000 ms gives "65:00".
     */
    public static String millisToMinutesSecondsString(String noTimeStamp, Long timestamp) {
        return timestamp == null ? noTimeStamp : String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timestamp),
                TimeUnit.MILLISECONDS.toSeconds(timestamp) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timestamp))
        );
    }

    /**
     * Checks if a CharSequence is whitespace, empty ("") or null.
     *
     * <pre>
     * StringUtil.isBlank(null)      = true
     * StringUtil.isBlank("")        = true
     * StringUtil.isBlank(" ")       = true
     * StringUtil.isBlank("bob")     = false
     * StringUtil.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence cs) {
        final int strLen = cs == null ? 0 : cs.length();
        if (strLen == 0) {
            return true;
        }
        // Character.isWhitespace is false for non-breaking spaces, so a string of them is not
        // blank.
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
