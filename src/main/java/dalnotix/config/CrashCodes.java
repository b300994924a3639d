/*
 * Groups integer code constants as public static final ints whose values equal the numbers in
 * their names, so callers pass and compare plain ints. The class has no state or methods and only
 * supplies these values.
 */
package dalnotix.config;

/**
 * CrashSDK整型代码常量
 */
public class CrashCodes {
    /**
     * Each constant is a compile-time constant, so javac copies its value into every class that
     * uses it. A changed value takes effect there only after those classes are recompiled.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    /**
     * CODE_101 sits between CODE_2 and CODE_3 in declaration order, but order has no effect on
     * values, so it is still 101.
     */
    public static final int CODE_101 = 101;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_29 = 29;
    public static final int CODE_30 = 30;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_100 = 100;
    public static final int CODE_102 = 102;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;

}
