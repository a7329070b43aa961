/*
 * Declares a fixed table of named int constants in the style of Android's R.raw class, one per raw
 * resource name, so that code can refer to those resources by name. The class holds no state and
 * cannot be instantiated, so the constants are its only members.
 */
package com.draratro.songpal.prirarel.vim;

public final class R$raw {
   /**
    * Values run consecutively, one higher per entry in the listed order, from 2131820544 here to
    * 2131820593 for style_wiz, fifty entries in all. Each is a static final int with a constant
    * initializer, so Java inlines the value into any class that reads it, and a changed value only
    * reaches callers that are recompiled.
    */
   public static final int about = 2131820544;
   public static final int arw_blue = 2131820545;
   public static final int basic_02_03_30_e = 2131820546;
   public static final int basic_02_03_30_j = 2131820547;
   public static final int basic_02_04 = 2131820548;
   public static final int basic_02_05_30_e = 2131820549;
   public static final int basic_02_05_30_j = 2131820550;
   public static final int basic_02_06_30_e = 2131820551;
   public static final int basic_02_06_30_j = 2131820552;
   public static final int basic_02_20 = 2131820553;
   /**
    * Several entries differ only by a trailing _e or _j and sit next to each other, so each such
    * pair holds adjacent values.
    */
   public static final int basic_02_20_j = 2131820554;
   public static final int basic_03_01_30_e = 2131820555;
   public static final int basic_03_01_30_j = 2131820556;
   public static final int basic_03_02_30_e = 2131820557;
   public static final int basic_03_02_30_j = 2131820558;
   public static final int basic_05_01_30_android_e = 2131820559;
   public static final int basic_05_01_30_android_j = 2131820560;
   public static final int basic_05_02_30_android_e = 2131820561;
   public static final int basic_05_02_30_android_j = 2131820562;
   public static final int basic_05_03_30_android_e = 2131820563;
   public static final int basic_05_03_30_android_j = 2131820564;
   public static final int basic_06_01_30_android_e = 2131820565;
   public static final int basic_06_01_30_android_j = 2131820566;
   public static final int basic_07_01_30_android_e = 2131820567;
   public static final int basic_07_01_30_android_j = 2131820568;
   public static final int basic_08_01_30_android_e = 2131820569;
   public static final int basic_08_01_30_android_j = 2131820570;
   public static final int basic_09_01_31_android_e = 2131820571;
   public static final int basic_09_01_31_android_j = 2131820572;
   public static final int eula = 2131820573;
   public static final int felica_mark = 2131820574;
   public static final int help_img_icon_pause = 2131820575;
   public static final int help_img_icon_rec = 2131820576;
   public static final int help_img_icon_stop = 2131820577;
   public static final int icd_in_nfc = 2131820578;
   public static final int icn_goright_02 = 2131820579;
   public static final int ico_link = 2131820580;
   public static final int icon_add_vim = 2131820581;
   public static final int icon_arrow_left2 = 2131820582;
   public static final int icon_arrow_right2 = 2131820583;
   public static final int logo_prirarel_android = 2131820584;
   public static final int logo_sony_x1 = 2131820585;
   public static final int prirarel_eula = 2131820586;
   public static final int prirarel_help = 2131820587;
   public static final int prirarel_update_info = 2131820588;
   public static final int s_checkmark = 2131820589;
   public static final int s_checkmark_j = 2131820590;
   public static final int s_hyphen = 2131820591;
   public static final int style = 2131820592;
   public static final int style_wiz = 2131820593;

   /**
    * A private constructor in a final class stops both instantiation and subclassing, so the
    * constants are read only through the class name.
    */
   private R$raw() {
   }
}
