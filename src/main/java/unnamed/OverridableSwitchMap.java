/*
 * Lookup table indexed by OverrideResult ordinal: OVERRIDABLE maps to 1 and every other constant
 * to 0.
 */
package unnamed;

public abstract class OverridableSwitchMap {
    public static final int[] $SwitchMap$unnamed$OverrideResult;

    static {
        int[] switchMap = new int[OverrideResult.values().length];
        switchMap[OverrideResult.OVERRIDABLE.ordinal()] = 1;
        $SwitchMap$unnamed$OverrideResult = switchMap;
    }
}
