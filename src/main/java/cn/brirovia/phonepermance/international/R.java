package cn.brirovia.phonepermance.international;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040001;
        public static final int line=0x7f040002;
        public static final int main_back=0x7f040000;
        public static final int text=0x7f040003;
        public static final int white=0x7f040004;
    }
    public static final class drawable {
        public static final int feedback=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int line=0x7f020002;
        public static final int load=0x7f020003;
        public static final int more=0x7f020004;
        public static final int pro=0x7f020005;
        public static final int tab1=0x7f020006;
        public static final int tab2=0x7f020007;
        public static final int tab3=0x7f020008;
        public static final int tabhost_back=0x7f020009;
        public static final int tabhost_item_back_off=0x7f02000a;
        public static final int tabhost_item_back_on=0x7f02000b;
        public static final int test2d=0x7f02000c;
        public static final int test3d=0x7f02000d;
        public static final int test_back=0x7f02000e;
    }
    public static final class id {
        public static final int TabHost01=0x7f070016;
        public static final int adView=0x7f070005;
        public static final int adlayout=0x7f070015;
        public static final int btn_start_test=0x7f07000a;
        public static final int btn_stop_test=0x7f070014;
        public static final int cb_2d=0x7f07000e;
        public static final int cb_3d=0x7f070010;
        public static final int cb_io=0x7f07000f;
        public static final int cb_rom_ram=0x7f07000d;
        public static final int cb_sdcard=0x7f070011;
        public static final int information=0x7f070019;
        public static final int information_gpuview=0x7f070000;
        public static final int informationlist=0x7f070004;
        public static final int layout_information=0x7f070003;
        public static final int layout_score=0x7f070006;
        public static final int layout_test=0x7f070008;
        public static final int menu=0x7f07001b;
        public static final int menu_feedback=0x7f07001d;
        public static final int menu_more=0x7f07001c;
        public static final int notip=0x7f07001a;
        public static final int pb_test=0x7f070013;
        public static final int rb_custom=0x7f07000c;
        public static final int rb_default=0x7f07000b;
        public static final int score=0x7f070017;
        public static final int scorelist=0x7f070007;
        public static final int test=0x7f070018;
        public static final int tv_test_item=0x7f070012;
        public static final int tv_title=0x7f070001;
        public static final int tv_value=0x7f070002;
        public static final int vf_test=0x7f070009;
    }
    public static final class layout {
        public static final int gpu_information=0x7f030000;
        public static final int information_list_item=0x7f030001;
        public static final int layout_information=0x7f030002;
        public static final int layout_score=0x7f030003;
        public static final int layout_test=0x7f030004;
        public static final int main=0x7f030005;
        public static final int proremind=0x7f030006;
        public static final int score_list_item=0x7f030007;
        public static final int welcome=0x7f030008;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int android_version=0x7f05001a;
        public static final int app_name=0x7f050000;
        public static final int bad=0x7f050034;
        public static final int brand=0x7f05000f;
        public static final int cancel=0x7f05002c;
        public static final int cores=0x7f05001c;
        public static final int cpu_float=0x7f050006;
        public static final int cpu_hardware=0x7f050010;
        public static final int cpu_int=0x7f050005;
        public static final int cpu_model=0x7f050011;
        public static final int cpu_rate=0x7f050012;
        public static final int custom_setting=0x7f050022;
        public static final int default_setting=0x7f050021;
        public static final int draw_2d=0x7f050007;
        public static final int draw_3d=0x7f050008;
        public static final int feedback=0x7f050039;
        public static final int feedback_close=0x7f05003c;
        public static final int feedback_declaration=0x7f05003d;
        public static final int feedback_info=0x7f05003a;
        public static final int feedback_send=0x7f05003b;
        public static final int good=0x7f050032;
        public static final int gpu_renderer=0x7f050015;
        public static final int gpu_suppliers=0x7f050014;
        public static final int gpu_version=0x7f050016;
        public static final int imei=0x7f05001d;
        public static final int information=0x7f050003;
        public static final int io=0x7f050009;
        public static final int less_sdcard=0x7f05002f;
        public static final int model=0x7f05000e;
        public static final int more=0x7f050028;
        public static final int my_title_score=0x7f050031;
        public static final int no_sdcard=0x7f050030;
        public static final int normal=0x7f050033;
        public static final int notip=0x7f05003f;
        public static final int ok=0x7f05002b;
        public static final int press_one_exit=0x7f05002d;
        public static final int pro=0x7f050040;
        public static final int proapp=0x7f05003e;
        public static final int ram=0x7f050004;
        public static final int ram_capacity=0x7f050018;
        public static final int resolution=0x7f050013;
        public static final int rom_capacity=0x7f050017;
        public static final int score=0x7f050001;
        public static final int score1=0x7f050035;
        public static final int score2=0x7f050036;
        public static final int score3=0x7f050037;
        public static final int sd_read=0x7f05000b;
        public static final int sd_write=0x7f05000a;
        public static final int sdcard_capacity=0x7f050019;
        public static final int select_test=0x7f05002e;
        public static final int setting_2d=0x7f050024;
        public static final int setting_3d=0x7f050025;
        public static final int setting_io=0x7f050026;
        public static final int setting_rom_ram=0x7f050023;
        public static final int setting_sdcard=0x7f050027;
        public static final int start_test=0x7f05001f;
        public static final int stop_test=0x7f050020;
        public static final int stop_test_sure=0x7f05002a;
        public static final int test=0x7f050002;
        public static final int test_result=0x7f050038;
        public static final int test_time=0x7f05000d;
        public static final int tips=0x7f050029;
        public static final int total_score=0x7f05000c;
        public static final int unknown=0x7f05001e;
        public static final int version=0x7f05001b;
    }
}
