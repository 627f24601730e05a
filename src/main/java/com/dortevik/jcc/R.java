package com.dortevik.jcc;

public final class R {

    private R() {
    }

    public static final class raw {
        public static final int build_version = 2131951616;
        public static final int ooma_csl = 2131951622;

        private raw() {
        }
    }

}
