/*
 * Holds int constants split into nested holder classes, one per kind, each a compile-time constant
 * with a hex literal initializer. Every constant in a nested class shares that class's upper 16
 * bits: all StyleRes values begin 0x7f08 and all DrawableRes values begin 0x7f02. The nine nested
 * classes use nine different prefixes, so no value repeats across classes. Each field is static
 * final with a constant initializer, so Java copies its value into every class that reads it at
 * compile time. Changing a number here therefore needs every user recompiled.
 */
package app.resource;

/**
 * Final and holds only nested classes. Members are reached by their class-qualified name, such as
 * AppResources.StyleRes.Theme_Transparent, without creating an instance.
 */
public final class AppResources {

    /**
     * A new entry here needs a value not already used in this class and must keep the 0x7f05
     * prefix so it cannot collide with a constant in another class.
     */
    public static final class StringRes {
        /**
         * Every literal in this file starts with 0x7f, which is below 0x80000000, so all values
         * are positive ints and compare and sort without sign surprises.
         */
        public static final int app_name = 0x7f050000;
    }

    /**
     * Three constants whose low 16 bits run 0x0000 to 0x0002 in declaration order, under prefix
     * 0x7f08.
     */
    public static final class StyleRes {
        public static final int AlertDialogStyle = 0x7f080000;
        public static final int Theme_Transparent = 0x7f080001;
        public static final int Theme_Transparent_NoAnimation = 0x7f080002;
    }

    /**
     * Thirteen constants under 0x7f06 covering low values 0x0000 to 0x000c with no gaps, though
     * the gender and platform entries are declared out of numeric sequence.
     */
    public static final class IntegerRes {
        public static final int ANIM_EASE_IN = 0x7f060000;
        public static final int ANIM_EASE_OUT = 0x7f060001;
        public static final int ANIM_EASE_OUT_PULSE = 0x7f060002;
        /**
         * GENDER_FEMALE is declared first but holds the larger value, 0x7f060007 against
         * GENDER_MALE's 0x7f060006, so code must not assume declaration order matches numeric
         * order.
         */
        public static final int GENDER_FEMALE = 0x7f060007;
        public static final int GENDER_MALE = 0x7f060006;

        /**
         * The three PLATFORM_ values are 0x0003 for PLATFORM_APP, 0x0005 for PLATFORM_QQ and
         * 0x0004 for PLATFORM_SINA. A range check over them must span 0x7f060003 to 0x7f060005
         * rather than follow line order.
         */
        public static final int PLATFORM_APP = 0x7f060003;
        public static final int PLATFORM_QQ = 0x7f060005;
        public static final int PLATFORM_SINA = 0x7f060004;
        /**
         * From SNAPSHOT_QUALITY to INTEGER_0C the values rise by one per line, 0x0008 to 0x000c.
         */
        public static final int SNAPSHOT_QUALITY = 0x7f060008;
        public static final int THUMBNAIL_QUALITY = 0x7f060009;
        public static final int THUMBNAIL_SIZE = 0x7f06000a;
        public static final int INTEGER_0B = 0x7f06000b;
        public static final int INTEGER_0C = 0x7f06000c;
    }

    /**
     * Twenty constants under prefix 0x7f03. Their low values start at 0x0004 rather than 0x0000
     * and skip 0x0008, so they are not a dense index and cannot size an array or drive a loop over
     * this class.
     */
    public static final class LayoutRes {
        public static final int btn_publish = 0x7f030004;
        public static final int camera_close = 0x7f030005;
        public static final int camera_flash_auto = 0x7f030006;
        public static final int camera_menu = 0x7f030007;
        /**
         * The values jump here from camera_menu's 0x0007 to 0x0009, then rise by one per line up
         * to image_loading at 0x0018. DrawableRes has a field with the same name but the value
         * 0x7f02003c, so a reference must name the nested class.
         */
        public static final int camera_menu_sound_on = 0x7f030009;

        public static final int camera_quality = 0x7f03000a;
        public static final int camera_quality_item = 0x7f03000b;
        public static final int camera_quality_item_selection = 0x7f03000c;
        public static final int camera_select = 0x7f03000d;
        public static final int camera_select_item = 0x7f03000e;
        public static final int camera_select_item_selection = 0x7f03000f;
        /**
         * DrawableRes.camera_shutter_off shares this simple name but holds 0x7f02003f. A static
         * import of both classes would make the bare name ambiguous.
         */
        public static final int camera_shutter_off = 0x7f030010;
        public static final int camera_shutter_on = 0x7f030011;
        public static final int common_loading = 0x7f030012;
        public static final int common_toast = 0x7f030013;
        public static final int image_mask = 0x7f030014;
        public static final int image_menu = 0x7f030015;
        public static final int image_push_caption = 0x7f030016;
        public static final int image_control = 0x7f030017;
        public static final int image_loading = 0x7f030018;
    }

    /**
     * Six constants under 0x7f04, numbered 0x0000 to 0x0005 in declaration order. Their names echo
     * the ANIM_ entries in IntegerRes, but the prefixes differ (0x7f040000 against 0x7f060000), so
     * the two sets are not interchangeable.
     */
    public static final class AnimRes {
        public static final int easeIn = 0x7f040000;
        public static final int easeOut = 0x7f040001;
        public static final int easeOutPulse = 0x7f040002;
        public static final int fadeIn = 0x7f040003;
        public static final int fadeOut = 0x7f040004;
        public static final int imageRotate = 0x7f040005;
    }

    /**
     * Sixty-nine constants under 0x7f0a. The low values in use are 0x02, 0x08 to 0x15 and 0x1e to
     * 0x53, and each value appears once.
     */
    public static final class IdRes {
        /**
         * id_02 stands alone before the run that starts at id_08. No field here takes a low value
         * from 0x03 to 0x07.
         */
        public static final int id_02 = 0x7f0a0002;
        public static final int id_08 = 0x7f0a0008;
        public static final int id_09 = 0x7f0a0009;
        public static final int id_0a = 0x7f0a000a;
        public static final int id_0b = 0x7f0a000b;
        public static final int id_0c = 0x7f0a000c;
        public static final int id_0d = 0x7f0a000d;
        public static final int id_0e = 0x7f0a000e;
        public static final int id_0f = 0x7f0a000f;
        public static final int id_10 = 0x7f0a0010;
        public static final int id_11 = 0x7f0a0011;
        public static final int id_12 = 0x7f0a0012;
        public static final int id_13 = 0x7f0a0013;
        public static final int id_14 = 0x7f0a0014;
        public static final int id_15 = 0x7f0a0015;
        /**
         * After id_15 the values jump from 0x0015 to 0x001e, then rise by one per line without
         * gaps through id_53.
         */
        public static final int id_1e = 0x7f0a001e;
        public static final int id_1f = 0x7f0a001f;
        public static final int id_20 = 0x7f0a0020;
        public static final int id_21 = 0x7f0a0021;
        public static final int id_22 = 0x7f0a0022;
        public static final int id_23 = 0x7f0a0023;
        public static final int id_24 = 0x7f0a0024;
        public static final int id_25 = 0x7f0a0025;
        public static final int id_26 = 0x7f0a0026;
        public static final int id_27 = 0x7f0a0027;
        public static final int id_28 = 0x7f0a0028;
        public static final int id_29 = 0x7f0a0029;
        public static final int id_2a = 0x7f0a002a;
        public static final int id_2b = 0x7f0a002b;
        public static final int id_2c = 0x7f0a002c;
        public static final int id_2d = 0x7f0a002d;
        public static final int id_2e = 0x7f0a002e;
        public static final int id_2f = 0x7f0a002f;
        public static final int id_30 = 0x7f0a0030;
        public static final int id_31 = 0x7f0a0031;
        public static final int id_32 = 0x7f0a0032;
        public static final int id_33 = 0x7f0a0033;
        public static final int id_34 = 0x7f0a0034;
        public static final int id_35 = 0x7f0a0035;
        public static final int id_36 = 0x7f0a0036;
        public static final int id_37 = 0x7f0a0037;
        public static final int id_38 = 0x7f0a0038;
        public static final int id_39 = 0x7f0a0039;
        public static final int id_3a = 0x7f0a003a;
        public static final int id_3b = 0x7f0a003b;
        public static final int id_3c = 0x7f0a003c;
        public static final int id_3d = 0x7f0a003d;
        public static final int id_3e = 0x7f0a003e;
        public static final int id_3f = 0x7f0a003f;
        public static final int id_40 = 0x7f0a0040;
        public static final int id_41 = 0x7f0a0041;
        public static final int id_42 = 0x7f0a0042;
        public static final int id_43 = 0x7f0a0043;
        public static final int id_44 = 0x7f0a0044;
        public static final int id_45 = 0x7f0a0045;
        public static final int id_46 = 0x7f0a0046;
        public static final int id_47 = 0x7f0a0047;
        public static final int id_48 = 0x7f0a0048;
        public static final int id_49 = 0x7f0a0049;
        public static final int id_4a = 0x7f0a004a;
        public static final int id_4b = 0x7f0a004b;
        public static final int id_4c = 0x7f0a004c;
        public static final int id_4d = 0x7f0a004d;
        public static final int id_4e = 0x7f0a004e;
        public static final int id_4f = 0x7f0a004f;
        public static final int id_50 = 0x7f0a0050;
        public static final int id_51 = 0x7f0a0051;
        public static final int id_52 = 0x7f0a0052;
        public static final int id_53 = 0x7f0a0053;
    }

    /**
     * Thirteen constants under 0x7f09 covering low values 0x0000 to 0x000c, all distinct.
     * txt_title holds 0x0005 even though it is declared after second_dark at 0x0009.
     */
    public static final class ColorRes {
        public static final int base = 0x7f090000;
        public static final int button = 0x7f090001;
        public static final int button_disabled = 0x7f090002;
        public static final int button_pressed = 0x7f090003;
        public static final int button_selected = 0x7f090004;
        public static final int primary = 0x7f090006;
        public static final int primary_dark = 0x7f090007;
        public static final int second = 0x7f090008;
        public static final int second_dark = 0x7f090009;
        public static final int txt_title = 0x7f090005;
        /**
         * The color_0a to color_0c entries continue the run at 0x000a to 0x000c after second_dark.
         */
        public static final int color_0a = 0x7f09000a;
        public static final int color_0b = 0x7f09000b;
        public static final int color_0c = 0x7f09000c;
    }

    /**
     * Fifty-nine constants under 0x7f07 whose low values cover 0x0000 to 0x003a with no gap and no
     * repeat. Named entries and dimen_ entries share this one numeric sequence.
     */
    public static final class DimenRes {

        public static final int dimen_00 = 0x7f070000;
        public static final int border_large = 0x7f070001;
        public static final int border_middle = 0x7f070002;
        public static final int border_small = 0x7f070003;
        public static final int border_span = 0x7f070004;
        public static final int border_txt = 0x7f070005;
        public static final int border_width = 0x7f070006;
        public static final int dimen_07 = 0x7f070007;
        public static final int dimen_08 = 0x7f070008;
        public static final int dimen_09 = 0x7f070009;
        public static final int dimen_0a = 0x7f07000a;
        public static final int dimen_0b = 0x7f07000b;
        public static final int dimen_0c = 0x7f07000c;
        public static final int dimen_0d = 0x7f07000d;
        public static final int dimen_0e = 0x7f07000e;
        public static final int dimen_0f = 0x7f07000f;
        public static final int dimen_10 = 0x7f070010;
        public static final int dimen_11 = 0x7f070011;
        public static final int dimen_12 = 0x7f070012;
        public static final int dimen_13 = 0x7f070013;
        public static final int dimen_14 = 0x7f070014;
        public static final int dimen_15 = 0x7f070015;
        public static final int dimen_16 = 0x7f070016;
        public static final int dimen_17 = 0x7f070017;
        public static final int dimen_18 = 0x7f070018;
        public static final int dimen_19 = 0x7f070019;
        public static final int dimen_1a = 0x7f07001a;
        public static final int btn_action_pressed_padding_left = 0x7f07001b;
        /**
         * btn_action_pressed_padding_top holds 0x001d but is declared before btn_action_wh at
         * 0x001c, so any renumbering by line position would swap these two values.
         */
        public static final int btn_action_pressed_padding_top = 0x7f07001d;
        public static final int btn_action_wh = 0x7f07001c;
        public static final int btn_main_m = 0x7f07001e;
        public static final int btn_main_padding_left = 0x7f07001f;
       
        public static final int btn_main_s = 0x7f070020;
        public static final int btn_main_selected_padding_left = 0x7f070021;
      
        public static final int corner_radius = 0x7f070022;
        public static final int corner_radius_min = 0x7f070023;

        public static final int corner_round_r = 0x7f070024;

        public static final int dialog_width = 0x7f070025;
        
        public static final int float_top = 0x7f070026;
        
        
        public static final int login_banner_height = 0x7f070027;
        public static final int login_banner_width = 0x7f070028;
        public static final int login_text_letter = 0x7f070029;
        public static final int login_text_letter_input = 0x7f07002a;
        public static final int login_text_letter_small = 0x7f07002b;
        public static final int login_text_letter_xx = 0x7f07002c;
        public static final int dimen_2d = 0x7f07002d;
        public static final int dimen_2e = 0x7f07002e;
        public static final int dimen_2f = 0x7f07002f;
        public static final int dimen_30 = 0x7f070030;
        public static final int dimen_31 = 0x7f070031;
        public static final int dimen_32 = 0x7f070032;
        public static final int dimen_33 = 0x7f070033;
        public static final int dimen_34 = 0x7f070034;
        public static final int dimen_35 = 0x7f070035;
        public static final int dimen_36 = 0x7f070036;
        public static final int dimen_37 = 0x7f070037;
        public static final int dimen_38 = 0x7f070038;
        public static final int dimen_39 = 0x7f070039;
        public static final int dimen_3a = 0x7f07003a;
    }

    /**
     * Seventy-eight constants under 0x7f02 running without gaps, in declaration order, from 0x0035
     * to 0x0082. The lowest value is 0x0035, not 0x0000.
     */
    public static final class DrawableRes {
        public static final int camera_flash_off = 0x7f020035;
        public static final int camera_flash_on = 0x7f020036;
        public static final int camera_flip = 0x7f020037;
        public static final int camera_focus = 0x7f020038;
        public static final int camera_focus_disabled = 0x7f020039;
        public static final int camera_menu_bg = 0x7f02003a;
        public static final int camera_menu_sound_off = 0x7f02003b;
        /**
         * Shares its name with LayoutRes.camera_menu_sound_on (0x7f030009) but holds 0x7f02003c,
         * so the enclosing class decides which value a reference gets.
         */
        public static final int camera_menu_sound_on = 0x7f02003c;
        public static final int camera_select_bg = 0x7f02003d;
        public static final int camera_select_video = 0x7f02003e;
        public static final int camera_shutter_off = 0x7f02003f;
        public static final int camera_shutter_off_bg = 0x7f020040;
        public static final int camera_shutter_off_selected = 0x7f020041;
        public static final int camera_shutter_off_unpressed = 0x7f020042;
        public static final int camera_shutter_on_bg = 0x7f020043;
        public static final int camera_shutter_recording = 0x7f020044;
        public static final int camera_shutter_video = 0x7f020045;
        public static final int camera_switch = 0x7f020046;
        public static final int check_bg = 0x7f020047;
        public static final int check_disabled = 0x7f020048;
        public static final int check_normal = 0x7f020049;
        public static final int check_pressed = 0x7f02004a;
        public static final int check_selected = 0x7f02004b;
        public static final int common_camera_bg = 0x7f02004c;
        public static final int common_camera_close = 0x7f02004d;
        public static final int common_camera_effect = 0x7f02004e;
        public static final int common_camera_lock = 0x7f02004f;
        public static final int common_camera_scan = 0x7f020050;
        public static final int common_camera_switch = 0x7f020051;
        public static final int common_image_default = 0x7f020052;
        public static final int common_toast_bg = 0x7f020053;
        public static final int ic_launcher = 0x7f020054;
        public static final int image_burnlist = 0x7f020055;
        public static final int image_checkbox_selector = 0x7f020056;
        public static final int image_menu_bg = 0x7f020057;
        public static final int image_mirror = 0x7f020058;
        public static final int launch = 0x7f020059;
        public static final int mark_camera = 0x7f02005a;
        public static final int mark_darken = 0x7f02005b;
        public static final int mark_darken_bg = 0x7f02005c;
        public static final int mark_left = 0x7f02005d;
        public static final int mark_lock = 0x7f02005e;
        public static final int mark_save = 0x7f02005f;
        public static final int mark_undownload = 0x7f020060;
        public static final int mask_delete = 0x7f020061;
        public static final int mask_retry = 0x7f020062;

        /**
         * The sequence continues unbroken across the blank line: mask_retry is 0x0062 and
         * menu_btn_pressed is 0x0063.
         */
        public static final int menu_btn_pressed = 0x7f020063;
        public static final int menu_btn_selected = 0x7f020064;
        public static final int menu_btn_showing = 0x7f020065;
        public static final int menu_btn_unpressed = 0x7f020066;
        public static final int menu_home_bg = 0x7f020067;
        public static final int menu_home_item_bg = 0x7f020068;
        public static final int photo_bg = 0x7f020069;
        public static final int photo_border = 0x7f02006a;
        public static final int pic_pressed = 0x7f02006b;
        public static final int pic_selected = 0x7f02006c;
        public static final int pic_unpressed = 0x7f02006d;
        public static final int publish_off_icon = 0x7f02006e;
        public static final int publish_off_icon_new = 0x7f02006f;
        public static final int publish_on_icon = 0x7f020070;
        public static final int publish_on_icon_new = 0x7f020071;
        public static final int publish_text_off = 0x7f020072;
        public static final int publish_text_on = 0x7f020073;
        public static final int public_choice_button = 0x7f020074;
        public static final int public_choice_button_check = 0x7f020075;
        public static final int public_choice_button_unpresed = 0x7f020076;
        public static final int radio_bg = 0x7f020077;
        public static final int radio_left = 0x7f020078;
        public static final int radio_normal = 0x7f020079;
        public static final int radio_pressed = 0x7f02007a;
        public static final int radio_right = 0x7f02007b;
        public static final int radio_selected = 0x7f02007c;
        public static final int role_check = 0x7f02007d;
        public static final int role_paster = 0x7f02007e;
        public static final int salted = 0x7f02007f;
        public static final int salted_pressed = 0x7f020080;
        public static final int salted_unpressed = 0x7f020081;
        public static final int select = 0x7f020082;
    }
}
