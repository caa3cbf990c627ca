package dk.zenrara.funkinetphone;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int empty_array=0x7f050000;
        public static final int pen_columns_titles=0x7f050001;
        public static final int pen_columns_values=0x7f050002;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int dashboard_font_size=0x7f060002;
    }
    public static final class drawable {
        public static final int cell_shape_even=0x7f020000;
        public static final int cell_shape_odd=0x7f020001;
        public static final int dashboard_button_gradient=0x7f020002;
        public static final int header_cell_shape=0x7f020003;
        public static final int ic_edit=0x7f020004;
        public static final int ic_export=0x7f020005;
        public static final int ic_import=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int ic_settings=0x7f020008;
    }
    public static final class id {
        public static final int action_cancel=0x7f0a0039;
        public static final int action_ok=0x7f0a003a;
        public static final int action_save=0x7f0a003c;
        public static final int action_settings=0x7f0a0038;
        public static final int action_showpenoverview=0x7f0a003b;
        public static final int btnEdit=0x7f0a0036;
        public static final int btnExport=0x7f0a0037;
        public static final int btnImport=0x7f0a0035;
        public static final int lblCurve=0x7f0a0031;
        public static final int lblDeviationDays=0x7f0a0025;
        public static final int lblDeviationPercent=0x7f0a0022;
        public static final int lblDeviationSign=0x7f0a001f;
        public static final int lblEditPenTitle=0x7f0a0008;
        public static final int lblFixedAmount=0x7f0a0028;
        public static final int lblMixture=0x7f0a002e;
        public static final int lblNumberOfPigs=0x7f0a0019;
        public static final int lblNumberOfSows=0x7f0a0016;
        public static final int lblPenAge=0x7f0a0010;
        public static final int lblPenName=0x7f0a000d;
        public static final int lblPenWeight=0x7f0a0013;
        public static final int lblPercentOfMaxDailyQuantity=0x7f0a001c;
        public static final int lblSectionId=0x7f0a000a;
        public static final int lblValuestatus=0x7f0a002b;
        public static final int penOverview=0x7f0a0002;
        public static final int pen_detail_container=0x7f0a0000;
        public static final int pen_list=0x7f0a0001;
        public static final int scrollView=0x7f0a0007;
        public static final int spaceCurve=0x7f0a0033;
        public static final int spaceDeviationDays=0x7f0a0027;
        public static final int spaceDeviationPercent=0x7f0a0024;
        public static final int spaceDeviationSign=0x7f0a0021;
        public static final int spaceFixedAmount=0x7f0a002a;
        public static final int spaceMixture=0x7f0a0030;
        public static final int spaceNumberOfPigs=0x7f0a001b;
        public static final int spaceNumberOfSows=0x7f0a0018;
        public static final int spacePenAge=0x7f0a0012;
        public static final int spacePenName=0x7f0a000f;
        public static final int spacePenWeight=0x7f0a0015;
        public static final int spacePercentOfMaxDailyQuantity=0x7f0a001e;
        public static final int spaceSectionId=0x7f0a000c;
        public static final int spaceValuestatus=0x7f0a002d;
        public static final int spinnerControllerSelector=0x7f0a0006;
        public static final int spinnerCurve=0x7f0a0032;
        public static final int spinnerFarmSelector=0x7f0a0004;
        public static final int spinnerMixture=0x7f0a002f;
        public static final int spinnerValuestatus=0x7f0a002c;
        public static final int textView=0x7f0a0003;
        public static final int textView2=0x7f0a0005;
        public static final int textViewSpinnerItem=0x7f0a0034;
        public static final int txtDeviationDays=0x7f0a0026;
        public static final int txtDeviationPercent=0x7f0a0023;
        public static final int txtDeviationSign=0x7f0a0020;
        public static final int txtFixedAmount=0x7f0a0029;
        public static final int txtNumberOfPigs=0x7f0a001a;
        public static final int txtNumberOfSows=0x7f0a0017;
        public static final int txtPenAge=0x7f0a0011;
        public static final int txtPenId=0x7f0a0009;
        public static final int txtPenName=0x7f0a000e;
        public static final int txtPenWeight=0x7f0a0014;
        public static final int txtPercentOfMaxDailyQuantity=0x7f0a001d;
        public static final int txtSectionId=0x7f0a000b;
    }
    public static final class layout {
        public static final int activity_pen_detail=0x7f030000;
        public static final int activity_pen_list=0x7f030001;
        public static final int activity_pen_overview=0x7f030002;
        public static final int activity_pen_twopane=0x7f030003;
        public static final int farm_selector_activity=0x7f030004;
        public static final int fragment_pen_detail=0x7f030005;
        public static final int settings_activity=0x7f030006;
        public static final int spinner_item_text=0x7f030007;
        public static final int startup_activity=0x7f030008;
    }
    public static final class menu {
        public static final int main_action_menu=0x7f090000;
        public static final int ok_cancel_menu=0x7f090001;
        public static final int pen_overview=0x7f090002;
        public static final int penlist_action_menu=0x7f090003;
        public static final int save_cancel_menu=0x7f090004;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int action_show_pen_overview=0x7f070001;
        public static final int app_name=0x7f070002;
        public static final int btn_cancel=0x7f070003;
        public static final int btn_edit_pens=0x7f070004;
        public static final int btn_export_pens=0x7f070005;
        public static final int btn_import_pens=0x7f070006;
        public static final int btn_ok=0x7f070007;
        public static final int err_app_serial_missing=0x7f070008;
        public static final int err_authentication_failed=0x7f070009;
        public static final int err_conect_to_webservice_failed=0x7f07000a;
        public static final int err_export_to_webservice_failed=0x7f07000b;
        public static final int err_load_farm_data_failed=0x7f07000c;
        public static final int lbl_age=0x7f07000d;
        public static final int lbl_curve=0x7f07000e;
        public static final int lbl_deviation=0x7f07000f;
        public static final int lbl_deviation_days=0x7f070010;
        public static final int lbl_deviation_percent=0x7f070011;
        public static final int lbl_fixed_amount=0x7f070012;
        public static final int lbl_mixture=0x7f070013;
        public static final int lbl_name=0x7f070014;
        public static final int lbl_number_of_pigs=0x7f070015;
        public static final int lbl_number_of_sows=0x7f070016;
        public static final int lbl_pen=0x7f070017;
        public static final int lbl_percent_of_max_daily_quantity=0x7f070018;
        public static final int lbl_section=0x7f070019;
        public static final int lbl_select_controller=0x7f07001a;
        public static final int lbl_select_farm=0x7f07001b;
        public static final int lbl_valuestatus=0x7f07001c;
        public static final int lbl_valvestatus_0=0x7f07001d;
        public static final int lbl_valvestatus_1=0x7f07001e;
        public static final int lbl_valvestatus_2=0x7f07001f;
        public static final int lbl_valvestatus_3=0x7f070020;
        public static final int lbl_valvestatus_4=0x7f070021;
        public static final int lbl_valvestatus_5=0x7f070022;
        public static final int lbl_valvestatus_6=0x7f070023;
        public static final int lbl_valvestatus_7=0x7f070024;
        public static final int lbl_valvestatus_8=0x7f070025;
        public static final int lbl_valvestatus_9=0x7f070026;
        public static final int lbl_weight=0x7f070027;
        public static final int menu_settings=0x7f070028;
        public static final int msg_export_completed=0x7f070029;
        public static final int msg_loading_from_database=0x7f07002a;
        public static final int msg_loading_from_webservice=0x7f07002b;
        public static final int msg_override_local_changes=0x7f07002c;
        public static final int msg_sending_changes_to_webservice=0x7f07002d;
        public static final int msg_there_are_no_data_to_edit=0x7f07002e;
        public static final int opt_cancel=0x7f07002f;
        public static final int opt_no=0x7f070030;
        public static final int opt_ok=0x7f070031;
        public static final int opt_save=0x7f070032;
        public static final int opt_yes=0x7f070033;
        public static final int pref_default_password=0x7f070034;
        public static final int pref_default_username=0x7f070035;
        public static final int pref_default_webservice_url=0x7f070036;
        public static final int pref_header_general=0x7f070037;
        public static final int pref_title_columns=0x7f070038;
        public static final int pref_title_password=0x7f070039;
        public static final int pref_title_serial=0x7f07003a;
        public static final int pref_title_system_id=0x7f07003b;
        public static final int pref_title_username=0x7f07003c;
        public static final int pref_title_webservice_url=0x7f07003d;
        public static final int title_activity_pen_overview=0x7f07003e;
        public static final int title_pen_detail=0x7f07003f;
        public static final int title_pen_list=0x7f070040;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int SpinnerTextViewItem=0x7f080002;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
