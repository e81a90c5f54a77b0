/*
 * Lookup table sized to the RoutingMode count; index 2 maps to case 1 and every other index stays
 * 0.
 */
package app.engine;

import app.warp.RoutingMode;

public abstract class ProxyModeSwitchMap {
	public static final int[] $SwitchMap$app$core$ProxyMode;

	static {
		int[] map = new int[RoutingMode.values().length];
		try {
			map[2] = 1;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$app$core$ProxyMode = map;
	}
}
