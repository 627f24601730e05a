/*
 * Shared compile-time values: event priority levels, a preference key that records that the
 * contacts permission was asked, and nested holders that group alarm request codes, do-not-disturb
 * sentinel times, notification actions and extra keys, calling-mode strings and job IDs.
 */
package com.dortevik.android.asl.utils;

public class Constants {

    public static final int EVENT_PRIORITY_MEDIUM = 1;
    public static final int EVENT_PRIORITY_HIGH = 2;
    public static final String CONTACTS_PERMISSION_ASKED_BEFORE = "contacts_permission_asked_before";

    /**
     * A private constructor keeps this holder from being instantiated; the nested holders with one
     * follow the same rule.
     */
    private Constants() {}

    public static class AlarmCodes {

        public static final int PUSH_PROXY_REG_CODE = 2;

        private AlarmCodes() {}
    }

    public static class DndConstantTime {

        /**
         * This negative sentinel stays distinct from the zero sentinel below, so the two
         * do-not-disturb states never collide with each other.
         */
        public static final long DND_OFF_TIME = -1L;
        public static final long DND_UNTIL_TURN_OFF_TIME = 0L;

    }

    public static class Notification {

        /**
         * Intent action strings are matched by exact text, so editing one changes which intent
         * filters receive it.
         */
        public static final String ACTION_SYNC = "com.dortevik.office2.SYNC_ACTION";
        public static final String ACTION_CELL_CALL = "com.dortevik.office2.CELL_CALL_ACTION";

        public static final String EXTRA_VM_BOX_ID = "vm_box_id";
        public static final String EXTRA_VM_BOX_NAME = "vm_box_name";
        public static final String EXTRA_UNREAD_VM_COUNT = "vm_count";
        public static final String EXTRA_MISSED_CALLS_COUNT = "calls_count";
        public static final String EXTRA_CONTACT_NAME = "contact_name";

        private Notification() {}
    }

    public static class CallingMode {

        public static final String CELLULAR = "cellular";
        public static final String VOIP = "voip";

        private CallingMode() {}
    }

    public static class JobIdsCodes {

        public static final int POST_MIGRATION_RELOGIN_SERVICE_JOB_ID = 1004;

        private JobIdsCodes() {}
    }
}
