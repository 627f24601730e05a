package com.dortevik.android.messaging;

public final class R {

    private R() { }

    public static final class string {

        public static final int app_name = 2132018199;

        private string() {
        }
    }

    public static final class raw {

        public static final int build_version = 2131951616;

        private raw() { }
    }

}
