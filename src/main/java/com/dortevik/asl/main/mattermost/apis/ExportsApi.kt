package com.dortevik.asl.main.mattermost.apis

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Exports
 *
 */
interface ExportsApi {
    /**
     * Delete Export
     * Deletes the export with the given export_name.
     */
    @DELETE("exports/{export_name}")
    fun deleteExport (@Path("export_name") exportName: String): Call<Unit>

    /**
     * Download Export
     * Downloads the export with the given export_name.
     */
    @GET("exports/{export_name}")
    fun downloadExport (@Path("export_name") exportName: String): Call<Unit>

    /**
     * Get a list of exports
     * Returns a list of exports.
     */
    @GET("exports")
    fun listExports (): Call<Unit>
}
