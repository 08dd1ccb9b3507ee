package com.mibevio.dungeons.inapphandler;

public final class R {

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int billing_not_supported_title = 2131099649;
        public static final int restoring_transactions = 2131099653;
        public static final int items_for_sale = 2131099662;
        public static final int items_you_own = 2131099663;
        public static final int edit_payload = 2131099658;
        public static final int recent_transactions = 2131099664;
        public static final int learn_more = 2131099654;
        public static final int billing_not_supported_message = 2131099650;
        public static final int buy = 2131099656;
        public static final int edit_payload_clear = 2131099661;
        public static final int edit_payload_title = 2131099659;
        public static final int edit_payload_accept = 2131099660;
        public static final int help_url = 2131099655;
        public static final int cannot_connect_message = 2131099652;
        public static final int key = 2131099665;
        public static final int cannot_connect_title = 2131099651;
        public static final int select_item = 2131099657;
    }

    public static final class layout {
        public static final int dungeons_layout = 2130903052;
    }

    public static final class style {
        public static final int AppTheme = 2131165185;
        public static final int AppBaseTheme = 2131165184;
        public static final int store_button_style = 2131165186;
        public static final int store_cancel_style = 2131165187;
    }

    public static final class id {
        public static final int store_parent_layout = 2131296315;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837591;
    }
}
