package com.dortevik.android.asl.managers.interfaces

import com.dortevik.android.asl.models.ConfigurationModel

/**
 * Holds restored configuration data
 *
 * @property nodeName node name
 * @property dialplanName dialplan node name
 * @property configurationModel configuration data model
 *
 */
class RestoredConfigData(val nodeName: String, val dialplanName: String, val configurationModel: ConfigurationModel)
