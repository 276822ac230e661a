/*
 * Builds the absolute endpoint addresses the app calls on its booking server, one static method or
 * constant per endpoint, each made by joining the server root, a folder prefix and an endpoint
 * name. All entries share the root ServerUrl, which is read once from the ccbc.serverUrl system
 * property when the class initializes. Most entries sit under the Path prefix; a handful of
 * payment, card and code entries use PAYPATH instead. Nothing is sent from here: callers take the
 * returned string and make the request themselves. The only order the code needs is that the
 * property is set before the class is first touched.
 */
package utils;

/**
 * Holds only statics, and every value depends on nothing but ServerUrl and the two prefixes, so
 * repeated calls within one run return equal strings.
 */
public class WebServices {

    /**
     * No method in this class reads this value; its unit and use are set by whichever caller
     * applies it.
     */
    public static final int callTimeOut = 10000;

    /**
     * Joined directly after ServerUrl with no separator, so the root must end in a slash: a root
     * of host:8080 without one would give host:8080services/login for the sign-in entry.
     */
    private static final String Path = "services/";
    /**
     * Second prefix, chosen per endpoint rather than by rule; the same endpoint name under Path
     * and under PAYPATH gives two different addresses.
     */
    private static final String PAYPATH = "home/";
    /** The booking server; the setting ccbc.serverUrl points the app at another one (runs and tests: this machine). */
    private static final String ServerUrl = System.getProperty("ccbc.serverUrl", "https://salonapp.example/");



    /*
   ***** Admin   Apis    *****
   */


    public static String get_process_fee() {
        // Each call concatenates afresh, but ServerUrl is final and fixed during class
        // initialization, so the result cannot change within a run and setting ccbc.serverUrl
        // after first use has no effect.
        return ServerUrl + Path + "get_process_fee";
    }

    public static String process_fee() {
        return ServerUrl + Path + "process_fee";
    }


    /*
  ***** User Signup and Login  Apis      *****
  */
    public static String getCallForSignIn() {
        // Returns only the address with no query part; any credentials or parameters are left to
        // the caller to send.
        return ServerUrl + Path + "login";
    }

    public static String getCallForSignUp() {
        return ServerUrl + Path + "signup";
    }

    public static String getCallForForgotPassword() {
        return ServerUrl + Path + "forgot_password";
    }

    public static String getCallForSingleUserDetail() {
        // Method name and path differ in wording here, as in several entries below, so search by
        // the path string when matching client code to server endpoints.
        return ServerUrl + Path + "get_profile";
    }

    public static String getCallForEditProfile() {
        return ServerUrl + Path + "update_profile";
    }

    public static String get_barber_splash() {
        return ServerUrl + Path + "get_barber_splash";
    }

    public static String splash_images() {
        return ServerUrl + Path + "splash_images";
    }

    /**
     * Built once, when this class loads, from the ServerUrl setting; the methods below build their
     * string at each call.
     */
    public static final String GET_PROVIDER_DETAILS = ServerUrl + Path + "get_barber_profile_by_number";

    /*
   ***** Services Apis    *****
   */
    public static final String GET_BARBER_SERVICES = ServerUrl + Path + "get_barber_services";
    /**
     * Produces the same address as GET_BARBER_SERVICES, since both rest on the same final root;
     * renaming the endpoint means changing both the constant and this method.
     */
    public static String get_barber_services() { return ServerUrl + Path + "get_barber_services"; } //barber

    /**
     * The path is the singular update_barber_service, and the add entry below maps to
     * create_barber_service, so method names cannot be turned into paths mechanically.
     */
    public static String update_barber_services() { return ServerUrl + Path + "update_barber_service"; }
    public static String add_barber_services() { return ServerUrl + Path + "create_barber_service"; }
    public static String delete_barber_service() { return ServerUrl + Path + "delete_barber_service"; }

    /*
  ***** Slots Timings Apis     *****
  */
    public static final String GET_BARBER_SERVICES_TIMINGS = ServerUrl + "services/" + "get_slots";

    /*
    ***** Place Appointment Apis    *****
    */
    public static final String PLACE_APPOINTMENT = ServerUrl + Path + "place_appointment";
    public static String upload_barber_client_images() { return ServerUrl + Path + "upload_barber_client_images"; }

    /*
   ***** Android Payment Apis    *****
   */
    public static String android_payment() { return ServerUrl + Path + "android_payment"; }

    /*
   ***** Check Client Payment Status Apis    *****
   */
    public static String check_client_block() { return ServerUrl + Path + "check_client_block"; }

    /*
 ***** Appointments Api        *****
 */
    public static String get_appointment_details() { return ServerUrl + Path + "get_appointment_details"; }
    public static String delete_appointment() { return ServerUrl + Path + "delete_appointment"; }
    public static String get_online_appointment_detail() { return ServerUrl + Path + "get_online_appointment_detail"; }
    public static String get_customer_appointment_detail() { return ServerUrl + Path + "get_customer_appointment_detail"; }
    public static String list_of_customer() { return ServerUrl + Path + "list_of_customer"; }
    public static String update_appointment() { return ServerUrl + Path + "update_appointment"; }

    /*
  ***** Profile Api        *****
  */
    public static String getCallForAddGalleryImages() { return ServerUrl + Path + "add_gallery_images"; }
    public static String getCallForGetGalleryImages() { return ServerUrl + Path + "get_gallery_images"; }
    public static String delete_gallery_image() { return ServerUrl + Path + "delete_gallery_image"; }
    public static String getCallForUpdateCropImage() { return ServerUrl + Path + "update_gallery_image"; }
    /**
     * Points at get_application_settings, not at an image endpoint, despite the method name.
     */
    public static String getCallForImageDetails() { return ServerUrl + Path + "get_application_settings"; }

    public static String get_barber_background_image() { return ServerUrl + Path + "get_barber_background_image"; }
    public static String update_barber_background_image() { return ServerUrl + Path + "update_barber_background_image"; }
    public static String update_barber_cover_image() { return ServerUrl + Path + "update_barber_cover_image"; }
    public static String get_barber_cover_image() { return ServerUrl + Path + "get_barber_cover_image"; }

    public static String update_reminder_time() { return ServerUrl + Path + "update_reminder_time"; }
    public static String slot_blocker() { return ServerUrl + Path + "slot_blocker"; }
    public static String get_all_barber_slot() { return ServerUrl + Path + "get_all_barber_slot"; }

    /*
   ***** Profile Base Api        *****
   */
    public static String getImageBaseUrl() { return ServerUrl; }

    /*
  ***** Profile Bio Api        *****
  */
    public static String getCallForSaveBio() { return ServerUrl + Path + "add_bio_data"; }
    public static String getCallForUpdateBio() { return ServerUrl + Path + "update_barber_bio_data"; }
    /**
     * Despite the Updated name this maps to get_barber_bio_data, the read side of the two bio
     * entries above it.
     */
    public static String getCallForUpdatedProfile() { return ServerUrl + Path + "get_barber_bio_data"; }

    /*
  ***** Social Media Api        *****
  */
    public static String getCallForSocialMediaLink() { return ServerUrl + Path + "add_social_media_links"; }
    public static String getCallForUpdateSocialMediaLink() { return ServerUrl + Path + "update_social_media_links"; }
    public static String get_all_social_links() { return ServerUrl + Path + "get_all_social_links"; }
    public static String upload_soundcloud_link() { return ServerUrl + Path + "upload_soundcloud_link"; }

    /*
  ***** Shop Hours Api        *****
  */
    public static String add_shop_hours() { return ServerUrl + Path + "add_shop_hours"; }
    /**
     * The path is barber_shop_hours_data, not get_shop_hours, while its add and update neighbours
     * keep matching names.
     */
    public static String get_shop_hours() { return ServerUrl + Path + "barber_shop_hours_data"; }
    public static String update_shop_hours() { return ServerUrl + Path + "update_shop_hours"; }

    /*
  ***** Barber Info  Api        *****
  */
    public static String addBarberinfo() { return ServerUrl + Path + "add_barber_info"; }
    public static String updateBarberinfo() { return ServerUrl + Path + "update_barber_info"; }
    public static String getBarberinfo() { return ServerUrl + Path + "get_barber_info_data"; }

    /*
  ***** Barber Stats  Api        *****
  */
    public static String barber_stats() { return ServerUrl + Path + "barber_stats"; }
    public static String list_of_appointment() { return ServerUrl + Path + "list_of_appointment"; }
    public static String check_shop_status() { return ServerUrl + Path + "check_shop_status"; }
    public static String get_today_appointment() { return ServerUrl + Path + "get_today_appointment"; }
    public static String list_of_7_appointment() { return ServerUrl + Path + "list_of_7_appointment"; }


    /*
 ***** Barber Payment Api        *****
 */
    public static String cash_payout() { return ServerUrl + PAYPATH + "stripe_payout"; }
    public static String check_payment_barber() { return ServerUrl + Path + "check_payment_barber"; }
    public static String barber_payment_info() { return ServerUrl + Path + "barber_payment_info"; }
    public static String barber_payment_summery() { return ServerUrl + Path + "barber_payment_summery"; }
    /**
     * Uses PAYPATH like cash_payout above, whereas the other barber payment entries around it use
     * Path.
     */
    public static String get_stripe_keys() { return ServerUrl + PAYPATH + "get_stripe_keys"; }          //get key for stripe

    public static String customer_stripe_info() { return ServerUrl + PAYPATH + "customer_stripe_info"; }
    public static String get_client_card_info() { return ServerUrl + Path + "get_client_card_info"; }
    public static String client_payment_summery() { return ServerUrl + Path + "client_payment_summery"; }
    public static String barber_payment_get_amount() { return ServerUrl + PAYPATH + "get_barber_stripe_amount"; }
    /**
     * Same endpoint name as barber_payment_info above but under PAYPATH, so the two differ: root
     * plus home/barber_payment_info here versus root plus services/barber_payment_info there; they
     * must not be merged.
     */
    public static String barber_payment_info_stripe() { return ServerUrl + PAYPATH + "barber_payment_info"; }

    public static String get_barber_setting_bit() { return ServerUrl + Path + "get_barber_setting_bit"; }
    /**
     * This entry and refund_amount below also sit under PAYPATH; moving either to Path would
     * change the address it returns.
     */
    public static String payment_flow() { return ServerUrl + PAYPATH + "payment_flow"; }
    public static String refund_amount() { return ServerUrl + PAYPATH + "refund_amount"; }

    public static String delete_barber_account_info() { return ServerUrl + Path + "delete_barber_account_info"; }
    public static String add_baber_account_info() { return ServerUrl + Path + "add_baber_account_info"; }
    public static String get_barber_paypal_info() { return ServerUrl + Path + "get_barber_paypal_info"; }
    /**
     * Card deletion uses PAYPATH while the account-info entries beside it use Path, so each prefix
     * must be kept as written.
     */
    public static String delete_barber_card() { return ServerUrl + PAYPATH + "delete_barber_card"; }
    public static String update_payment_status() { return ServerUrl + Path + "update_payment_status"; }

    public static String check_barber_payment() { return ServerUrl + Path + "check_barber_payment"; }
    public static String add_marchent_payment_detail() { return ServerUrl + Path + "add_marchent_payment_detail"; }
    public static String barber_info_against_client() { return ServerUrl + Path + "barber_info_against_client"; }
    public static String barber_client_info() { return ServerUrl + Path + "barber_client_info"; }


    /*
 ***** Client Payment Api        *****
 */
    public static String check_user_Payment() { return ServerUrl + Path + "check_user_Payment"; }
    public static String check_stripe() { return ServerUrl + Path + "check_stripe"; }
    public static String delete_client_account_info() { return ServerUrl + Path + "delete_client_account_info"; }
    public static String add_client_account_info() { return ServerUrl + Path + "add_client_account_info"; }
    public static String get_client_info() { return ServerUrl + Path + "get_client_info"; }
    /**
     * As on the barber side, card deletion sits under PAYPATH while the client account-info
     * entries above it use Path.
     */
    public static String delete_client_card() { return ServerUrl + PAYPATH + "delete_client_card"; }

    public static String client_get_notification() { return ServerUrl + Path + "client_get_notification"; }

    /*
*****   Client Secret Code        *****
 */
    public static String get_client_sec_code() { return ServerUrl + Path + "get_client_sec_code"; }
    public static String client_sec_code() { return ServerUrl + Path + "client_sec_code"; }

    /*
*****   Client Points Api        *****
 */
    public static String get_client_points() { return ServerUrl + Path + "get_client_points"; }
    public static String update_loyalty_code_for_barber() { return ServerUrl + Path + "update_loyalty_code_for_barber"; }
    /**
     * Maps to loyalty_point_for_client, not to a name matching the barber variant above it.
     */
    public static String update_loyalty_code_for_client() { return ServerUrl + Path + "loyalty_point_for_client"; }


    /*
*****   Pushnotification Api        *****
 */
    public static String push_notification() { return ServerUrl + Path + "push_notification"; }

    /**
     * Under PAYPATH, unlike the secret-code entries above, which use Path.
     */
    public static String get_4_digit_code() { return ServerUrl + PAYPATH + "get_4_digit_code"; }
    public static String get_client_profile_images() { return ServerUrl + Path + "get_client_profile_images"; }
    public static String update_client_profile_image() { return ServerUrl + Path + "update_client_profile_image"; }
    public static String update_client_background_image() { return ServerUrl + Path + "update_client_background_image"; }



    /*
*****    Notification Api        *****
 */
    public static String create_notification_text() { return ServerUrl + Path + "create_notification_text"; }
    public static String get_notification_text() { return ServerUrl + Path + "get_notification_text"; }
    public static String get_client_notification_text() { return ServerUrl + Path + "get_client_notification_text"; }
    public static String mark_notification_text_as_read() { return ServerUrl + Path + "mark_notification_text_as_read"; }
    public static String total_unread_notifications() { return ServerUrl + Path + "total_unread_notifications"; }
    /**
     * Barber counterpart of the entry above; the read-bit pair below splits the same way, so
     * client and barber callers need their own entry.
     */
    public static String total_unread_notifications_barber() { return ServerUrl + Path + "total_unread_notifications_barber"; }
    public static String get_all_notification_client() { return ServerUrl + Path + "get_all_notification_client"; }
    public static String update_notification_text() { return ServerUrl + Path + "update_notification_text"; }
    public static String update_read_bit() { return ServerUrl + Path + "update_read_bit"; }
    public static String update_read_bit_barber() { return ServerUrl + Path + "update_read_bit_barber"; }
    public static String list_of_customer_notification() { return ServerUrl + Path + "list_of_customer_notification"; }

    public static String get_barber_slot() { return ServerUrl + Path + "get_barber_slot"; }
    /**
     * The path uses the plural appointments, unlike list_of_appointment in the stats group, so the
     * two are separate endpoints.
     */
    public static String list_of_appointment_for_client() { return ServerUrl + Path + "list_of_appointments_for_client"; }
    public static String list_of_7_appointments_for_client() { return ServerUrl + Path + "list_of_7_appointments_for_client"; }


    /*
*****   Revenue  Api        *****
*/
    public static String graph_api_monthly() { return ServerUrl + Path + "graph_api_monthly"; }
    public static String graph_api_weekly() { return ServerUrl + Path + "graph_api_weekly"; }
    public static String graph_api_yearly() { return ServerUrl + Path + "graph_api_yearly"; }
    public static String weekly_amount() { return ServerUrl + Path + "weekly_amount"; }
    public static String set_barber_setting() { return ServerUrl + Path + "set_barber_setting"; }
    public static String check_payment_client() { return ServerUrl + Path + "check_payment_client"; }

    /**
     * New entries follow the same shape of root plus prefix plus name, choosing Path or PAYPATH
     * per endpoint, since the same name under each prefix is a different address.
     */
    public static String waiting_client() { return ServerUrl + Path + "waiting_client"; }
}
