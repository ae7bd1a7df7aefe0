package com.zalsator.android.encryptronic.camera;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int action_bar=0x7f040001;
        public static final int background=0x7f040002;
        public static final int button_panel=0x7f040003;
        public static final int item_list_actions_background=0x7f040004;
        public static final int menu_item_text=0x7f040005;
        public static final int grid_state_pressed=0x7f040006;
        public static final int grid_state_focused=0x7f040007;
        public static final int transparent=0x7f040008;
        public static final int white=0x7f040009;
        public static final int black=0x7f04000a;
        public static final int img_background=0x7f04000b;
        public static final int item_background = 0x7f04000c;
        public static final int eula_title_text_color = 0x7f04000e;
        public static final int eula_important_text_color = 0x7f04000d;
        public static final int eula_text_color = 0x7f04000f;
        public static final int black_overlay=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int img_size=0x7f050002;
        public static final int img_spacing=0x7f050003;
        public static final int img_width=0x7f050004;
        public static final int img_height=0x7f050005;
    }
    public static final class drawable {
        public static final int camera_button_background=0x7f020000;
        public static final int common_background=0x7f020001;
        public static final int ic_action_camera=0x7f020002;
        public static final int ic_action_export_holo_light=0x7f020003;
        public static final int ic_action_more_blue_light=0x7f020004;
        public static final int ic_action_next_holo_light=0x7f020005;
        public static final int ic_action_picture_holo_light=0x7f020006;
        public static final int ic_action_prev_holo_light=0x7f020007;
        public static final int ic_action_reload_holo_light=0x7f020008;
        public static final int ic_action_show_blue_light=0x7f020009;
        public static final int ic_action_trash_holo_light=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int image_wrapper=0x7f02000c;
    }
    public static final class id {
        public static final int closeButton=0x7f090015;
        public static final int eulaAgreeButton=0x7f090016;
        public static final int eulaDisagreeButton=0x7f090017;
        public static final int layoutInfoText=0x7f090018;
        public static final int info_textView=0x7f090019;
        public static final int checkBoxItem=0x7f09001a;
        public static final int imageViewItem=0x7f09001b;
        public static final int imageViewItemNextLevel=0x7f09001c;
        public static final int textViewItemText2=0x7f09001d;
        public static final int view1=0x7f09001e;
        public static final int textViewItemText1=0x7f09001f;
        public static final int itmListActionBtnHolder=0x7f090020;
        public static final int itemListActionButtonHolder=0x7f090021;
        public static final int listViewItems=0x7f090022;
        public static final int cameraSurfaceView=0x7f090000;
        public static final int takePictureButton=0x7f090001;
        public static final int capturedImageView=0x7f090002;
        public static final int zoomInButton=0x7f090003;
        public static final int zoomOutButton=0x7f090004;
        public static final int categoryItemCheckBox=0x7f090005;
        public static final int categoryItemImageView=0x7f090006;
        public static final int categoryGridView=0x7f090007;
        public static final int buttonHolderLayout=0x7f090008;
        public static final int prevButton=0x7f090009;
        public static final int nextButton=0x7f09000a;
        public static final int deleteButton=0x7f09000b;
        public static final int refreshButton=0x7f09000c;
        public static final int exportButton=0x7f09000d;
        public static final int categoryListProgressBar=0x7f09000e;
        public static final int container=0x7f09000f;
        public static final int passcodeAskDescriptTextView=0x7f090023;
        public static final int passcodeEnterTextView=0x7f090024;
        public static final int passcodeEnterEditText=0x7f090025;
        public static final int enterButton=0x7f090026;
        public static final int resetButton=0x7f090027;
        public static final int cancelButton=0x7f090028;
        public static final int passcodeTextView=0x7f090029;
        public static final int passcodeEditText=0x7f09002a;
        public static final int confirmPasscodeTextView=0x7f09002b;
        public static final int confirmPasscodeEditText=0x7f09002c;
        public static final int createPasscodeButton=0x7f09002d;
        public static final int passcodeResetTextView=0x7f09002e;
        public static final int okButton=0x7f09002f;
        public static final int layoutProgressBar=0x7f090030;
        public static final int simpleMsgTextView=0x7f090034;
        public static final int progressTextView=0x7f090032;
        public static final int progressBar=0x7f090031;
        public static final int encCompleteImageNameTextView=0x7f090010;
        public static final int encCompleteImageDateTextView=0x7f090011;
        public static final int encCompleteImageSizeTextView=0x7f090012;
        public static final int encCompleteImageView=0x7f090013;
        public static final int imageLoadingProgressBar=0x7f090014;
        public static final int checkBoxSelectAll = 0x7f090033;
        public static final int resetPassCodeMenuItem = 0x7f090036;
        public static final int viewCapturedImagesMenuItem = 0x7f090035;
        public static final int exitMenuItem = 0x7f090037;
    }
    public static final class layout {
        public static final int camera_layout=0x7f030000;
        public static final int category_item_layout=0x7f030001;
        public static final int category_list_layout=0x7f030002;
        public static final int common_frame_layout=0x7f030003;
        public static final int eula_layout=0x7f030005;
        public static final int info_layout=0x7f030006;
        public static final int item_layout=0x7f030007;
        public static final int item_list_actions_layout=0x7f030008;
        public static final int item_list_layout=0x7f030009;
        public static final int passcode_ask_dialog_layout=0x7f03000a;
        public static final int passcode_dialog_layout=0x7f03000b;
        public static final int passcode_reset_dialog_layout=0x7f03000c;
        public static final int progressbar=0x7f03000d;
        public static final int simple_message_dialog_layout=0x7f03000f;
        public static final int enc_image_dialog_layout = 0x7f030004;
        public static final int selectall_checkbox = 0x7f03000e;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f06001b;
        public static final int app_main_act_name = 0x7f06001c;
        public static final int camera=0x7f06001d;
        public static final int zoom=0x7f06001e;
        public static final int focus=0x7f06001f;
        public static final int whiteBalance=0x7f060020;
        public static final int flash=0x7f060021;
        public static final int close=0x7f060022;
        public static final int next=0x7f060023;
        public static final int previous=0x7f060024;
        public static final int reload=0x7f060026;
        public static final int delete=0x7f060027;
        public static final int export=0x7f060025;
        public static final int create=0x7f060028;
        public static final int cancel=0x7f060029;
        public static final int ok=0x7f06002a;
        public static final int reset=0x7f06002b;
        public static final int reset_pass_code=0x7f06002c;
        public static final int enter=0x7f06002d;
        public static final int loading=0x7f06002f;
        public static final int select_all=0x7f06002e;
        public static final int app_busy=0x7f060030;
        public static final int no_items=0x7f060031;
        public static final int image_info=0x7f060032;
        public static final int file_size=0x7f060033;
        public static final int captured_date=0x7f060034;
        public static final int title_enc_images=0x7f060036;
        public static final int title_loading_camera=0x7f060035;
        public static final int title_app_busy=0x7f060037;
        public static final int title_file_limit_exceed=0x7f060038;
        public static final int pass_code_config=0x7f060039;
        public static final int pass_code_login=0x7f06003a;
        public static final int pass_code_des=0x7f06003b;
        public static final int pass_code_ask_des=0x7f06003c;
        public static final int pass_code_reset_des=0x7f06003d;
        public static final int pass_code=0x7f06003e;
        public static final int confirm_pass_code=0x7f06003f;
        public static final int msg_camera_error=0x7f060040;
        public static final int msg_select_one=0x7f060041;
        public static final int msg_empty_captured_image_list=0x7f060042;
        public static final int msg_export_success=0x7f060043;
        public static final int msg_file_limit_exceed=0x7f060044;
        public static final int msg_pass_code_correct=0x7f060045;
        public static final int msg_pass_code_invalid=0x7f060046;
        public static final int msg_pass_code_incorrect=0x7f060047;
        public static final int msg_pass_code_creation_fail=0x7f060048;
        public static final int msg_pass_code_creation_error=0x7f060049;
        public static final int menu_reset_passcode=0x7f06004a;
        public static final int menu_view_images=0x7f06004b;
        public static final int menu_exit=0x7f06004c;
        public static final int msg_picture_error=0x7f06004d;
        public static final int eula_important = 0x7f060000;
        public static final int eula_software_license = 0x7f060001;
        public static final int eula_software_license_explanation = 0x7f060002;
        public static final int eula_title = 0x7f060003;
        public static final int eula_explanation = 0x7f060004;
        public static final int eula_eligible_licensees = 0x7f060005;
        public static final int eula_eligible_licensees_explanation = 0x7f060006;
        public static final int eula_license_grant = 0x7f060007;
        public static final int eula_license_grant_explanation = 0x7f060008;
        public static final int eula_copyright = 0x7f060009;
        public static final int eula_copyright_explanation = 0x7f06000a;
        public static final int eula_reverse_engineering = 0x7f06000b;
        public static final int eula_reverse_engineering_explanation = 0x7f06000c;
        public static final int eula_disclaimer_warranty = 0x7f06000d;
        public static final int eula_disclaimer_warranty_explanation = 0x7f06000e;
        public static final int eula_limitation_liability = 0x7f06000f;
        public static final int eula_limitation_liability_explanation = 0x7f060010;
        public static final int eula_rental = 0x7f060011;
        public static final int eula_rental_explanation = 0x7f060012;
        public static final int eula_upgrades = 0x7f060013;
        public static final int eula_upgrades_explanation = 0x7f060014;
        public static final int eula_no_liability_damages = 0x7f060015;
        public static final int eula_no_liability_damages_explanation = 0x7f060016;
        public static final int eula_indemnification_by_you = 0x7f060017;
        public static final int eula_indemnification_by_you_explanation = 0x7f060018;
        public static final int eula_agree = 0x7f060019;
        public static final int eula_disagree = 0x7f06001a;
    }
    public static final class style {
        public static final int ActionBarWidget=0x7f070003;
        public static final int AppActionBar=0x7f070002;
        public static final int AppBaseTheme=0x7f070000;
        public static final int TitleText=0x7f070001;
        public static final int AppTheme = 0x7f070004;
        public static final int CameraPreviewTheme=0x7f070005;
        public static final int PhotoGrid=0x7f070006;
    }
}
