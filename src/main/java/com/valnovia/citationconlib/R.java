package com.valnovia.citationconlib;

public final class R {
    /**
     * Private default constructor to prevent instances being created of this class.
     */
    private R() {
    }

    public static final class string {
        /**
         * Private default constructor to prevent instances being created of this class.
         */
        private string() {
        }

        public static final int app_name=0x7f0d0009;
    }
    public static final class style {
        /**
         * Private default constructor to prevent instances being created of this class.
         */
        private style() {
        }

        public static final int AppBaseTheme=0x7f0e0002;
        public static final int AppTheme=0x7f0e0003;
    }
}
