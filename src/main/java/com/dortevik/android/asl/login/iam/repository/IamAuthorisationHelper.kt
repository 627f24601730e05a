package com.dortevik.android.asl.login.iam.repository

import android.net.Uri
import android.util.Base64
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.ServiceManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

class IamAuthorisationHelper {
    companion object {
        fun createIdpRedirectUri(idpId: String, codeChallenge: String, email: String = ""): String? {
            val iamResourceRegistry =
                ServiceManager.getInstance().getManagerV2("app_config_manager")
                        as AppConfigManager
            val iamConfig = iamResourceRegistry.appConfig?.server?.iam

            // Yields null when no IAM server config is loaded, so callers must handle a missing
            // URL.
            iamConfig?.let { config ->
                var domain = config.apiServerAddress
                // A non-blank address gets exactly one trailing slash, so "host" and "host/" both
                // join cleanly with "oauth2/authorize".
                if (domain.isNotBlank()) {
                    if (!domain.endsWith("/")) {
                        domain += "/"
                    }
                }

                // code_challenge_method=S256 must stay in step with getCodeChallenge hashing; with
                // the default email, login_hint is sent empty.
                val url =
                    "${domain}oauth2/authorize?client_id=${config.clientId}&scope=offline_access&response_type=code&redirect_uri=${config.redirectUri}&idp_hint=$idpId&login_hint=${Uri.encode(email)}&code_challenge_method=S256&code_challenge=$codeChallenge"
                return url
            }

            return null
        }

        //RFC7636
        // high-entropy cryptographic random STRING using the
        //[A-Z] / [a-z] / [0-9] / "-" / "." / "_" / "~"
        //from Section 2.3 of [RFC3986], with a minimum length of 43 characters
        //and a maximum length of 128 characters.
        fun getCodeVerifier(): String {
            val secureRandom = SecureRandom()
            // 64 random bytes encode to 86 characters without padding, inside the 43 to 128 range
            // above.
            val bytes = ByteArray(64)
            secureRandom.nextBytes(bytes)
            // NO_WRAP - to remove new lines
            // URL_SAFE - to replace `+` and `/` with `-` and `_`. RFC7636 allows to use ONLY `-` and `_` from that collection
            return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }

        //RFC7636
        // code_challenge = BASE64URL-ENCODE(SHA256(ASCII(code_verifier)))
        // Note: per RFC7636
        // code_challenge = code_verifier (in case if code_challenge_method=plain, but this can decrease protection
        // So current implementation is based on code_challenge calculation using sha256 algorithm
        @Throws(NoSuchAlgorithmException::class)
        fun getCodeChallenge(verifier: String): String {
            // Verifier characters are all ASCII, so these bytes equal the ASCII bytes RFC7636
            // hashes.
            val bytes = verifier.toByteArray()
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(bytes, 0, bytes.size)
            // SHA-256 yields 32 bytes, which encode to 43 characters without padding.
            val codeChallenge = messageDigest.digest()

            return Base64.encodeToString(codeChallenge, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }
    }
}
