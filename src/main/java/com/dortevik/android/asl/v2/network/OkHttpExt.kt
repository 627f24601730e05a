/*
 * Extends OkHttpClient.Builder with TLS setup: a TLS 1.2 context wrapped in Tls12SocketFactory,
 * the platform's default X509 trust manager, and a connection spec list headed by a TLS 1.2-only
 * spec. Any exception is logged, not thrown, and the same builder is returned, so a failure leaves
 * only the settings applied before it.
 */
package com.dortevik.android.asl.v2.network

import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.Tls12SocketFactory
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

fun OkHttpClient.Builder.applySslSpecification(): OkHttpClient.Builder {
    try {
        val sslContext = SSLContext.getInstance("TLSv1.2")
        // Null arguments make the context use the default key managers, trust managers and random
        // source.
        sslContext.init(null, null, null)
        val sslSocketFactory = Tls12SocketFactory(sslContext.socketFactory)

        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)

        val trustManagers = trustManagerFactory.trustManagers
        // A failed check throws IllegalStateException, which the catch below logs under the
        // generic message.
        check(trustManagers.size == 1 && trustManagers[0] is X509TrustManager) { "Unexpected default trust managers:" + Arrays.toString(trustManagers) }
        val trustManager = trustManagers[0] as X509TrustManager

        sslSocketFactory(sslSocketFactory, trustManager)

        // The first spec allows only TLS 1.2 and only the cipher suites the wrapped factory
        // enables by default.
        val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(*sslSocketFactory.defaultCipherSuites)
            .build()

        // CLEARTEXT in the list keeps plain http URLs usable on this client.
        connectionSpecs(listOf(cs, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))

    } catch (e: Exception) {
        if (e is NoSuchAlgorithmException || e is KeyManagementException) {
            ASLog.e("Error while setting TLS 1.2", e)
        } else {
            ASLog.e("Error with okhttp instance building", e)
        }
    }

    return this
}
