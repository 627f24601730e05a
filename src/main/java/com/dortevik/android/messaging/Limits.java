/*
 * Mutable holder of storage and monthly usage quotas, produced by native parseLimits and delivered
 * through MessagingListener.onLimits.
 */
package com.dortevik.android.messaging;

public class Limits {
    public long storageLimit = 0;
    public long storageUsed = 0;
    public long monthlyLimit = 0;
    public long monthlyUsed = 0;
    public String monthlyStartDate;
    public int monthlyStartDay = 0;
    public String monthlyBillingCycleStart;
    public String monthlyBillingCycleEnd;
}
