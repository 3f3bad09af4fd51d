/*
 * Formats epoch milliseconds as month-day hour:minute, parses "yyyy/MM/dd HH:mm:ss" text back to
 * milliseconds, and renders a minute count as hours and minutes; failures give "" or 0.
 */
package com.elriza.showchat.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String formatTime(long times){

        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe; it
            // uses the default time zone and locale.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            return format.format(times);
        }catch (Exception e){
            return "";
        }

    }

    public static long parseTime(String time){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            Date date = format.parse(time);

            return date.getTime();
        } catch (Exception e) {
            // A parse failure returns 0, which callers cannot tell apart from the epoch itself.
            return 0;
        }

    }


    public static String formatRemainingDuration(int duration){
        String time = "";
        if(duration > 0){
            time += "剩余视频时间";
            // duration is in minutes: 125 gives "剩余视频时间2时5分", 120 omits the minutes part, and 0 or
            // less gives "".
            int hour = duration / 60;
            int minutes = duration % 60;
            if(hour > 0){
                time = time + hour + "时";
            }

            if(minutes > 0){
                time = time + minutes + "分";
            }

        }

        return time;
    }
}
