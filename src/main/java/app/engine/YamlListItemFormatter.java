package app.engine;

import l1.l_2;

public final class YamlListItemFormatter extends m1.i implements l_2 {
	public static final YamlListItemFormatter INSTANCE = new YamlListItemFormatter(1);

	public YamlListItemFormatter(int arity) {
		super(arity);
	}

	@Override
	public final Object invoke(Object obj) {
		String str = (String) obj;
		m1.h_2.e(str, "it");
		return "    - '" + str + "'";
	}
}
