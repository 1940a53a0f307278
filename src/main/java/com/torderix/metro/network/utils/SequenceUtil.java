/*
 * Creates a new SimpleDateFormat on every call, so threads never share the formatter, which is not
 * thread-safe.
 */
package com.torderix.metro.network.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 请求流水号：时间（精确到毫秒）加 6 位随机数
 */
public class SequenceUtil {

    private static final Random RANDOM = new Random();

    public static String genSequence() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // nextInt(1000000) gives 0 to 999999, and %06d pads 42 to 000042, so every sequence is 17
        // time digits followed by 6 random digits.
        return time + String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }
}
