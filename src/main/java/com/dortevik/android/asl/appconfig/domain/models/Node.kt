/*
 * Models a config node as a sealed hierarchy: three fixed singletons or a NamedNode for any other
 * name. fromName parses strings ignoring case, and NamedNode compares names ignoring case.
 */
package com.dortevik.android.asl.appconfig.domain.models

import kotlinx.serialization.Serializable

/**
 * Config node: one of the predefined nodes or a node given by name
 */
@Serializable
sealed class Node(val name: String) {
    @Serializable
    object Production : Node(NODE_PRODUCTION)

    @Serializable
    object Cert : Node(NODE_CERT)

    @Serializable
    object Custom : Node(NODE_CUSTOM)

    @Serializable
    data class NamedNode(private val nodeName: String) : Node(nodeName) {
        /**
         * Compares names ignoring case, so NamedNode("Dev") equals NamedNode("dev") even though
         * the data class fields differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NamedNode) return false

            if (!nodeName.equals(other.nodeName, true)) return false

            return true
        }

        // Case-insensitive, matching equals()
        override fun hashCode(): Int {
            return nodeName.lowercase().hashCode()
        }
    }

    companion object {
        private const val NODE_PRODUCTION = "production"
        private const val NODE_CERT = "cert"
        private const val NODE_CUSTOM = "custom"

        fun fromName(nodeName: String): Node? =
            when {
                // Blank input yields null. Otherwise the lowercased name picks a singleton, so
                // "CERT" gives Cert, and any other name becomes a lowercased NamedNode, e.g. "Dev"
                // gives NamedNode("dev").
                nodeName.isBlank() -> null

                else -> when (nodeName.lowercase()) {
                    NODE_PRODUCTION -> Production
                    NODE_CERT -> Cert
                    NODE_CUSTOM -> Custom
                    else -> NamedNode(nodeName.lowercase())
                }
            }
    }
}
