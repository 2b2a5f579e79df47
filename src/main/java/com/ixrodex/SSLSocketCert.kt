/*
 * Hashes the encoded form of an X.509 certificate with SHA-256, taken either from a stream or from
 * an Android SslCertificate, and returns lowercase hex.
 */
package com.ixrodex

import android.net.http.SslCertificate
import java.io.InputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory

/** SHA-256 fingerprints (hex) of certificates, to compare a server's with the bundled one. */
object SSLSocketCert {
    fun getSSLCertSHA256FromCert(input: InputStream): String = input.use {
        sha256(CertificateFactory.getInstance("X.509").generateCertificate(it).encoded)
    }

    /**
     * Gives an empty string when no X.509 form is available, so the result cannot equal a real
     * 64-character fingerprint.
     */
    fun getSSLCertFromServer(certificate: SslCertificate): String =
        certificate.x509Certificate?.let { sha256(it.encoded) } ?: ""

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
