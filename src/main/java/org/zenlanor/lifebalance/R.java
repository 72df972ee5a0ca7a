package org.zenlanor.lifebalance;

public final class R {

    public static final class id {
        public static final int connect = 2130837504;
        public static final int connection_error = 2130837505;
        public static final int server_address = 2130837506;
    }

    public static final class layout {
        public static final int connection = 2130903040;
    }

    public static final class drawable {
        public static final int hardbasskins = 2130771968;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class xml {
        public static final int network_security = 2131034112;
    }

}
