package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject26
import com.dortevik.asl.main.mattermost.models.MMInlineObject27
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls post to users/migrate_auth/. The LDAP one repeats LDAPApi.migrateAuthToLdap, so keep
 * their body types matched. Responses are read as Unit, not a model.
 */
interface MigrateApi {

    /**
     * Migrates user authentication to LDAP.
     * @param mmInlineObject26
     * @return [Call]<[Unit]>
     */
    @POST("users/migrate_auth/ldap")
    fun migrateAuthToLdap(
        @Body mmInlineObject26: MMInlineObject26
    ): Call<Unit>


    /**
     * Migrates user authentication to SAML.
     * @param mmInlineObject27
     * @return [Call]<[Unit]>
     */
    @POST("users/migrate_auth/saml")
    fun migrateAuthToSaml(
        @Body mmInlineObject27: MMInlineObject27
    ): Call<Unit>


}
