package com.syvefen.readersscanner;

/**
 * Resource ids for the values in <code>res/</code>.
 */
public final class R {

    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 0x7f070072;
        public static int ic_launcher_foreground = 0x7f070073;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int account_hint = 0x7f0e001b;
        public static int action_cancel = 0x7f0e001c;
        public static int action_ok = 0x7f0e001d;
        public static int all_scans = 0x7f0e001e;
        public static int all_scans_only = 0x7f0e001f;
        public static int app_name = 0x7f0e0021;
        public static int app_title = 0x7f0e0022;
        public static int best_download = 0x7f0e0023;
        public static int best_downloading = 0x7f0e0024;
        public static int best_failed = 0x7f0e0025;
        public static int best_hint = 0x7f0e0026;
        public static int best_installed = 0x7f0e0027;
        public static int best_other_languages = 0x7f0e0028;
        public static int blurred = 0x7f0e0029;
        public static int blurred_page_hint = 0x7f0e002a;
        public static int camera_failed = 0x7f0e0032;
        public static int camera_needed = 0x7f0e0033;
        public static int capture_engine = 0x7f0e0034;
        public static int choice_free = 0x7f0e0035;
        public static int choice_free_body = 0x7f0e0036;
        public static int choice_google = 0x7f0e0037;
        public static int choice_google_body = 0x7f0e0038;
        public static int choice_google_missing = 0x7f0e0039;
        public static int choice_intro = 0x7f0e003a;
        public static int choice_later = 0x7f0e003b;
        public static int choice_this_one = 0x7f0e003c;
        public static int choice_title = 0x7f0e003d;
        public static int colours = 0x7f0e0040;
        public static int compare_hint = 0x7f0e0053;
        public static int compare_readers = 0x7f0e0054;
        public static int compare_stats = 0x7f0e0055;
        public static int credentials_imported = 0x7f0e0056;
        public static int credentials_imported_from = 0x7f0e0057;
        public static int credentials_login_from = 0x7f0e0058;
        public static int credentials_not_a_file = 0x7f0e0059;
        public static int credentials_nothing = 0x7f0e005a;
        public static int credits = 0x7f0e005b;
        public static int crop = 0x7f0e005c;
        public static int crop_hint = 0x7f0e005d;
        public static int delete = 0x7f0e0060;
        public static int delete_doc_q = 0x7f0e0061;
        public static int delete_folder = 0x7f0e0062;
        public static int delete_folder_keep = 0x7f0e0063;
        public static int delete_folder_q = 0x7f0e0064;
        public static int delete_for_good = 0x7f0e0065;
        public static int delete_page = 0x7f0e0066;
        public static int discard = 0x7f0e0067;
        public static int discard_changes_q = 0x7f0e0068;
        public static int done = 0x7f0e0069;
        public static int downloading_pdf = 0x7f0e006a;
        public static int edit_pages = 0x7f0e006c;
        public static int engine_mlkit = 0x7f0e006d;
        public static int engine_readers = 0x7f0e006e;
        public static int engine_tesseract = 0x7f0e006f;
        public static int error_login = 0x7f0e0070;
        public static int error_no_connection = 0x7f0e0071;
        public static int error_unsupported = 0x7f0e0072;
        public static int export_credentials = 0x7f0e0073;
        public static int export_credentials_hint = 0x7f0e0074;
        public static int export_saved = 0x7f0e0075;
        public static int file_in = 0x7f0e0076;
        public static int filter_auto = 0x7f0e0077;
        public static int filter_bw = 0x7f0e0078;
        public static int filter_grey = 0x7f0e0079;
        public static int filter_original = 0x7f0e007a;
        public static int find_page = 0x7f0e007b;
        public static int folder = 0x7f0e007c;
        public static int font = 0x7f0e007d;
        public static int format_a = 0x7f0e007e;
        public static int format_auto = 0x7f0e007f;
        public static int format_hint = 0x7f0e0080;
        public static int format_letter = 0x7f0e0081;
        public static int from_elsewhere = 0x7f0e0082;
        public static int google_hint = 0x7f0e0083;
        public static int google_scanner_failed = 0x7f0e0084;
        public static int haptics = 0x7f0e0085;
        public static int hold_page = 0x7f0e0086;
        public static int hold_still = 0x7f0e0087;
        public static int import_credentials = 0x7f0e0088;
        public static int import_photos = 0x7f0e0089;
        public static int keep = 0x7f0e008c;
        public static int keep_scanning = 0x7f0e008d;
        public static int move = 0x7f0e008e;
        public static int move_earlier = 0x7f0e008f;
        public static int move_later = 0x7f0e0090;
        public static int move_to = 0x7f0e0091;
        public static int n_received = 0x7f0e0092;
        public static int n_removed = 0x7f0e0093;
        public static int n_sent = 0x7f0e0094;
        public static int name_hint = 0x7f0e0095;
        public static int name_optional = 0x7f0e0096;
        public static int name_placeholder = 0x7f0e0097;
        public static int name_this = 0x7f0e0098;
        public static int new_folder = 0x7f0e0099;
        public static int new_folder_name = 0x7f0e009a;
        public static int new_pages_look = 0x7f0e009b;
        public static int new_scan = 0x7f0e009c;
        public static int no_page_found = 0x7f0e009d;
        public static int no_scans_yet = 0x7f0e009e;
        public static int no_text_found = 0x7f0e009f;
        public static int nothing_found = 0x7f0e00a1;
        public static int ocr_hint = 0x7f0e00a2;
        public static int off = 0x7f0e00a3;
        public static int on = 0x7f0e00a4;
        public static int open_with = 0x7f0e00a5;
        public static int page = 0x7f0e00a6;
        public static int page_blurred = 0x7f0e00a7;
        public static int page_failed = 0x7f0e00a8;
        public static int page_format = 0x7f0e00a9;
        public static int page_found = 0x7f0e00aa;
        public static int page_n_of = 0x7f0e00ab;
        public static int pages = 0x7f0e00ac;
        public static int password = 0x7f0e00ad;
        public static int pdf_needs_server = 0x7f0e00ae;
        public static int pdf_unavailable = 0x7f0e00af;
        public static int read_again = 0x7f0e00b2;
        public static int read_again_in = 0x7f0e00b3;
        public static int reader_best = 0x7f0e00b4;
        public static int reader_fast = 0x7f0e00b5;
        public static int reading_text = 0x7f0e00b6;
        public static int rename = 0x7f0e00b7;
        public static int rename_hint = 0x7f0e00b8;
        public static int retake = 0x7f0e00b9;
        public static int retake_short = 0x7f0e00ba;
        public static int same_look_all = 0x7f0e00bb;
        public static int save = 0x7f0e00bc;
        public static int save_copy = 0x7f0e00bd;
        public static int search_hint = 0x7f0e00be;
        public static int searching = 0x7f0e00c0;
        public static int select_all = 0x7f0e00c1;
        public static int select_none = 0x7f0e00c2;
        public static int server = 0x7f0e00c4;
        public static int server_prompt = 0x7f0e00c5;
        public static int settings = 0x7f0e00c6;
        public static int share = 0x7f0e00c7;
        public static int share_export = 0x7f0e00c8;
        public static int share_images = 0x7f0e00c9;
        public static int share_pdf = 0x7f0e00ca;
        public static int share_pdf_hint = 0x7f0e00cb;
        public static int share_pdfs_hint = 0x7f0e00cc;
        public static int share_text = 0x7f0e00cd;
        public static int share_text_hint = 0x7f0e00ce;
        public static int shortcut_scan = 0x7f0e00cf;
        public static int straightening = 0x7f0e00d4;
        public static int sync_failed = 0x7f0e00d6;
        public static int sync_now = 0x7f0e00d7;
        public static int sync_on_open = 0x7f0e00d8;
        public static int synced_at = 0x7f0e00d9;
        public static int syncing = 0x7f0e00da;
        public static int text = 0x7f0e00dd;
        public static int text_engine = 0x7f0e00de;
        public static int text_failed = 0x7f0e00df;
        public static int text_in = 0x7f0e00e0;
        public static int text_language = 0x7f0e00e1;
        public static int text_not_all_read = 0x7f0e00e2;
        public static int text_not_yet = 0x7f0e00e3;
        public static int text_size = 0x7f0e00e4;
        public static int text_waiting = 0x7f0e00e5;
        public static int theme_dark = 0x7f0e00e6;
        public static int theme_light = 0x7f0e00e7;
        public static int today = 0x7f0e00e8;
        public static int turn = 0x7f0e00eb;
        public static int username = 0x7f0e00ec;
        public static int whole_photo = 0x7f0e00ed;
        public static int working = 0x7f0e00ee;
        public static int yesterday = 0x7f0e00ef;

        private string() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f110000;
        public static int network_security_config = 0x7f110001;
        public static int shortcuts = 0x7f110002;

        private xml() {}
    }

    public static final class style {
        public static int Theme_ReadersScanner = 0x7f0f010d;

        private style() {}
    }

    public static final class plurals {
        public static int delete_docs_q = 0x7f0d0000;
        public static int discard_pages_q = 0x7f0d0001;
        public static int n_blurred = 0x7f0d0002;
        public static int n_documents = 0x7f0d0003;
        public static int n_pages = 0x7f0d0004;
        public static int n_pictures = 0x7f0d0005;
        public static int n_selected = 0x7f0d0006;

        private plurals() {}
    }
}
