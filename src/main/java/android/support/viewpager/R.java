package android.support.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 0x7f030073;
    public static final int fontProviderAuthority = 0x7f030075;
    public static final int fontProviderCerts = 0x7f030076;
    public static final int fontProviderFetchStrategy = 0x7f030077;
    public static final int fontProviderFetchTimeout = 0x7f030078;
    public static final int fontProviderPackage = 0x7f030079;
    public static final int fontProviderQuery = 0x7f03007a;
    public static final int fontStyle = 0x7f03007b;
    public static final int fontVariationSettings = 0x7f03007c;
    public static final int fontWeight = 0x7f03007d;
    public static final int ttcIndex = 0x7f03012c;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 0x7f040000;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f05003c;
    public static final int notification_icon_bg_color = 0x7f05003d;
    public static final int ripple_material_light = 0x7f050048;
    public static final int secondary_text_default_material_light = 0x7f05004a;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 0x7f06004c;
    public static final int compat_button_inset_vertical_material = 0x7f06004d;
    public static final int compat_button_padding_horizontal_material = 0x7f06004e;
    public static final int compat_button_padding_vertical_material = 0x7f06004f;
    public static final int compat_control_corner_material = 0x7f060050;
    public static final int notification_action_icon_size = 0x7f06005a;
    public static final int notification_action_text_size = 0x7f06005b;
    public static final int notification_big_circle_margin = 0x7f06005c;
    public static final int notification_content_margin_start = 0x7f06005d;
    public static final int notification_large_icon_height = 0x7f06005e;
    public static final int notification_large_icon_width = 0x7f06005f;
    public static final int notification_main_column_padding_top = 0x7f060060;
    public static final int notification_media_narrow_margin = 0x7f060061;
    public static final int notification_right_icon_size = 0x7f060062;
    public static final int notification_right_side_padding_top = 0x7f060063;
    public static final int notification_small_icon_background_padding = 0x7f060064;
    public static final int notification_small_icon_size_as_large = 0x7f060065;
    public static final int notification_subtext_size = 0x7f060066;
    public static final int notification_top_pad = 0x7f060067;
    public static final int notification_top_pad_large_text = 0x7f060068;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 0x7f070055;
    public static final int notification_bg = 0x7f070056;
    public static final int notification_bg_low = 0x7f070057;
    public static final int notification_bg_low_normal = 0x7f070058;
    public static final int notification_bg_low_pressed = 0x7f070059;
    public static final int notification_bg_normal = 0x7f07005a;
    public static final int notification_bg_normal_pressed = 0x7f07005b;
    public static final int notification_icon_background = 0x7f07005c;
    public static final int notification_template_icon_bg = 0x7f07005d;
    public static final int notification_template_icon_low_bg = 0x7f07005e;
    public static final int notification_tile_bg = 0x7f07005f;
    public static final int notify_panel_notification_icon_bg = 0x7f070060;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 0x7f08000e;
    public static final int action_divider = 0x7f080010;
    public static final int action_image = 0x7f080011;
    public static final int action_text = 0x7f080017;
    public static final int actions = 0x7f080018;
    public static final int async = 0x7f08001e;
    public static final int blocking = 0x7f080021;
    public static final int chronometer = 0x7f08002a;
    public static final int forever = 0x7f08003d;
    public static final int icon = 0x7f080041;
    public static final int icon_group = 0x7f080042;
    public static final int info = 0x7f080045;
    public static final int italic = 0x7f080046;
    public static final int line1 = 0x7f080048;
    public static final int line3 = 0x7f080049;
    public static final int normal = 0x7f080052;
    public static final int notification_background = 0x7f080053;
    public static final int notification_main_column = 0x7f080054;
    public static final int notification_main_column_container = 0x7f080055;
    public static final int right_icon = 0x7f08005f;
    public static final int right_side = 0x7f080060;
    public static final int tag_transition_group = 0x7f080081;
    public static final int text = 0x7f080082;
    public static final int text2 = 0x7f080083;
    public static final int time = 0x7f080086;
    public static final int title = 0x7f080087;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 0x7f090004;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 0x7f0a001c;
    public static final int notification_action_tombstone = 0x7f0a001d;
    public static final int notification_template_custom_big = 0x7f0a0024;
    public static final int notification_template_icon_group = 0x7f0a0025;
    public static final int notification_template_part_chronometer = 0x7f0a0029;
    public static final int notification_template_part_time = 0x7f0a002a;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 0x7f0c02ee;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 0x7f0d00eb;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00ec;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00ee;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0d00f1;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0d00f3;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0d015c;
    public static final int Widget_Compat_NotificationActionText = 0x7f0d015d;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 0x7f030075, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f03007a };
    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030073, 0x7f03007b, 0x7f03007c, 0x7f03007d, 0x7f03012c };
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
  }
}
