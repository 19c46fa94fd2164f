package ru.syrelio.driver;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int launcher_background = 2130968580;
    public static int window_background = 2130968590;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_foreground = 2131099654;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131361792;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131427333;
    public static int back = 2131427356;
    public static int car_class_comfort = 2131427364;
    public static int car_class_economy = 2131427365;
    public static int document_driver_license = 2131427373;
    public static int document_taxi_permit = 2131427374;
    public static int document_vehicle_registration = 2131427375;
    public static int error_network = 2131427377;
    public static int error_unknown = 2131427378;
    public static int home_account = 2131427379;
    public static int home_error_approval = 2131427380;
    public static int home_error_location = 2131427381;
    public static int home_error_vehicle = 2131427382;
    public static int home_go_offline = 2131427383;
    public static int home_go_online = 2131427384;
    public static int home_off_line = 2131427385;
    public static int home_on_line = 2131427386;
    public static int home_recenter = 2131427387;
    public static int ok = 2131427465;
    public static int onboarding_choose_file = 2131427466;
    public static int onboarding_document_hint = 2131427467;
    public static int onboarding_error_file_size = 2131427468;
    public static int onboarding_error_file_type = 2131427469;
    public static int onboarding_refresh = 2131427470;
    public static int onboarding_start_work = 2131427471;
    public static int onboarding_take_photo = 2131427472;
    public static int onboarding_title = 2131427473;
    public static int status_approved = 2131427482;
    public static int status_approved_description = 2131427483;
    public static int status_blocked = 2131427485;
    public static int status_blocked_description = 2131427486;
    public static int status_pending = 2131427487;
    public static int status_pending_description = 2131427488;
    public static int step_done = 2131427489;
    public static int step_in_review = 2131427490;
    public static int step_name = 2131427491;
    public static int step_rejected = 2131427492;
    public static int step_todo = 2131427493;
    public static int step_vehicle = 2131427494;
    public static int trip_accept = 2131427500;
    public static int trip_arrived = 2131427501;
    public static int trip_decline = 2131427502;
    public static int trip_distance_to_pickup = 2131427503;
    public static int trip_error_taken = 2131427504;
    public static int trip_error_too_far = 2131427505;
    public static int trip_expires_in = 2131427506;
    public static int trip_finish = 2131427507;
    public static int trip_finish_confirm = 2131427508;
    public static int trip_navigator = 2131427509;
    public static int trip_new_order = 2131427510;
    public static int trip_receipt_amount = 2131427511;
    public static int trip_receipt_cash = 2131427512;
    public static int trip_receipt_done = 2131427513;
    public static int trip_receipt_title = 2131427514;
    public static int trip_stage_generic = 2131427515;
    public static int trip_stage_in_progress = 2131427516;
    public static int trip_stage_to_pickup = 2131427517;
    public static int trip_stage_waiting = 2131427518;
    public static int trip_start = 2131427519;
    public static int vehicle_class = 2131427520;
    public static int vehicle_color = 2131427521;
    public static int vehicle_error_field = 2131427522;
    public static int vehicle_error_plate = 2131427523;
    public static int vehicle_error_plate_taken = 2131427524;
    public static int vehicle_error_year = 2131427525;
    public static int vehicle_make = 2131427526;
    public static int vehicle_model = 2131427527;
    public static int vehicle_plate = 2131427528;
    public static int vehicle_plate_hint = 2131427529;
    public static int vehicle_save = 2131427530;
    public static int vehicle_title = 2131427531;
    public static int vehicle_year = 2131427532;
  }

  public static final class style {
    private style() {}

    public static int Theme_Taxi = 2131492873;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131623936;
    public static int network_security_config = 2131623937;
  }
}
