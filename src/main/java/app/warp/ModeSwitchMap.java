package app.warp;

/**
 * Maps {@link RoutingMode} ordinals to the case indices used by switch statements.
 */
public abstract class ModeSwitchMap {
    /**
     * Indexed by RoutingMode ordinal: ordinal 2 maps to case 1, ordinal 1 to case 2, ordinal 0 to
     * case 3.
     */
    public static final int[] $SwitchMap$app$warp$RoutingMode;

    static {
        int[] map = new int[RoutingMode.values().length];
        try {
            map[2] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[0] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$warp$RoutingMode = map;
    }
}
