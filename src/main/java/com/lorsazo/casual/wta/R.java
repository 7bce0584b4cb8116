package com.lorsazo.casual.wta;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034188;

        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int channel = 2131623965;
        public static int facebook_client_token = 2131623991;
        public static int facebook_id = 2131623992;
        public static int facebook_scheme = 2131623993;

        private string() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131820545;
        public static int network_security_config = 2131820546;

        private xml() {
        }
    }
}
