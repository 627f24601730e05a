// Stand-in for the Kotlin helper of Firebase Storage, which no registry serves here.
package com.google.firebase.storage

import com.google.firebase.Firebase

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
