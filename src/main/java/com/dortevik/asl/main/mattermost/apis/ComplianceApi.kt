package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMCompliance
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Compliance
 *
 */
interface ComplianceApi {
    /**
     * Create a job for a compliance report
     * Create and save a compliance report.
     */
    @POST("compliance/reports")
    fun createComplianceReport (): Call<MMCompliance>

    /**
     * Download a compliance report.
     * Downloads the result of a compliance report.
     */
    @GET("compliance/reports/{report_id}/download")
    fun downloadComplianceReport (@Path("report_id") reportId: String): Call<Unit>

    /**
     * Get a compliance report
     * Get a compliance report.
     */
    @GET("compliance/reports/{report_id}")
    fun getComplianceReport (@Path("report_id") reportId: String): Call<MMCompliance>

    /**
     * Get compliance reports
     * Get a list of compliance reports previously generated and saved.
     */
    @GET("compliance/reports")
    fun getComplianceReports (@Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<List<MMCompliance>>
}
