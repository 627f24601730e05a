/*
 * Picks the roles data source once, when create runs, from the IAM_NEW_FUSION_ROLES_API flag, and
 * wraps it in IamRolesRepositoryImpl. A later flag change affects only repositories created
 * afterwards.
 */
package com.dortevik.android.asl.login.iam.roles.data.repository

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.login.iam.roles.data.source.newfusion.RolesDataSourceNewFusionImpl
import com.dortevik.android.asl.login.iam.roles.data.source.oldfusion.RolesDataSourceOldFusionImpl
import com.dortevik.android.asl.login.iam.roles.domain.repository.IamRolesRepository

class IamRolesRepositoryFactory {
    fun create(): IamRolesRepository = IamRolesRepositoryImpl(
        if (Feature.IAM_NEW_FUSION_ROLES_API.isEnabled) RolesDataSourceNewFusionImpl() else RolesDataSourceOldFusionImpl()
    )
}
