/*
 * Cleans a collection of domain strings into an ordered set of lower-case names that pass a shape
 * check, and also holds a fixed set of domain suffixes. normalizeDomains trims each entry,
 * lower-cases it, drops a leading "*." and any outer dots, then keeps only entries matching
 * domainPattern. Entries keep their first-seen order.
 */
package app.engine;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import kotlin.text.Regex;

public abstract class DomainFilter {

	public static final Set<String> chinaDomains = kotlin.collections.SetsKt.setOf(new String[]{
			"baidu.com", "bdstatic.com", "bdimg.com",
			"qq.com", "gtimg.cn", "qpic.cn", "qqimg.com",
			"taobao.com", "tmall.com", "alicdn.com", "mmstat.com", "alipay.com", "alipayobjects.com", "aliyun.com", "aliyuncs.com",
			"weibo.com", "weibo.cn", "sina.com.cn", "sina.cn", "sinaimg.cn", "sinajs.cn",
			"163.com", "126.com", "126.net", "163yun.com",
			"zhihu.com", "zhimg.com",
			"bilibili.com", "hdslb.com", "bilivideo.com",
			"douyin.com", "douyinpic.com", "toutiao.com", "toutiaoimg.com", "bytedns.net",
			"jd.com", "360buyimg.com",
			"meituan.com", "meituan.net",
			"pinduoduo.com", "pddpic.com",
			"xiaohongshu.com", "xhscdn.com",
			"iqiyi.com", "iqiyipic.com", "youku.com", "youkucdn.com",
			"sogou.com", "so.com", "qhimg.com",
			"csdn.net", "cnblogs.com", "jianshu.com",
			"10086.cn", "10010.com", "189.cn",
			"gov.cn", "edu.cn"
	});

	/**
	 * Needs at least one dot-ended label before a final label of 2 to 63 letters, digits or
	 * hyphens, and the match must cover the whole string, so "localhost" or "a b.com" are dropped.
	 */
	public static final Regex domainPattern = new Regex("(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z0-9-]{2,63}");

	public static LinkedHashSet normalizeDomains(Collection collection) {
		m1.h_2.e(collection, "domains");
		LinkedHashSet linkedHashSet = new LinkedHashSet();
		Iterator iterator = collection.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			// Each element is cast to String, so a non-String element throws ClassCastException.
			String trimmed = kotlin.text.StringsKt.trim((String) iterator.next()).toString();
			Locale locale = Locale.ROOT;
			String lowerCase = trimmed.toLowerCase(locale);
			m1.h_2.d(lowerCase, "toLowerCase(...)");
			// "*.example.com" becomes "example.com"; only one wildcard prefix is removed per
			// entry.
			if (lowerCase.startsWith("*.")) {
				lowerCase = lowerCase.substring(2);
				m1.h_2.d(lowerCase, "substring(...)");
			}
			// strip leading and trailing dots
			char[] chars = new char[]{'.'};
			int end = lowerCase.length() - 1;
			boolean startFound = false;
			int start = 0;
			// The scan has two phases: first start moves past leading dots, then end moves back
			// past trailing dots. For example, "..a.com." ends with start=2 and end=6, giving
			// "a.com". An all-dot entry leaves start past end, which gives an empty string that
			// fails the pattern.
			while (start <= end) {
				char charAt = lowerCase.charAt(!startFound ? start : end);
				boolean isDot;
				int k = 0;
				while (true) {
					if (k >= 1) {
						isDot = false;
						break;
					} else if (charAt == chars[k]) {
						isDot = true;
						break;
					} else {
						k++;
					}
				}
				if (!startFound) {
					if (!isDot) {
						startFound = true;
					} else {
						start++;
					}
				} else if (isDot) {
					end--;
				} else {
					break;
				}
			}
			String domain = lowerCase.subSequence(start, end + 1).toString();
			// Entries that fail the pattern are dropped without notice. Entries that become equal
			// after normalising collapse into the first one kept.
			if (domainPattern.matches(domain)) {
				linkedHashSet.add(domain);
			}
		}
		return linkedHashSet;
	}
}
