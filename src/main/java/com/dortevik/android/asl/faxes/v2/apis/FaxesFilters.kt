/*
 * Collects one name/value filter plus optional creation-time bounds through a Builder, then
 * flattens them into a string map of query parameters. The constructor copies the Builder's
 * fields, so later Builder changes do not affect a built instance.
 */
package com.dortevik.android.asl.faxes.v2.apis

import java.util.HashMap

class FaxesFilters private constructor(builder: Builder) {

    private val filterName: String = builder.filterName
    private val filterValue: String? = builder.filterValue
    private val createdTo: Long? = builder.createdTo
    private val createdFrom: Long? = builder.createdFrom

    fun toMap(): Map<String, String> {
        // Each call returns a new map and leaves out null entries. For example, value "7",
        // createdFrom 100 and createdTo null give {name=7, created_from=100}.
        return HashMap<String, String>()
            .also { filters ->
                filterValue?.let { filters.put(filterName, it) }
                createdTo?.let { filters.put("created_to", it.toString()) }
                createdFrom?.let { filters.put("created_from", it.toString()) }
            }
    }

    class Builder {
        /**
         * If name() is never called, build throws UninitializedPropertyAccessException, because
         * the constructor reads this lateinit property.
         */
        lateinit var filterName: String
            private set
        var filterValue: String? = null
            private set
        var createdTo: Long? = null
            private set
        var createdFrom: Long? = null
            private set

        fun name(filterName: String) = apply { this.filterName = filterName }

        fun value(filterValue: String?) = apply { this.filterValue = filterValue }

        fun createdTo(createdTo: Long?) = apply { this.createdTo = createdTo }

        fun createdFrom(createdFrom: Long?) = apply { this.createdFrom = createdFrom }

        fun build() = FaxesFilters(this)
    }
}
