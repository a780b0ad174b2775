package com.alnoria.comics.rickfury001;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_audio=0x7f020000;
        public static final int btn_popup=0x7f020001;
        public static final int btn_video=0x7f020002;
        public static final int custom_menu_header=0x7f020003;
        public static final int custom_menu_selector=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int layla_pu_960=0x7f020006;
        public static final int menu_item_bg=0x7f020007;
        public static final int menu_item_pressed=0x7f020008;
        public static final int rick_fury_pu_960=0x7f020009;
        public static final int rickfury01_android_p01=0x7f02000a;
        public static final int rickfury01_android_p02=0x7f02000b;
        public static final int rickfury01_android_p03=0x7f02000c;
        public static final int rickfury01_android_p04=0x7f02000d;
        public static final int rickfury01_android_p05=0x7f02000e;
        public static final int rickfury01_android_p06=0x7f02000f;
        public static final int rickfury01_android_p07=0x7f020010;
        public static final int rickfury01_android_p08=0x7f020011;
        public static final int rickfury01_android_p09=0x7f020012;
        public static final int rickfury01_android_p10=0x7f020013;
        public static final int rickfury01_android_p11=0x7f020014;
        public static final int rickfury01_android_p12=0x7f020015;
        public static final int rickfury01_android_p13=0x7f020016;
        public static final int rickfury01_android_p14=0x7f020017;
        public static final int rickfury01_android_p15=0x7f020018;
        public static final int rickfury01_android_p16=0x7f020019;
        public static final int rickfury01_android_p17=0x7f02001a;
        public static final int rickfury01_android_p18=0x7f02001b;
        public static final int rickfury01_android_p19=0x7f02001c;
        public static final int rickfury01_android_p20=0x7f02001d;
        public static final int rickfury01_android_p21=0x7f02001e;
        public static final int rickfury01_android_p22=0x7f02001f;
        public static final int rickfury01_android_p23=0x7f020020;
        public static final int rickfury01_android_p24=0x7f020021;
        public static final int rickfury01_android_p25=0x7f020022;
        public static final int rickfury01_android_p26=0x7f020023;
        public static final int rickfury01_android_p27=0x7f020024;
        public static final int rickfury01_android_p28=0x7f020025;
        public static final int rickfury01_android_p29=0x7f020026;
        public static final int rickfury01_android_p30=0x7f020027;
        public static final int rickfury01_android_p31=0x7f020028;
        public static final int rickfury01_android_p32=0x7f020029;
        public static final int rickfury01_android_p33=0x7f02002a;
        public static final int rickfury01_android_p34=0x7f02002b;
        public static final int rickfury01_android_p35=0x7f02002c;
        public static final int rickfury01_android_p36=0x7f02002d;
        public static final int rickfury01_android_p38=0x7f02002e;
        public static final int rickfury01_android_p39=0x7f02002f;
        public static final int the_boss_pu_960=0x7f020030;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070002;
        public static final int VideoView01=0x7f070004;
        public static final int custom_menu_item_caption=0x7f070001;
        public static final int custom_menu_table=0x7f070000;
        public static final int examplegallery=0x7f070003;
        public static final int layout_root=0x7f070006;
        public static final int overlay=0x7f070005;
        public static final int seekbar=0x7f070008;
        public static final int textview=0x7f070007;
    }
    public static final class layout {
        public static final int custom_menu=0x7f030000;
        public static final int custom_menu_item=0x7f030001;
        public static final int main=0x7f030002;
        public static final int prompts=0x7f030003;
    }
    public static final class raw {
        public static final int data=0x7f040000;
        public static final int rickfury01_android_p01=0x7f040001;
        public static final int rickfury01_android_p03=0x7f040002;
        public static final int rickfury01_android_p04=0x7f040003;
        public static final int rickfury01_android_p05=0x7f040004;
        public static final int rickfury01_android_p06=0x7f040005;
        public static final int rickfury01_android_p07=0x7f040006;
        public static final int rickfury01_android_p08=0x7f040007;
        public static final int rickfury01_android_p09=0x7f040008;
        public static final int rickfury01_android_p10=0x7f040009;
        public static final int rickfury01_android_p11=0x7f04000a;
        public static final int rickfury01_android_p12=0x7f04000b;
        public static final int rickfury01_android_p13=0x7f04000c;
        public static final int rickfury01_android_p14=0x7f04000d;
        public static final int rickfury01_android_p15=0x7f04000e;
        public static final int rickfury01_android_p16=0x7f04000f;
        public static final int rickfury01_android_p17=0x7f040010;
        public static final int rickfury01_android_p18=0x7f040011;
        public static final int rickfury01_android_p19=0x7f040012;
        public static final int rickfury01_android_p20=0x7f040013;
        public static final int rickfury01_android_p21=0x7f040014;
        public static final int rickfury01_android_p22=0x7f040015;
        public static final int rickfury01_android_p23=0x7f040016;
        public static final int rickfury01_android_p24=0x7f040017;
        public static final int rickfury01_android_p25=0x7f040018;
        public static final int rickfury01_android_p26=0x7f040019;
        public static final int rickfury01_android_p27=0x7f04001a;
        public static final int rickfury01_android_p28=0x7f04001b;
        public static final int rickfury01_android_p29=0x7f04001c;
        public static final int rickfury01_android_p30=0x7f04001d;
        public static final int rickfury01_android_p31=0x7f04001e;
        public static final int rickfury01_android_p32=0x7f04001f;
        public static final int rickfury01_strip_p01_pan6=0x7f040020;
        public static final int rickfury01_strip_p02_pan3=0x7f040021;
        public static final int rickfury01_strip_p04_pan2=0x7f040022;
        public static final int rickfury01_strip_p05_pan3=0x7f040023;
        public static final int rickfury_rage_hb=0x7f040024;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int pageslide_title=0x7f050002;
        public static final int summary=0x7f050001;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
    public static final class styleable {
        public static final int GalleryTheme_android_galleryItemBackground = 0;
        public static final int[] GalleryTheme = {
            0x0101004c
        };
    }
}
