/*
 * Seven enums pair each constant with a fixed int code: the constructor stores it in a final field
 * and getValue returns it, and nothing here maps a code back to its constant. In NetworkStatus,
 * the screen enum and the three GA enums, the codes run from 0 upward in declaration order, so
 * each code equals its constant's ordinal; LogLevel uses 1 and 3 instead. Because every code is
 * written out, moving a constant keeps its code. A constant declared without a number does not
 * compile, since the only constructor takes an int, and nothing stops two constants from sharing a
 * code.
 */
package com.dortevik.jcc.types;

/**
 * Types shared with the native client-logging library. Each constant carries the int code that
 * JniCLWrapper passes to native code; the native side reports GA events and screens to
 * IClientLoggerListener under the constant's name.
 */
public class CLTypes {

    /**
     * Reachability of the network. getValue() equals the ordinal: SharedLibUtils stores it and
     * reads it back as an index into values().
     */
    public enum NetworkStatus {
        /**
         * Codes 0 to 2 match the ordinals, which the stored-index round trip depends on: a stored
         * 2 reads back as values()[2], REACHABLE_VIA_WWAN.
         */
        NOT_REACHABLE(0),
        REACHABLE_VIA_WIFI(1),
        REACHABLE_VIA_WWAN(2);

        /**
         * Set once per constant by the constructor; getValue hands back this number, not the
         * ordinal.
         */
        private final int value;

        NetworkStatus(int value) {
            this.value = value;
        }

        /**
         * Because code and ordinal match, values()[s.getValue()] gives back s for each of the
         * three constants.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Levels of a debug message, on the same 0 (disabled) to 6 (everything) scale as the logger's
     * level. A message is written when its level is at most the logger's level; MANDATORY ones are
     * always written.
     */
    public enum LogLevel {
        /**
         * These codes are not ordinals: MANDATORY is ordinal 0 but code 1. Traced through the rule
         * above, a LOG_LEVEL_WARINING message at 3 is written when the logger level is 3, 4, 5 or
         * 6, and dropped at 0, 1 or 2.
         */
        LOG_LEVEL_MANDATORY(1),
        LOG_LEVEL_WARINING(3);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Category of an issue the user reports; its code goes to the native log with the text.
     */
    public enum IssueCategory {
        ;

        private final int value;

        IssueCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Screens logged as UI views.
     */
    public enum OomaScreen {
        /**
         * The invalid screen takes code 0 and the rest follow in declaration order up to 39, so
         * code equals ordinal; the dialpad constant, for example, is the eleventh, with ordinal 10
         * and code 10.
         */
        OOMA_SCREEN_INVALID(0),
        OOMA_SCREEN_911_DISCLAIMER(1),
        OOMA_SCREEN_CALL_RATING(2),
        OOMA_SCREEN_CALL_RATING_GET_FEEDBACK(3),
        OOMA_SCREEN_CELLPHONE_NUMBER(4),
        OOMA_SCREEN_CHANGE_EMAIL(5),
        OOMA_SCREEN_CHANGE_PASSWORD(6),
        OOMA_SCREEN_COMPANY_DIRECTORY(7),
        OOMA_SCREEN_CONTACTS(8),
        OOMA_SCREEN_CONTACT_DETAILS(9),
        OOMA_SCREEN_DIALPAD(10),
        OOMA_SCREEN_EDIT_BUSINESS_CONTACT(11),
        OOMA_SCREEN_END_USER_LICENSE_AGREEMENT(12),
        OOMA_SCREEN_FAVORITES(13),
        OOMA_SCREEN_HELP(14),
        OOMA_SCREEN_LEGAL(15),
        OOMA_SCREEN_LOGIN(16),
        OOMA_SCREEN_LOGIN_ERROR(17),
        OOMA_SCREEN_MORE(18),
        OOMA_SCREEN_MSG_MSG_LIST(19),
        OOMA_SCREEN_MSG_MSG_NOT_AVAILABLE(20),
        OOMA_SCREEN_MSG_MSG_NOT_SUPPORTED(21),
        OOMA_SCREEN_MSG_THREAD_DETAILS(22),
        OOMA_SCREEN_MSG_THREAD_LIST(23),
        OOMA_SCREEN_NEW_BUSINESS_CONTACT(24),
        OOMA_SCREEN_PREFERENCES_CALLFWD(25),
        OOMA_SCREEN_PREFERENCES_CALLING_MODE(26),
        OOMA_SCREEN_PREFERENCES_DEVICE_SETTINGS(27),
        OOMA_SCREEN_PREFERENCES_OUTGOING_CALLER_ID(28),
        OOMA_SCREEN_PREFERENCES_VOICEMAIL(29),
        OOMA_SCREEN_PROFILE(30),
        OOMA_SCREEN_RATE_CALL_PROMPT(31),
        OOMA_SCREEN_RECENTS(32),
        OOMA_SCREEN_RECENT_DETAILS(33),
        OOMA_SCREEN_REPORT_ISSUE(34),
        OOMA_SCREEN_ROAMING(35),
        OOMA_SCREEN_SMS_VERIFICATION(36),
        OOMA_SCREEN_SPLASH_ANIMATION(37),
        OOMA_SCREEN_VOICEMAILS(38),
        /**
         * Last code, 39; a screen appended after it with code 40 keeps every code equal to its
         * ordinal.
         */
        OOMA_SCREEN_VOICEMAIL_DETAILS(39);

        private final int value;

        /**
         * Each constant passes its code here once, when the enum class is initialized.
         */
        OomaScreen(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Categories of UI events.
     */
    public enum GaCategory {
        /**
         * Codes 0 to 17 in declaration order, one for each constant.
         */
        GA_CAT_AUTO_LOGIN(0),
        GA_CAT_BUSINESS_CONTACTS(1),
        GA_CAT_DND(2),
        GA_CAT_MSG_MESSAGE(3),
        GA_CAT_MSG_THREAD(4),
        GA_CAT_MSG_THREAD_DETAILS(5),
        GA_CAT_OUT_CALL_ATTEMPT(6),
        GA_CAT_PREFERENCES(7),
        GA_CAT_PROFILE_EMAIL(8),
        GA_CAT_PROFILE_PASSWORD(9),
        GA_CAT_RATING(10),
        GA_CAT_REPORT_ISSUE(11),
        GA_CAT_SIGNUP(12),
        GA_CAT_SMS_VERIFICATION(13),
        GA_CAT_TRANSFER(14),
        GA_CAT_USER_ACTIVITY(15),
        GA_CAT_USER_LOGIN(16),
        GA_CAT_VOICEMAIL(17);

        private final int value;

        GaCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Actions of UI events.
     */
    public enum GaAction {
        /**
         * Codes 0 to 56 follow declaration order. An action inserted mid-list keeps codes equal to
         * ordinals only if every later code moves up by one, and that changes the number native
         * code receives for each of those later actions.
         */
        GA_AUTOLOGIN(0),
        GA_CALLING_MODE_CONTINUE(1),
        GA_CALLING_MODE_SKIP(2),
        GA_CREATE_NEW_BUSINESS_CONTACT_FAILED(3),
        GA_DELETE_BUSINESS_CONTACT_FAILED(4),
        GA_DND_MOVE_TO_MORE_TAB(5),
        GA_DND_SWITCHED_OFF(6),
        GA_DND_SWITCHED_ON(7),
        GA_EDIT_BUSINESS_CONTACT_FAILED(8),
        GA_MSG_ADD_PARTICIPANT_CLICK(9),
        GA_MSG_DELETE(10),
        GA_MSG_DELETE_ATTEMPT(11),
        GA_MSG_FROM_MSG_LIST_SCREEN(12),
        GA_MSG_MARK_READ(13),
        GA_MSG_MESSAGING_INBOX_SAVED(14),
        GA_MSG_RETRY_DELETE_PENDING(15),
        GA_MSG_RETRY_SEND_ERROR(16),
        GA_MSG_RETRY_SEND_PENDING(17),
        GA_MSG_SEND_ATTEMPT(18),
        GA_OUTGOING_CALL_IN_ROAMING(19),
        GA_OUT_CALL_ATTEMPT_FROM_CONTACT_SCREEN(20),
        GA_OUT_CALL_ATTEMPT_FROM_KEYPAD_SCREEN(21),
        GA_OUT_CALL_ATTEMPT_FROM_RECENTS_LOG_DETAIL(22),
        GA_OUT_CALL_ATTEMPT_FROM_VOICEMAIL_DETAILS_SCREEN(23),
        GA_PREFERENCES_TRANSPORT_SETTING_SAVED(24),
        GA_PREFERENCES_VOICEMAIL_PREFERENCES_SAVED(25),
        GA_PROFILE_ACCOUNT_LOGOUT(26),
        GA_PROFILE_ATTEMPT(27),
        GA_PROFILE_CHANGED(28),
        GA_PROFILE_FAILED(29),
        GA_RATING_CALL_RATING_SUBMITTED(30),
        GA_RATING_DONT_ASK_AGAIN_RATING(31),
        GA_RATING_DONT_ASK_AGAIN_REVIEW(32),
        GA_RATING_NOT_NOW_REVIEW(33),
        GA_RATING_NO_THANKS_RATING(34),
        GA_RATING_WRITE_APP_STORE_REVIEW(35),
        GA_REPORT_ISSUE_USER_SUBMITS_REPORT(36),
        GA_SIGNUP_BUTTON_CLICK(37),
        GA_SMS_CORRECT_VERIFICATION_CODE(38),
        GA_SMS_INVALID_VERIFICATION_CODE(39),
        GA_SMS_RESEND_CODE(40),
        GA_TRANSFER_TO_ANOTHER_VOICEMAIL(41),
        GA_TRANSFER_TO_AN_EXTENSION(42),
        GA_TRANSFER_TO_MY_VOICEMAIL(43),
        GA_USER_ACTIVITY_APP_BROUGHT_TO_FOREGROUND(44),
        GA_USER_LOGIN_911_DISCLAIMER_RESPONSE(45),
        GA_USER_LOGIN_ENABLE_MULTI_RING_ACTION(46),
        GA_USER_LOGIN_END_USER_LICENSE_AGREEMENT_RESPONSE(47),
        GA_USER_LOGIN_LOGIN_ATTEMPT(48),
        GA_USER_LOGIN_LOGIN_FAILURE(49),
        GA_USER_LOGIN_LOGIN_SUCCESSFUL(50),
        GA_USER_LOGIN_MULTIPLE_LOGIN_FAILURE(51),
        GA_USER_LOGIN_TERMS_OF_SERVICE_RESPONSE(52),
        GA_VERIFY_BY_PHONE(53),
        GA_VOICEMAIL_DELETE(54),
        GA_VOICEMAIL_OPEN(55),
        GA_VOICEMAIL_PLAY(56);

        private final int value;

        GaAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Labels of UI events. EVENT_USER_NO_LABEL stands for an event without a label.
     */
    public enum GaLabel {
        EVENT_USER_NO_LABEL(0),
        EVENT_MSG_TEXT_GROUP(1),
        EVENT_MSG_TEXT_ONE_TO_ONE(2),
        EVENT_USER_ACCEPTED(3),
        EVENT_USER_CALLING_MODE_CELLULAR(4),
        EVENT_USER_CALLING_MODE_VOIP(5),
        /**
         * The five rating labels are consecutive, so rating n maps to code n + 5: rating 1 is 6,
         * rating 5 is 10.
         */
        EVENT_USER_CALL_RATING_1(6),
        EVENT_USER_CALL_RATING_2(7),
        EVENT_USER_CALL_RATING_3(8),
        EVENT_USER_CALL_RATING_4(9),
        EVENT_USER_CALL_RATING_5(10),
        EVENT_USER_DECLINED(11),
        EVENT_USER_DOMESTIC(12),
        EVENT_USER_EXTENSION(13),
        EVENT_USER_INTERNATIONAL(14),
        EVENT_USER_INVALID(15),
        EVENT_USER_LOGIN_FAILED_BAD_CREDENTALS(16),
        EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED(17),
        EVENT_USER_LOGIN_FAILED_INTERNAL_SERVER_ERROR(18),
        EVENT_USER_LOGIN_FAILED_MAINTENANCE(19),
        EVENT_USER_LOGIN_FAILED_NETWORK_ERROR(20),
        EVENT_USER_LOGIN_FAILED_NON_PRIMARY(21),
        EVENT_USER_LOGIN_MULTIPLY_LOGIN_CLOSE(22),
        /**
         * Last code, 23; codes 0 to 23 match the ordinals.
         */
        EVENT_USER_LOGIN_MULTIPLY_LOGIN_HELP(23);

        /**
         * One final code per label, read only through getValue, as in the other enums here.
         */
        private final int value;

        GaLabel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
