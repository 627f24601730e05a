package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMAddress
import com.dortevik.asl.main.mattermost.models.MMCloudCustomer
import com.dortevik.asl.main.mattermost.models.MMInlineObject110
import com.dortevik.asl.main.mattermost.models.MMInvoice
import com.dortevik.asl.main.mattermost.models.MMPaymentSetupIntent
import com.dortevik.asl.main.mattermost.models.MMProduct
import com.dortevik.asl.main.mattermost.models.MMSubscription
import com.dortevik.asl.main.mattermost.models.MMSubscriptionStats

import kotlin.Unit

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface CloudApi {

    /**
     * Confirm a stripe payment
     *
     * @param stripeSetupIntentId  (optional)
     * @return Call&lt;Unit&gt;
     */
    @Multipart
    @POST("cloud/payment/confirm")
    fun confirmCustomerPayment(
        @Part("stripe_setup_intent_id") stripeSetupIntentId: String? = null
    ): Call<Unit>

    /**
     * Creates a setup intent for a payment using Stripe
     *
     * @return Call&lt;MMPaymentSetupIntent&gt;
     */
    @POST("cloud/payment")
    fun createCustomerPayment(): Call<MMPaymentSetupIntent>

    /**
     * Get cloud customer
     *
     * @return Call&lt;MMCloudCustomer&gt;
     */
    @GET("cloud/customer")
    fun getCloudCustomer(): Call<MMCloudCustomer>

    /**
     * Get cloud products
     *
     * @return Call&lt;List<MMProduct>&gt;
     */
    @GET("cloud/products")
    fun getCloudProducts(): Call<List<MMProduct>>

    /**
     * Get an invoice PDF for a subscription.
     *
     * @param invoiceId The invoice ID (required)
     * @return Call&lt;Unit&gt;
     */
    @GET("cloud/subscription/invoices/{invoice_id}/pdf")
    fun getInvoiceForSubscriptionAsPdf(
        @Path("invoice_id") invoiceId: String
    ): Call<Unit>

    /**
     * Get subscription invoices
     *
     * @return Call&lt;List<MMInvoice>&gt;
     */
    @GET("cloud/subscription/invoices")
    fun getInvoicesForSubscription(): Call<List<MMInvoice>>

    /**
     * Get subscription
     *
     * @return Call&lt;MMSubscription&gt;
     */
    @GET("cloud/subscription")
    fun getSubscription(): Call<MMSubscription>

    /**
     * Get subscription statistics
     *
     * @return Call&lt;MMSubscriptionStats&gt;
     */
    @GET("cloud/subscription/stats")
    fun getSubscriptionStats(): Call<MMSubscriptionStats>

    /**
     * Handles a webhook event from the Customer Web Server
     *
     * @return Call&lt;Unit&gt;
     */
    @POST("cloud/webhook")
    fun postEndpointForCwsWebhooks(): Call<Unit>

    /**
     * Sends an admin upgrade request email
     *
     * @return Call&lt;Unit&gt;
     */
    @POST("cloud/subscription/limitreached/invite")
    fun sendAdminUpgradeRequestEmail(): Call<Unit>

    /**
     * Sends an admin upgrade request email on join
     *
     * @return Call&lt;Unit&gt;
     */
    @POST("cloud/subscription/limitreached/join")
    fun sendAdminUpgradeRequestEmailOnJoin(): Call<Unit>

    /**
     * Update cloud customer info
     *
     * @param mmInlineObject110 The customer information to update (required)
     * @return Call&lt;MMCloudCustomer&gt;
     */
    @PUT("cloud/customer")
    fun updateCloudCustomer(
        @Body mmInlineObject110: MMInlineObject110
    ): Call<MMCloudCustomer>

    /**
     * Update cloud customer address
     *
     * @param mmAddress The new address with which to update the customer's address (required)
     * @return Call&lt;MMCloudCustomer&gt;
     */
    @PUT("cloud/customer/address")
    fun updateCloudCustomerAddress(
        @Body mmAddress: MMAddress
    ): Call<MMCloudCustomer>
}
