/*
 * Implements the feature repository by passing each availability query straight to
 * AndroidFeatureDataSource. It adds no caching or mapping of its own.
 */
package com.dortevik.android.asl.android.feature.data

import com.dortevik.android.asl.android.feature.domain.AndroidFeatureRepository
import com.dortevik.android.asl.android.feature.domain.AndroidSystemFeature
import com.dortevik.android.asl.android.feature.domain.SystemFeatureAvailability

internal class AndroidFeatureRepositoryImpl(private val dataSource: AndroidFeatureDataSource) : AndroidFeatureRepository {

    override fun isFeatureAvailable(feature: AndroidSystemFeature): SystemFeatureAvailability = dataSource.isFeatureAvailable(feature)
}
