package androidx.viewpager;

public final class R {
    private R() {}

    /**
     * Attribute declarations.
     */
    public static final class attr {
        private attr() {}

        public static int alpha = 2130903086;

        public static int font = 2130903547;

        public static int fontProviderAuthority = 2130903549;

        public static int fontProviderCerts = 2130903550;

        public static int fontProviderFetchStrategy = 2130903552;

        public static int fontProviderFetchTimeout = 2130903553;

        public static int fontProviderPackage = 2130903554;

        public static int fontProviderQuery = 2130903555;

        public static int fontStyle = 2130903557;

        public static int fontVariationSettings = 2130903558;

        public static int fontWeight = 2130903559;

        public static int ttcIndex = 2130904267;
    }

    /**
     * Color definitions.
     */
    public static final class color {
        private color() {}

        public static int notification_action_color_filter = 2131034869;

        public static int notification_icon_bg_color = 2131034870;

        public static int ripple_material_light = 2131034882;

        public static int secondary_text_default_material_light = 2131034884;
    }

    /**
     * Dimension declarations.
     */
    public static final class dimen {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 2131099734;

        public static int compat_button_inset_vertical_material = 2131099735;

        public static int compat_button_padding_horizontal_material = 2131099736;

        public static int compat_button_padding_vertical_material = 2131099737;

        public static int compat_control_corner_material = 2131099738;

        public static int compat_notification_large_icon_max_height = 2131099739;

        public static int compat_notification_large_icon_max_width = 2131099740;

        public static int notification_action_icon_size = 2131100428;

        public static int notification_action_text_size = 2131100429;

        public static int notification_big_circle_margin = 2131100430;

        public static int notification_content_margin_start = 2131100431;

        public static int notification_large_icon_height = 2131100432;

        public static int notification_large_icon_width = 2131100433;

        public static int notification_main_column_padding_top = 2131100434;

        public static int notification_media_narrow_margin = 2131100435;

        public static int notification_right_icon_size = 2131100436;

        public static int notification_right_side_padding_top = 2131100437;

        public static int notification_small_icon_background_padding = 2131100438;

        public static int notification_small_icon_size_as_large = 2131100439;

        public static int notification_subtext_size = 2131100440;

        public static int notification_top_pad = 2131100441;

        public static int notification_top_pad_large_text = 2131100442;
    }

    /**
     * Drawable resource declarations.
     */
    public static final class drawable {
        private drawable() {}

        public static int notification_action_background = 2131165411;

        public static int notification_bg = 2131165412;

        public static int notification_bg_low = 2131165413;

        public static int notification_bg_low_normal = 2131165414;

        public static int notification_bg_low_pressed = 2131165415;

        public static int notification_bg_normal = 2131165416;

        public static int notification_bg_normal_pressed = 2131165417;

        public static int notification_icon_background = 2131165418;

        public static int notification_template_icon_bg = 2131165420;

        public static int notification_template_icon_low_bg = 2131165421;

        public static int notification_tile_bg = 2131165422;

        public static int notify_panel_notification_icon_bg = 2131165423;
    }

    /**
     * ID definitions.
     */
    public static final class id {
        private id() {}

        public static int action_container = 2131230779;

        public static int action_divider = 2131230781;

        public static int action_image = 2131230782;

        public static int action_text = 2131230788;

        public static int actions = 2131230789;

        public static int async = 2131230804;

        public static int blocking = 2131230816;

        public static int chronometer = 2131230861;

        public static int forever = 2131230947;

        public static int icon = 2131230968;

        public static int icon_group = 2131230969;

        public static int info = 2131230979;

        public static int italic = 2131230983;

        public static int line1 = 2131230992;

        public static int line3 = 2131230993;

        public static int normal = 2131231078;

        public static int notification_background = 2131231080;

        public static int notification_main_column = 2131231081;

        public static int notification_main_column_container = 2131231082;

        public static int right_icon = 2131231131;

        public static int right_side = 2131231132;

        public static int tag_transition_group = 2131231210;

        public static int tag_unhandled_key_event_manager = 2131231211;

        public static int tag_unhandled_key_listeners = 2131231212;

        public static int text = 2131231214;

        public static int text2 = 2131231215;

        public static int time = 2131231230;

        public static int title = 2131231231;
    }

    /**
     * Integer declarations.
     */
    public static final class integer {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 2131296323;
    }

    /**
     * Layout resource declarations.
     */
    public static final class layout {
        private layout() {}

        public static int notification_action = 2131427445;

        public static int notification_action_tombstone = 2131427446;

        public static int notification_template_custom_big = 2131427447;

        public static int notification_template_icon_group = 2131427448;

        public static int notification_template_part_chronometer = 2131427449;

        public static int notification_template_part_time = 2131427450;
    }

    /**
     * String definitions.
     */
    public static final class string {
        private string() {}

        public static int status_bar_notification_info_overflow = 2131755182;
    }

    /**
     * Style declarations.
     */
    public static final class style {
        private style() {}

        public static int TextAppearance_Compat_Notification = 2131820995;

        public static int TextAppearance_Compat_Notification_Info = 2131820996;

        public static int TextAppearance_Compat_Notification_Line2 = 2131820997;

        public static int TextAppearance_Compat_Notification_Time = 2131820998;

        public static int TextAppearance_Compat_Notification_Title = 2131820999;

        public static int Widget_Compat_NotificationActionContainer = 2131821360;

        public static int Widget_Compat_NotificationActionText = 2131821361;
    }

    /**
     * Styleable definitions.
     *
     * <p>Each styleable array lists the attributes of a styled class; each
     * <code>styleable_attribute</code> field holds the index of that attribute
     * within its array.
     */
    public static final class styleable {
        private styleable() {}

        /**
         * Attributes that can be used with a ColorStateListItem.
         * @see #ColorStateListItem_android_color
         * @see #ColorStateListItem_android_alpha
         * @see #ColorStateListItem_android_lStar
         * @see #ColorStateListItem_alpha
         * @see #ColorStateListItem_lStar
         */
        public static int[] ColorStateListItem = {
            16843173, 16843551, 16844359, 2130903086,
            2130903664
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#color}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * @attr name android:color
         */
        public static int ColorStateListItem_android_color = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#alpha}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * @attr name android:alpha
         */
        public static int ColorStateListItem_android_alpha = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#lStar}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * @attr name android:lStar
         */
        public static int ColorStateListItem_android_lStar = 2;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#alpha}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * @attr name androidx.viewpager:alpha
         */
        public static int ColorStateListItem_alpha = 3;

        /**
         * <p>This symbol is the offset where the lStar
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * @attr name androidx.viewpager:lStar
         */
        public static int ColorStateListItem_lStar = 4;

        /**
         * Attributes that can be used with a FontFamily tag.
         */
        public static int[] FontFamily = {
            2130903549, 2130903550, 2130903551, 2130903552,
            2130903553, 2130903554, 2130903555, 2130903556
        };

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderAuthority
         */
        public static int FontFamily_fontProviderAuthority = 0;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderCerts
         */
        public static int FontFamily_fontProviderCerts = 1;

        /**
         * <p>This symbol is the offset where the fontProviderFallbackQuery
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderFallbackQuery
         */
        public static int FontFamily_fontProviderFallbackQuery = 2;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderFetchStrategy
         */
        public static int FontFamily_fontProviderFetchStrategy = 3;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderFetchTimeout
         */
        public static int FontFamily_fontProviderFetchTimeout = 4;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderPackage
         */
        public static int FontFamily_fontProviderPackage = 5;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderQuery
         */
        public static int FontFamily_fontProviderQuery = 6;

        /**
         * <p>This symbol is the offset where the fontProviderSystemFontFamily
         * attribute's value can be found in the {@link #FontFamily} array.
         * @attr name androidx.viewpager:fontProviderSystemFontFamily
         */
        public static int FontFamily_fontProviderSystemFontFamily = 7;

        /**
         * Attributes that can be used with a FontFamilyFont tag.
         */
        public static int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143,
            16844144, 2130903547, 2130903557, 2130903558,
            2130903559, 2130904267
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:font
         */
        public static int FontFamilyFont_android_font = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:fontWeight
         */
        public static int FontFamilyFont_android_fontWeight = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:fontStyle
         */
        public static int FontFamilyFont_android_fontStyle = 2;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:ttcIndex
         */
        public static int FontFamilyFont_android_ttcIndex = 3;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name android:fontVariationSettings
         */
        public static int FontFamilyFont_android_fontVariationSettings = 4;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name androidx.viewpager:font
         */
        public static int FontFamilyFont_font = 5;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name androidx.viewpager:fontStyle
         */
        public static int FontFamilyFont_fontStyle = 6;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name androidx.viewpager:fontVariationSettings
         */
        public static int FontFamilyFont_fontVariationSettings = 7;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name androidx.viewpager:fontWeight
         */
        public static int FontFamilyFont_fontWeight = 8;

        /**
         * <p>This symbol is the offset where the {@link androidx.viewpager.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * @attr name androidx.viewpager:ttcIndex
         */
        public static int FontFamilyFont_ttcIndex = 9;

        public static int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170,
            16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
        };

        public static int[] GradientColorItem = {
            16843173, 16844052
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#color}
         * attribute's value can be found in the {@link #GradientColorItem} array.
         * @attr name android:color
         */
        public static int GradientColorItem_android_color = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#offset}
         * attribute's value can be found in the {@link #GradientColorItem} array.
         * @attr name android:offset
         */
        public static int GradientColorItem_android_offset = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#centerColor}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:centerColor
         */
        public static int GradientColor_android_centerColor = 7;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#centerX}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:centerX
         */
        public static int GradientColor_android_centerX = 3;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#centerY}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:centerY
         */
        public static int GradientColor_android_centerY = 4;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#endColor}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:endColor
         */
        public static int GradientColor_android_endColor = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#endX}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:endX
         */
        public static int GradientColor_android_endX = 10;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#endY}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:endY
         */
        public static int GradientColor_android_endY = 11;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:gradientRadius
         */
        public static int GradientColor_android_gradientRadius = 5;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#startColor}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:startColor
         */
        public static int GradientColor_android_startColor = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#startX}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:startX
         */
        public static int GradientColor_android_startX = 8;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#startY}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:startY
         */
        public static int GradientColor_android_startY = 9;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#tileMode}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:tileMode
         */
        public static int GradientColor_android_tileMode = 6;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#type}
         * attribute's value can be found in the {@link #GradientColor} array.
         * @attr name android:type
         */
        public static int GradientColor_android_type = 2;
    }
}
