/*
 * Maps dynamic numbers between stored rows and domain models. The public list extensions convert
 * each element through private single-item helpers, which keeps the list's order and size.
 */
package com.dortevik.android.asl.dynamicnumbers.data.repository

import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicNumberDbModel
import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel

class DbModelsConverters {
    companion object {
        fun List<DynamicNumberDbModel>.toDomainModels(): List<DynamicNumberDomainModel> =
            map { it.toDomainModel() }

        /**
         * Every row gets the same login from the caller, so the saved list is tied to one account;
         * the domain model itself carries no login.
         */
        fun List<DynamicNumberDomainModel>.toDbModels(accountLogin: String): List<DynamicNumberDbModel> =
            map { it.toDbModel(accountLogin) }

        private fun DynamicNumberDbModel.toDomainModel(): DynamicNumberDomainModel =
            DynamicNumberDomainModel(
                id = numberId,
                number = number
            )

        private fun DynamicNumberDomainModel.toDbModel(accountLogin: String): DynamicNumberDbModel =
            DynamicNumberDbModel(
                accountLogin = accountLogin,
                numberId = id,
                number = number
            )
    }
}
