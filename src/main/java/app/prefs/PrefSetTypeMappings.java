/*
 * Maps each PrefType ordinal to a case number from 1 to 5. STRING is not assigned, so its entry
 * keeps the array default of 0.
 */
package app.prefs;

public final class PrefSetTypeMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[PrefType.values().length];

    static {
        $EnumSwitchMapping$0[PrefType.BOOLEAN.ordinal()] = 1;
        $EnumSwitchMapping$0[PrefType.INT.ordinal()] = 2;
        $EnumSwitchMapping$0[PrefType.LONG.ordinal()] = 3;
        $EnumSwitchMapping$0[PrefType.FLOAT.ordinal()] = 4;
        $EnumSwitchMapping$0[PrefType.STRING_SET.ordinal()] = 5;
    }

}
