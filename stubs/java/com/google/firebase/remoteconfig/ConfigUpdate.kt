// Stand-in for Firebase Remote Config's update event, which no registry serves here.
package com.google.firebase.remoteconfig

class ConfigUpdate(val updatedKeys: Set<String>)
