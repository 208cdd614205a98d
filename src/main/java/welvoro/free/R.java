package welvoro.free;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int ic_clean=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_optimize=0x7f020003;
        public static final int ic_rate=0x7f020004;
        public static final int ic_wait=0x7f020005;
        public static final int optimized=0x7f020006;
    }
    public static final class id {
        public static final int backImage=0x7f090004;
        public static final int cleanButtion=0x7f090016;
        public static final int cleanImage=0x7f090017;
        public static final int cleanLayout=0x7f090015;
        public static final int cleanMBText=0x7f090019;
        public static final int cleanText=0x7f090018;
        public static final int logoImage=0x7f090001;
        public static final int logoLayout=0x7f090000;
        public static final int optimizeButtion=0x7f090011;
        public static final int optimizeImage=0x7f090012;
        public static final int optimizeLayout=0x7f090010;
        public static final int optimizeMBText=0x7f090014;
        public static final int optimizeText=0x7f090013;
        public static final int ramOptimizeText=0x7f090005;
        public static final int ramcaneraseText=0x7f090008;
        public static final int rameraseButton=0x7f090009;
        public static final int ramfreeText=0x7f090007;
        public static final int ramtotalText=0x7f090006;
        public static final int rateButton=0x7f090003;
        public static final int sdcardOptimizeText=0x7f09000a;
        public static final int sdcardcaneraseText=0x7f09000d;
        public static final int sdcarderaseButton=0x7f09000e;
        public static final int sdcardfreeText=0x7f09000c;
        public static final int sdcardtotalText=0x7f09000b;
        public static final int titleText=0x7f090002;
        public static final int widgetView=0x7f09000f;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int widget=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int app_cache_size=0x7f06000d;
        public static final int app_is_not_available=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int clean_button=0x7f06000e;
        public static final int clean_title=0x7f06000a;
        public static final int find_it_here=0x7f060017;
        public static final int ok=0x7f060001;
        public static final int optimize_button=0x7f060009;
        public static final int optimize_title=0x7f060005;
        public static final int please_wait=0x7f060004;
        public static final int ram_cleaned=0x7f060010;
        public static final int ram_free=0x7f060007;
        public static final int ram_total=0x7f060006;
        public static final int rate=0x7f060002;
        public static final int running_apps_memory=0x7f060008;
        public static final int sdcard_cleaned=0x7f06000f;
        public static final int sdcard_free=0x7f06000c;
        public static final int sdcard_total=0x7f06000b;
        public static final int share=0x7f060011;
        public static final int share_clean_result_end=0x7f060014;
        public static final int share_clean_result_start=0x7f060013;
        public static final int share_optimize_result_end=0x7f060016;
        public static final int share_optimize_result_start=0x7f060015;
        public static final int share_via=0x7f060012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int widget_provder=0x7f040000;
    }
}
