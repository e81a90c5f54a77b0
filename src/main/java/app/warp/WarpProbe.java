/*
 * Immutable result of one exit-status check: a fetched flag, four non-null text fields (ip, loc,
 * colo, warp) and a nullable error, with equality over all six. isWarpActive reduces it to a
 * yes-or-no answer.
 */
package app.warp;

public final class WarpProbe {
    public final String colo;
    public final String error;
    public final boolean fetched;
    public final String ip;
    public final String loc;
    public final String warp;

    public WarpProbe(boolean z, String str, String str2, String str3, String str4, String str5) {
        m1.h_2.e(str, "ip");
        m1.h_2.e(str2, "loc");
        m1.h_2.e(str3, "colo");
        m1.h_2.e(str4, "warp");
        this.fetched = z;
        this.ip = str;
        this.loc = str2;
        this.colo = str3;
        this.warp = str4;
        this.error = str5;
    }

    /**
     * Mask bits pick defaults: 2 for ip, 4 for loc, 8 for colo and 0x10 for warp give "", and 0x20
     * gives a null error. Bit 1 is never checked, so fetched always comes from the argument.
     * Example: mask 0x3E with true gives fetched true, four empty strings and a null error.
     */
    public WarpProbe(boolean z, String str, String str2, String str3, String str4, String str5, int i) {
        this(z, (i & 2) != 0 ? "" : str, (i & 4) != 0 ? "" : str2, (i & 8) != 0 ? "" : str3, (i & 0x10) != 0 ? "" : str4,
                (i & 0x20) != 0 ? null : str5);
    }

    /**
     * Needs a successful fetch and a non-blank ip; an empty warp counts as on, otherwise only "on"
     * in any letter case passes. Example: warp "off" gives false, while warp "" with ip set gives
     * true.
     */
    public final boolean isWarpActive() {
        return this.fetched && !kotlin.text.StringsKt.isBlank(this.ip) && (this.warp.length() <= 0 || this.warp.equalsIgnoreCase("on"));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WarpProbe)) {
            return false;
        }
        WarpProbe warpProbe = (WarpProbe) obj;
        return this.fetched == warpProbe.fetched && m1.h_2.a(this.ip, warpProbe.ip) && m1.h_2.a(this.loc, warpProbe.loc) && m1.h_2.a(this.colo, warpProbe.colo) && m1.h_2.a(this.warp, warpProbe.warp) && m1.h_2.a(this.error, warpProbe.error);
    }

    @Override
    public final int hashCode() {
        // The fields are mixed in declaration order, each step times 31, and a null error adds 0.
        int m = Boolean.hashCode(this.fetched) * 31;
        m = (this.ip.hashCode() + m) * 31;
        m = (this.loc.hashCode() + m) * 31;
        m = (this.colo.hashCode() + m) * 31;
        m = (this.warp.hashCode() + m) * 31;
        String str = this.error;
        return m + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "WarpProbe(fetched=" + this.fetched + ", ip=" + this.ip + ", loc=" + this.loc + ", colo=" + this.colo + ", warp=" + this.warp + ", error=" + this.error + ")";
    }
}
