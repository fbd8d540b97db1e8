package com.velmevio.app;

/**
 * Android resource class for Velmevio app
 */
public final class R {
    private R() {}
    
    public static final class color {
        public static int background = 2131034141;
        public static int card_bg = 2131034154;
        public static int nav_bar = 2131034858;
        public static int on_primary = 2131034861;
        public static int on_secondary = 2131034862;
        public static int primary = 2131034863;
        public static int primary_dark = 2131034864;
        public static int secondary = 2131034875;
        public static int secondary_dark = 2131034876;
        public static int status_bar = 2131034881;
        public static int surface = 2131034882;
        public static int surface_variant = 2131034883;
        public static int text_primary = 2131034890;
        public static int text_secondary = 2131034891;
        
        private color() {}
    }
    
    public static final class drawable {
        public static int bg_gradient = 2131165305;
        public static int ic_launcher = 2131165323;
        public static int ic_launcher_background = 2131165324;
        public static int ic_launcher_foreground = 2131165325;
        public static int overlay_bg = 2131165405;
        
        private drawable() {}
    }
    
    public static final class id {
        public static int action_privacy = 2131230787;
        public static int action_website = 2131230789;
        public static int appBar = 2131230802;
        public static int btnActionApp = 2131230821;
        public static int btnActionLink = 2131230822;
        public static int btnActionNone = 2131230823;
        public static int btnActionScreenshot = 2131230824;
        public static int btnAdd = 2131230825;
        public static int btnDelete = 2131230826;
        public static int btnDone = 2131230827;
        public static int btnEdit = 2131230828;
        public static int btnGrantPermissions = 2131230829;
        public static int btnHours = 2131230830;
        public static int btnMinutes = 2131230831;
        public static int btnPickApp = 2131230832;
        public static int btnRecord = 2131230833;
        public static int btnRepeatHours = 2131230834;
        public static int btnRepeatLoop = 2131230835;
        public static int btnRepeatMinutes = 2131230836;
        public static int btnRepeatOnce = 2131230837;
        public static int btnScheduleDateTime = 2131230838;
        public static int btnScheduleInterval = 2131230839;
        public static int btnSelectDateTime = 2131230840;
        public static int btnSnoozeEnd = 2131230841;
        public static int btnSnoozeStart = 2131230842;
        public static int btn_accept_consent = 2131230843;
        public static int btn_open_privacy = 2131230844;
        public static int btn_open_website = 2131230845;
        public static int cardPermissions = 2131230850;
        public static int characterChips = 2131230860;
        public static int consent_checkbox = 2131230873;
        public static int durationChips = 2131230917;
        public static int emptyState = 2131230926;
        public static int etActionData = 2131230931;
        public static int etCharacterPhrase = 2131230932;
        public static int etInterval = 2131230933;
        public static int etRepeatInterval = 2131230934;
        public static int etTaskTitle = 2131230935;
        public static int itemCard = 2131230984;
        public static int itemEmoji = 2131230985;
        public static int itemSchedule = 2131230986;
        public static int itemStatusDone = 2131230987;
        public static int itemTitle = 2131230988;
        public static int layoutActionData = 2131230994;
        public static int layoutDateTimeSchedule = 2131230995;
        public static int layoutIntervalSchedule = 2131230996;
        public static int layoutRepeatInterval = 2131230997;
        public static int layoutSnoozeTimes = 2131230998;
        public static int overlayEmoji = 2131231104;
        public static int overlayMessage = 2131231105;
        public static int overlayRoot = 2131231106;
        public static int overlayTask = 2131231107;
        public static int recordStatus = 2131231129;
        public static int recycler = 2131231131;
        public static int soundChips = 2131231177;
        public static int switchSnooze = 2131231202;
        public static int toggleActionType = 2131231238;
        public static int toggleActionTypeScreenshot = 2131231239;
        public static int toggleRepeatIntervalType = 2131231240;
        public static int toggleRepeatType = 2131231241;
        public static int toggleScheduleMode = 2131231242;
        public static int toggleScheduleType = 2131231243;
        public static int toolbar = 2131231244;
        
        private id() {}
    }
    
    public static final class layout {
        public static int activity_consent = 2131427356;
        public static int activity_main = 2131427357;
        public static int item_procrastination = 2131427374;
        public static int overlay_character = 2131427432;
        
        private layout() {}
    }
    
    public static final class menu {
        public static int menu_main = 2131558400;
        
        private menu() {}
    }
    
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        
        private mipmap() {}
    }
    
    public static final class string {
        public static int action = 2131755035;
        public static int action_app = 2131755036;
        public static int action_app_hint = 2131755037;
        public static int action_email = 2131755038;
        public static int action_email_hint = 2131755039;
        public static int action_link = 2131755040;
        public static int action_none = 2131755041;
        public static int action_phone_hint = 2131755042;
        public static int action_screenshot = 2131755043;
        public static int action_sms = 2131755044;
        public static int action_url_hint = 2131755045;
        public static int action_whatsapp = 2131755046;
        public static int add_task = 2131755047;
        public static int annoyance_duration = 2131755049;
        public static int app_name = 2131755050;
        public static int character_phrase_hint = 2131755061;
        public static int choose_character = 2131755062;
        public static int choose_sound = 2131755063;
        public static int consent_accept = 2131755065;
        public static int consent_checkbox_text = 2131755066;
        public static int consent_data_local = 2131755067;
        public static int consent_intro = 2131755068;
        public static int consent_permissions_list = 2131755069;
        public static int consent_privacy_law = 2131755070;
        public static int consent_privacy_link = 2131755071;
        public static int consent_recording = 2131755072;
        public static int consent_title = 2131755073;
        public static int consent_website_link = 2131755074;
        public static int core_functionality_description = 2131755075;
        public static int delete = 2131755076;
        public static int done = 2131755077;
        public static int email_need_address = 2131755078;
        public static int every = 2131755081;
        public static int go_do_it = 2131755085;
        public static int grant_all = 2131755086;
        public static int hours = 2131755088;
        public static int menu_privacy = 2131755129;
        public static int menu_website = 2131755130;
        public static int minute_one = 2131755131;
        public static int minutes = 2131755132;
        public static int minutes_count = 2131755133;
        public static int my_procrastinations = 2131755196;
        public static int no_contacts_selected = 2131755197;
        public static int no_tasks = 2131755198;
        public static int permission_battery = 2131755204;
        public static int permission_contacts = 2131755205;
        public static int permission_notification = 2131755206;
        public static int permission_overlay = 2131755207;
        public static int permission_overlay_rationale = 2131755208;
        public static int permission_sms = 2131755209;
        public static int pick_app = 2131755210;
        public static int pick_contact_single = 2131755211;
        public static int pick_contacts = 2131755212;
        public static int record_sound = 2131755213;
        public static int record_start = 2131755214;
        public static int record_stop = 2131755215;
        public static int repeat_interval = 2131755216;
        public static int repeat_loop = 2131755217;
        public static int repeat_once = 2131755218;
        public static int resume = 2131755219;
        public static int save = 2131755220;
        public static int schedule = 2131755221;
        public static int schedule_type_datetime = 2131755222;
        public static int schedule_type_interval = 2131755223;
        public static int seconds_unit = 2131755228;
        public static int select_date_time = 2131755229;
        public static int selected_contact_single = 2131755230;
        public static int selected_contacts = 2131755231;
        public static int sms_whatsapp_invalid_number = 2131755234;
        public static int sms_whatsapp_need_number = 2131755235;
        public static int snooze_enable = 2131755236;
        public static int snooze_from = 2131755237;
        public static int snooze_summary = 2131755238;
        public static int snooze_title = 2131755239;
        public static int snooze_to = 2131755240;
        public static int take_screenshot = 2131755242;
        public static int task_title = 2131755243;
        public static int update = 2131755244;
        
        private string() {}
    }
    
    public static final class style {
        public static int TextAppearance_Velmevio_Toolbar = 2131821000;
        public static int Theme_Velmevio = 2131821090;
        
        private style() {}
    }
    
    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        
        private xml() {}
    }
}
