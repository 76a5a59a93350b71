package com.android.volley;

public final class R
{

    public static final class dimen
    {

        public static final int photo_crop_stroke_width = 0x7f06006c;
        public static final int photo_crop_width = 0x7f06006d;
        public static final int photo_preview_size = 0x7f06006e;
    }

    public static final class string
    {

        public static final int auth_failed = 0x7f0d0024;
        public static final int generic_error = 0x7f0d0056;
        public static final int generic_server_down = 0x7f0d0057;
        public static final int generic_server_timeout = 0x7f0d0058;
        public static final int no_internet = 0x7f0d0076;
        public static final int no_network_connection = 0x7f0d0078;
        public static final int parsing_failed = 0x7f0d007b;
    }

    public static final class color
    {

        public static final int photo_crop_dim_color = 0x7f050073;
        public static final int photo_crop_highlight_color = 0x7f050074;
        public static final int solid_black = 0x7f050089;
    }
}
