package catalog;

import app.warp.AppItem;

/** Finds the endpoint entry saved under an id (the NAT64 prefix setting). */
public final class AppItemLookup {
    private AppItemLookup() {
    }

    /** The entry whose id is the given one; DIRECT when none is, as for the default "direct". */
    public static AppItem find(String id) {
        for (AppItem item : AppItem.values()) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return AppItem.DIRECT;
    }
}
