/*
 * Turns server response entries into domain models and silently drops any entry whose id or nested
 * number is missing or empty.
 */
package com.dortevik.android.asl.dynamicnumbers.data.repository

import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicPhoneNumbersResponse
import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel

class WebModelConverters {
    companion object {
        fun List<DynamicPhoneNumbersResponse.Data>.toDomainModels(): List<DynamicNumberDomainModel> =
            mapNotNull { it.toDomainModel() }

        private fun DynamicPhoneNumbersResponse.Data.toDomainModel(): DynamicNumberDomainModel? {
            val id = id
            val number = value?.number
            // Example: an entry with id "7" but a null value yields null, and mapNotNull removes
            // it from the result.
            return if (id.isNullOrEmpty() || number.isNullOrEmpty()) null
            else DynamicNumberDomainModel(id, number)
        }
    }
}
