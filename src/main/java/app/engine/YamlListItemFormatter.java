/*
 * Function that turns a string into an indented YAML list item in single quotes; for example,
 * "a.com" becomes "    - 'a.com'". INSTANCE and formatter are the same object.
 */
package app.engine;

import kotlin.jvm.functions.Function1;

public final class YamlListItemFormatter extends kotlin.jvm.internal.Lambda implements Function1 {
	public static final YamlListItemFormatter INSTANCE = new YamlListItemFormatter(1);
	public static final YamlListItemFormatter formatter = INSTANCE;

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
