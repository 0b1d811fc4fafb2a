package com.drarerio.photos360.FrameUtils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Server addresses and the time helpers behind the lists' "posted ... ago" texts. */
public class StringUtils {
    /** This machine, where the server stand-in (stubs/server) listens. */
    public static final String SERVER_URL = "http://localhost:8080";
    public static final String BASE_URL = SERVER_URL + "/photos360";
    public static final String IMAGE_BASE_URL = BASE_URL + "/uploads/";
    public static final String DRARERIO_BASE_URL = SERVER_URL + "/drarerio";
    public static final String sendVid_base_url = DRARERIO_BASE_URL + "/videos/";

    /** The date in the given SimpleDateFormat pattern, or null when it does not parse. */
    public static Date ConvertToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The age of a post at the given time, e.g. "just now", "5 minutes ago", "2 days ago". */
    public static String getFormattedRelativeTime(Date post, Date now) {
        if (post == null || now == null) {
            return "";
        }
        long minutes = (now.getTime() - post.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return ago(minutes, "minute");
        } else if (minutes < 60 * 24) {
            return ago(minutes / 60, "hour");
        }
        return ago(minutes / (60 * 24), "day");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
