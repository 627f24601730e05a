package com.dortevik.android.asl.legal

    /**
     * Type of legal documents and policies.
     */
    enum class LegalType {
        /**
         * A new value needs its own branch in the exhaustive when in LegalInteractor.getUrl.
         */
        Terms,
        Privacy,
        Eula,
        Emergency
    }
