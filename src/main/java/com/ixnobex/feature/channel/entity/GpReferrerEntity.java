package com.ixnobex.feature.channel.entity;

/**
 * One answer of the Install Referrer service: its response code, the referrer, and the click and
 * install-begin times in ms.
 */
public class GpReferrerEntity {
    public final int responseCode;
    public final String referrer;
    public final long clickTime;
    public final long installTime;

    public GpReferrerEntity(int responseCode, String referrer, long clickTime, long installTime) {
        this.responseCode = responseCode;
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
    }

    public String getReferrer() {
        return referrer;
    }
}
