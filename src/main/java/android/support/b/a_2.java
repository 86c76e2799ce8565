package android.support.b;

public final class a_2 {
  public static final class c {
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int[] CoordinatorLayout = { 2130903247, 2130903384 };
    public static final int[] CoordinatorLayout_Layout = { 16842931, 2130903250, 2130903251, 2130903252, 2130903296, 2130903305, 2130903306 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamily = { 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217 };
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130903210, 2130903218, 2130903219 };
  }
  
  public static final class b_2 {
    public static final int TextAppearance_Compat_Notification = 2131624182;
    public static final int TextAppearance_Compat_Notification_Info = 2131624183;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131624185;
    public static final int TextAppearance_Compat_Notification_Time = 2131624188;
    public static final int TextAppearance_Compat_Notification_Title = 2131624190;
    public static final int Widget_Compat_NotificationActionContainer = 2131624310;
    public static final int Widget_Compat_NotificationActionText = 2131624311;
    public static final int Widget_Support_CoordinatorLayout = 2131624323;
  }
  
  public static final class a_3 {
    public static final int coordinatorLayoutStyle = 2130903169;
    public static final int font = 2130903210;
    public static final int fontProviderAuthority = 2130903212;
    public static final int fontProviderCerts = 2130903213;
    public static final int fontProviderFetchStrategy = 2130903214;
    public static final int fontProviderFetchTimeout = 2130903215;
    public static final int fontProviderPackage = 2130903216;
    public static final int fontProviderQuery = 2130903217;
    public static final int fontStyle = 2130903218;
    public static final int fontWeight = 2130903219;
    public static final int keylines = 2130903247;
    public static final int layout_anchor = 2130903250;
    public static final int layout_anchorGravity = 2130903251;
    public static final int layout_behavior = 2130903252;
    public static final int layout_dodgeInsetEdges = 2130903296;
    public static final int layout_insetEdge = 2130903305;
    public static final int layout_keyline = 2130903306;
    public static final int statusBarBackground = 2130903384;
  }
}
