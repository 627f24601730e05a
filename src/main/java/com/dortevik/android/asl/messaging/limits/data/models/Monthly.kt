/*
 * Gson model of monthly SMS usage: the count used, the billing cycle start and end, and the
 * account monthly limit with its start date and day. The dates stay raw strings and are not
 * parsed, and every field is nullable.
 */
package com.dortevik.android.asl.messaging.limits.data.models

import com.google.gson.annotations.SerializedName

class Monthly(

    @SerializedName("used")
    val used: Int? = null,

    @SerializedName("billing_cycle_end")
    val billingCycleEnd: String? = null,

    @SerializedName("billing_cycle_start")
    val billingCycleStart: String? = null,

    @SerializedName("account_sms_monthly_limit")
    val accountSmsMonthlyLimit: Int? = null,

    @SerializedName("account_sms_monthly_limit_start_date")
    val accountSmsMonthlyLimitStartDate: String? = null,

    @SerializedName("account_sms_monthly_limit_start_day")
    val accountSmsMonthlyLimitStartDay: Int? = null

)
