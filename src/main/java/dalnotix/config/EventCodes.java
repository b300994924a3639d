/*
 * Defines integer event code constants whose values match the numbers in their names; the class
 * holds no state or logic.
 */
package dalnotix.config;

/**
 * 整型代码常量
 */
public class EventCodes {
    /**
     * As compile-time constants these values are inlined into code that reads them, so a changed
     * value needs those users recompiled.
     */
    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_11 = 11;

    public static final int CODE_12 = 12;

    public static final int CODE_13 = 13;

    public static final int CODE_14 = 14;

    public static final int CODE_15 = 15;

    public static final int CODE_16 = 16;

    /**
     * Values jump from 16 to 97, so the codes do not form a contiguous range.
     */
    public static final int CODE_97 = 97;

    public static final int CODE_98 = 98;

    public static final int CODE_100 = 100;

    public static final int CODE_101 = 101;

    public static final int CODE_102 = 102;

    public static final int CODE_103 = 103;

    public static final int CODE_104 = 104;

    public static final int CODE_105 = 105;

    public static final int CODE_106 = 106;

    public static final int CODE_107 = 107;


}
