package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject66
import com.dortevik.asl.main.mattermost.models.MMJob
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are relative, so they resolve against the Retrofit base URL. Null page or perPage values
 * are left out of the query, so the server's defaults apply. For example, page = 2 and perPage =
 * 50 send "?page=2&per_page=50". Path values such as jobId and type are percent-encoded, so a "/"
 * inside them cannot add a path segment.
 */
interface JobsApi {

    /**
     * Creates a new job.
     * @param mmInlineObject66 The job to create.
     * @return [Call]<[MMJob]>
     */
    @POST("jobs")
    fun createJob(
        @Body mmInlineObject66: MMInlineObject66
    ): Call<MMJob>


    /**
     * Get a list of all jobs according to the page and count query parameters.
     * @param page  (optional)
     * @param perPage  (optional)
     * @return [Call]<[List]<[MMJob]>>
     */
    @GET("jobs")
    fun getJobs(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMJob>>


    /**
     * Get a list of all jobs of a certain type according to the page and count query parameters.
     * @param type The job type
     * @param page  (optional)
     * @param perPage  (optional)
     * @return [Call]<[List]<[MMJob]>>
     */
    @GET("jobs/type/{type}")
    fun getJobsByType(
        @Path("type") type: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMJob>>


    /**
     * Download a job&#39;s associated file.
     * @param jobId Job GUID
     * @return [Call]<[Unit]>
     */
    @GET("jobs/{job_id}/download")
    fun downloadJob(
        @Path("job_id") jobId: String
    ): Call<Unit>


    /**
     * Get a job.
     * @param jobId Job GUID
     * @return [Call]<[MMJob]>
     */
    @GET("jobs/{job_id}")
    fun getJob(
        @Path("job_id") jobId: String
    ): Call<MMJob>


    /**
     * Cancel a job.
     * @param jobId Job GUID
     * @return [Call]<[MMStatusOK]>
     */
    @POST("jobs/{job_id}/cancel")
    fun cancelJob(
        @Path("job_id") jobId: String
    ): Call<MMStatusOK>


}
