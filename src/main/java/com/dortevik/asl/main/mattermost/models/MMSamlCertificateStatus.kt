package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * SamlCertificateStatus
 */
data class MMSamlCertificateStatus (
    @SerializedName(value = "idp_certificate_file") val idpCertificateFile: kotlin.Boolean? = null,
    @SerializedName(value = "public_certificate_file") val publicCertificateFile: kotlin.Boolean? = null,
    @SerializedName(value = "private_key_file") val privateKeyFile: kotlin.Boolean? = null

)
