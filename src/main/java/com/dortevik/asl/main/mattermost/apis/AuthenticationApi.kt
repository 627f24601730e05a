package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject26
import com.dortevik.asl.main.mattermost.models.MMInlineObject27
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL's path. Both
 * calls return Unit, so callers get only the response status.
 */
interface AuthenticationApi {
    /**
     * 
     * Create or update the LDAP authentication fields of the user.
     *
     * @param body The LDAP user auth data
     * @return Call<Unit>
     */
    @POST("users/migrate_auth/ldap")
    fun migrateAuthToLdap(@Body body: MMInlineObject26): Call<Unit>

    /**
     * 
     * Create or update the SAML authentication fields of the user.
     *
     * @param body The SAML user auth data
     * @return Call<Unit>
     */
    @POST("users/migrate_auth/saml")
    fun migrateAuthToSaml(@Body body: MMInlineObject27): Call<Unit>
}
