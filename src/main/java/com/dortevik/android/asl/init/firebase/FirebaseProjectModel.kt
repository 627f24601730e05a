/*
 * Declares a kotlinx.serialization model for a JSON document whose root holds project_info, a
 * client array and configuration_version, with a nested class for each inner object. Each property
 * is bound to its snake_case JSON key through SerialName while keeping a camelCase Kotlin name.
 * Every field has a default, so a key missing from the input decodes to null, an empty list or a
 * default nested object instead of failing.
 */
package com.dortevik.android.asl.init.firebase

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nested objects default to new instances rather than null, so a missing project_info still gives
 * a projectInfo whose four fields are null, while an explicit JSON null gives null.
 */
@Serializable
class FirebaseProjectModel(
    @SerialName("project_info") var projectInfo: ProjectInfo? = ProjectInfo(),
    @SerialName("client") var client: List<Client> = mutableListOf(),
    @SerialName("configuration_version") var configurationVersion: String? = null
) {
    @Serializable
    class AppinviteService(
        @SerialName("other_platform_oauth_client") var otherPlatformOauthClient: List<OtherPlatformOauthClient> = mutableListOf()
    )

    @Serializable
    class AndroidClientInfo(
        @SerialName("package_name") var packageName: String? = null
    )

    @Serializable
    class OtherPlatformOauthClient(
        @SerialName("client_id") var clientId: String? = null,
        @SerialName("client_type") var clientType: Int? = null
    )

    @Serializable
    class ClientInfo(
        @SerialName("mobilesdk_app_id") var mobilesdkAppId: String? = null,
        @SerialName("android_client_info") var androidClientInfo: AndroidClientInfo? = AndroidClientInfo()
    )

    /**
     * One element of the client array; each of its lists is empty when its key is absent.
     */
    @Serializable
    class Client(
        @SerialName("client_info") var clientInfo: ClientInfo? = ClientInfo(),
        @SerialName("oauth_client") var oauthClient: List<OauthClient> = mutableListOf(),
        @SerialName("api_key") var apiKey: List<ApiKey> = mutableListOf(),
        @SerialName("services") var services: Services? = Services()
    )

    @Serializable
    class ApiKey(
        @SerialName("current_key") var currentKey: String? = null
    )

    @Serializable
    class Services(
        @SerialName("appinvite_service") var appinviteService: AppinviteService? = AppinviteService()
    )

    @Serializable
    class ProjectInfo(
        @SerialName("project_number") var projectNumber: String? = null,
        @SerialName("firebase_url") var firebaseUrl: String? = null,
        @SerialName("project_id") var projectId: String? = null,
        @SerialName("storage_bucket") var storageBucket: String? = null
    )

    /**
     * Same fields and keys as OtherPlatformOauthClient, but a separate type.
     */
    @Serializable
    class OauthClient(
        @SerialName("client_id") var clientId: String? = null,
        @SerialName("client_type") var clientType: Int? = null
    )
}
