package ru.syrelio.feature.auth;

public final class R {
    private R() {
    }

    public static final class string {
        public static int account_back = 0x7f0b0000;
        public static int account_sign_out = 0x7f0b0001;

        public static int auth_phone_title = 0x7f0b001b;
        public static int auth_phone_subtitle = 0x7f0b001a;
        public static int auth_phone_label = 0x7f0b0018;
        public static int auth_phone_submit = 0x7f0b0019;

        public static int auth_code_title = 0x7f0b000b;
        public static int auth_code_subtitle = 0x7f0b000a;
        public static int auth_code_label = 0x7f0b0007;
        public static int auth_code_resend = 0x7f0b0008;
        public static int auth_code_resend_in = 0x7f0b0009;
        public static int auth_code_change_phone = 0x7f0b0006;

        public static int auth_name_title = 0x7f0b0017;
        public static int auth_name_subtitle = 0x7f0b0016;
        public static int auth_name_label = 0x7f0b0014;
        public static int auth_name_submit = 0x7f0b0015;

        public static int auth_error_unknown = 0x7f0b0012;
        public static int auth_error_network = 0x7f0b0010;
        public static int auth_error_invalid_phone = 0x7f0b000f;
        public static int auth_error_code_invalid = 0x7f0b000e;
        public static int auth_error_attempts = 0x7f0b000c;
        public static int auth_error_blocked = 0x7f0b000d;
        public static int auth_error_too_many = 0x7f0b0011;
        public static int auth_error_wrong_app = 0x7f0b0013;

        public static int session_retry = 0x7f0b0095;

        private string() {
        }
    }
}
