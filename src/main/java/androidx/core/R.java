package androidx.core;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 2130968578;

    public static final int font = 2130968652;

    public static final int fontProviderAuthority = 2130968653;

    public static final int fontProviderCerts = 2130968654;

    public static final int fontProviderFetchStrategy = 2130968655;

    public static final int fontProviderFetchTimeout = 2130968656;

    public static final int fontProviderPackage = 2130968657;

    public static final int fontProviderQuery = 2130968658;

    public static final int fontStyle = 2130968659;

    public static final int fontVariationSettings = 2130968660;

    public static final int fontWeight = 2130968661;

    public static final int ttcIndex = 2130968805;

    private attr() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131099707;

    public static final int notification_icon_bg_color = 2131099708;

    public static final int ripple_material_light = 2131099717;

    public static final int secondary_text_default_material_light = 2131099719;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165214;

    public static final int compat_button_inset_vertical_material = 2131165215;

    public static final int compat_button_padding_horizontal_material = 2131165216;

    public static final int compat_button_padding_vertical_material = 2131165217;

    public static final int compat_control_corner_material = 2131165218;

    public static final int compat_notification_large_icon_max_height = 2131165219;

    public static final int compat_notification_large_icon_max_width = 2131165220;

    public static final int notification_action_icon_size = 2131165264;

    public static final int notification_action_text_size = 2131165265;

    public static final int notification_big_circle_margin = 2131165266;

    public static final int notification_content_margin_start = 2131165267;

    public static final int notification_large_icon_height = 2131165268;

    public static final int notification_large_icon_width = 2131165269;

    public static final int notification_main_column_padding_top = 2131165270;

    public static final int notification_media_narrow_margin = 2131165271;

    public static final int notification_right_icon_size = 2131165272;

    public static final int notification_right_side_padding_top = 2131165273;

    public static final int notification_small_icon_background_padding = 2131165274;

    public static final int notification_small_icon_size_as_large = 2131165275;

    public static final int notification_subtext_size = 2131165276;

    public static final int notification_top_pad = 2131165277;

    public static final int notification_top_pad_large_text = 2131165278;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 2131230770;

    public static final int notification_bg = 2131230771;

    public static final int notification_bg_low = 2131230772;

    public static final int notification_bg_low_normal = 2131230773;

    public static final int notification_bg_low_pressed = 2131230774;

    public static final int notification_bg_normal = 2131230775;

    public static final int notification_bg_normal_pressed = 2131230776;

    public static final int notification_icon_background = 2131230777;

    public static final int notification_template_icon_bg = 2131230778;

    public static final int notification_template_icon_low_bg = 2131230779;

    public static final int notification_tile_bg = 2131230780;

    public static final int notify_panel_notification_icon_bg = 2131230781;

    private drawable() {}
  }

  public static final class id {
    public static final int accessibility_action_clickable_span = 2131365632;

    public static final int accessibility_custom_action_0 = 2131365633;

    public static final int accessibility_custom_action_1 = 2131365634;

    public static final int accessibility_custom_action_10 = 2131365635;

    public static final int accessibility_custom_action_11 = 2131365636;

    public static final int accessibility_custom_action_12 = 2131365637;

    public static final int accessibility_custom_action_13 = 2131365638;

    public static final int accessibility_custom_action_14 = 2131365639;

    public static final int accessibility_custom_action_15 = 2131365640;

    public static final int accessibility_custom_action_16 = 2131365641;

    public static final int accessibility_custom_action_17 = 2131365642;

    public static final int accessibility_custom_action_18 = 2131365643;

    public static final int accessibility_custom_action_19 = 2131365644;

    public static final int accessibility_custom_action_2 = 2131365645;

    public static final int accessibility_custom_action_20 = 2131365646;

    public static final int accessibility_custom_action_21 = 2131365647;

    public static final int accessibility_custom_action_22 = 2131365648;

    public static final int accessibility_custom_action_23 = 2131365649;

    public static final int accessibility_custom_action_24 = 2131365650;

    public static final int accessibility_custom_action_25 = 2131365651;

    public static final int accessibility_custom_action_26 = 2131365652;

    public static final int accessibility_custom_action_27 = 2131365653;

    public static final int accessibility_custom_action_28 = 2131365654;

    public static final int accessibility_custom_action_29 = 2131365655;

    public static final int accessibility_custom_action_3 = 2131365656;

    public static final int accessibility_custom_action_30 = 2131365657;

    public static final int accessibility_custom_action_31 = 2131365658;

    public static final int accessibility_custom_action_4 = 2131365659;

    public static final int accessibility_custom_action_5 = 2131365660;

    public static final int accessibility_custom_action_6 = 2131365661;

    public static final int accessibility_custom_action_7 = 2131365662;

    public static final int accessibility_custom_action_8 = 2131365663;

    public static final int accessibility_custom_action_9 = 2131365664;

    public static final int action_container = 2131361793;

    public static final int action_divider = 2131361794;

    public static final int action_image = 2131361795;

    public static final int action_text = 2131361796;

    public static final int actions = 2131361797;

    public static final int async = 2131361803;

    public static final int blocking = 2131361812;

    public static final int chronometer = 2131361835;

    public static final int forever = 2131361863;

    public static final int icon = 2131361883;

    public static final int icon_group = 2131361884;

    public static final int info = 2131361888;

    public static final int italic = 2131361891;

    public static final int line1 = 2131361903;

    public static final int line3 = 2131361905;

    public static final int normal = 2131361918;

    public static final int notification_background = 2131361920;

    public static final int notification_main_column = 2131361921;

    public static final int notification_main_column_container = 2131361922;

    public static final int right_icon = 2131361939;

    public static final int right_side = 2131361940;

    public static final int tag_accessibility_actions = 2131365665;

    public static final int tag_accessibility_clickable_spans = 2131365666;

    public static final int tag_accessibility_heading = 2131365667;

    public static final int tag_accessibility_pane_title = 2131365668;

    public static final int tag_screen_reader_focusable = 2131365669;

    public static final int tag_transition_group = 2131361961;

    public static final int tag_unhandled_key_event_manager = 2131361962;

    public static final int tag_unhandled_key_listeners = 2131361963;

    public static final int text = 2131361965;

    public static final int text2 = 2131361966;

    public static final int time = 2131361968;

    public static final int title = 2131361969;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131427337;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 2131558432;

    public static final int notification_action_tombstone = 2131558433;

    public static final int notification_template_custom_big = 2131558440;

    public static final int notification_template_icon_group = 2131558441;

    public static final int notification_template_part_chronometer = 2131558445;

    public static final int notification_template_part_time = 2131558446;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131755183;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131820555;

    public static final int TextAppearance_Compat_Notification_Info = 2131820556;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131820558;

    public static final int TextAppearance_Compat_Notification_Time = 2131820561;

    public static final int TextAppearance_Compat_Notification_Title = 2131820563;

    public static final int Widget_Compat_NotificationActionContainer = 2131820585;

    public static final int Widget_Compat_NotificationActionText = 2131820586;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 2130968578
    };

    public static final int ColorStateListItem_alpha = 2;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int[] FontFamily = {
      2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658
    };

    public static final int[] FontFamilyFont = {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130968652,
      2130968659,
      2130968660,
      2130968661,
      2130968805
    };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] GradientColor = {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
    };

    public static final int[] GradientColorItem = {
      16843173, 16844052
    };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;

    private styleable() {}
  }
}
