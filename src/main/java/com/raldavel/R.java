package com.raldavel;

public final class R {
	public static final class layout {
        public static final int main    =       0x7f030014;
    }
	
	public static final class drawable {
        public static final int ic_action_search=       0x7f020020;
    }

    public static final class xml {
        public static final int github_api  =   0x7f040000;
    }
	
    public static final class string {
        public static final int app_name    =   0x7f060000;

        public static final int hello_world =   0x7f060001;

        public static final int menu_settings=  0x7f060002;

        public static final int title_activity_main=    0x7f060003;
    }
}
