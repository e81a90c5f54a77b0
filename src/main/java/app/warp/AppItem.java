package app.warp;

import com.bravinex.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The exit endpoints. id is the value stored as the NAT64 prefix setting: "direct" for Cloudflare's
 * anycast, otherwise the NAT64 /96 in front of the WARP endpoint.
 */
public enum AppItem {
    DIRECT("direct", "Direct", R.string.endpoint_direct_desc, R.string.endpoint_direct_tier),
    US_FREMONT("2602:fc59:b0:64::/96", "US Fremont", R.string.endpoint_fremont_desc, R.string.endpoint_fremont_tier);

    public static final EnumEntries<AppItem> entries = EnumEntriesKt.enumEntries(values());
    public final String id;
    public final String label;
    public final int descriptionRes;
    public final int tierRes;

    AppItem(String id, String label, int descriptionRes, int tierRes) {
        this.id = id;
        this.label = label;
        this.descriptionRes = descriptionRes;
        this.tierRes = tierRes;
    }
}
