/*
 * Mirrors generated R resource ids as int constants, grouped by resource kind into nested classes,
 * so code can reach an id by kind and name through these holders instead of R directly. Every
 * constant is assigned the R field of the same name, so its value is whatever the build gives that
 * resource. Removing or renaming a resource in R makes this class fail to compile.
 */
package tvs.res;

/** The TVS screens' resources, by kind, as some of their files look them up. */
public class ResourceIds {
    /**
     * Layout ids for four screens: tvsassist_holo, devrelationqr_show_layout, scanqr_layout and
     * qrcode_login.
     */
    public static class LayoutIds {
        public static final int tvsassist_holo = R.layout.tvsassist_holo;
        public static final int devrelationqr_show_layout = R.layout.devrelationqr_show_layout;
        public static final int scanqr_layout = R.layout.scanqr_layout;
        public static final int qrcode_login = R.layout.qrcode_login;
    }

    /**
     * View ids, listed in runs by name: toolbar and the tvs_holo_ ids, then the devrelation ones
     * with ddqrshowtoolbar, then scanqr_hint_linkview and zxingview, then the qrcode ones.
     */
    public static class ViewIds {
        public static final int toolbar = R.id.toolbar;
        public static final int tvs_holo_layout = R.id.tvs_holo_layout;
        public static final int tvs_holo_loading = R.id.tvs_holo_loading;
        public static final int tvs_holo_title = R.id.tvs_holo_title;
        public static final int devrelationbackimg = R.id.devrelationbackimg;
        public static final int devrelationhinttext = R.id.devrelationhinttext;
        public static final int devrelationqrLoading = R.id.devrelationqrLoading;
        public static final int devrelationqrRefresh = R.id.devrelationqrRefresh;
        public static final int devrelationqrcodeCustom = R.id.devrelationqrcodeCustom;
        public static final int devrelationqrimageview = R.id.devrelationqrimageview;
        public static final int devrelationqrstateimageview = R.id.devrelationqrstateimageview;
        public static final int devrelationtitle = R.id.devrelationtitle;
        public static final int ddqrshowtoolbar = R.id.ddqrshowtoolbar;
        public static final int scanqr_hint_linkview = R.id.scanqr_hint_linkview;
        public static final int zxingview = R.id.zxingview;
        public static final int qrcodeCustomView = R.id.qrcodeCustomView;
        public static final int qrcodeRefreshView = R.id.qrcodeRefreshView;
        public static final int qrcodeWebLoading = R.id.qrcodeWebLoading;
        public static final int qrcoderelativelayout = R.id.qrcoderelativelayout;
    }

    /**
     * Two drawable ids, dingdang_btn_back_holo and dingdang_btn_close_holo_light.
     */
    public static class DrawableIds {
        public static final int dingdang_btn_back_holo = R.drawable.dingdang_btn_back_holo;
        public static final int dingdang_btn_close_holo_light = R.drawable.dingdang_btn_close_holo_light;
    }

    /**
     * Color ids; names such as toobarbg are kept exactly as in R, because each field must match
     * its R counterpart by name.
     */
    public static class ColorIds {
        public static final int toobarbg = R.color.toobarbg;
        public static final int colorWhite = R.color.colorWhite;
        public static final int qrcodebtn_normal = R.color.qrcodebtn_normal;
        public static final int qrcodebtn_selected = R.color.qrcodebtn_selected;
        public static final int qrcodelayoutbg = R.color.qrcodelayoutbg;
    }

    /**
     * Animation ids slide_left_in and slide_right_out.
     */
    public static class AnimIds {
        public static final int slide_left_in = R.anim.slide_left_in;
        public static final int slide_right_out = R.anim.slide_right_out;
    }

    /**
     * String ids; tvs_scan_premission keeps R's spelling, since any other spelling would not
     * resolve against R.
     */
    public static class StringIds {
        public static final int tvs_alertdialog_btn_keep = R.string.tvs_alertdialog_btn_keep;
        public static final int tvs_alertdialog_btn_replace = R.string.tvs_alertdialog_btn_replace;
        public static final int tvs_alertdialog_msg = R.string.tvs_alertdialog_msg;
        public static final int tvs_alertdialog_title = R.string.tvs_alertdialog_title;
        public static final int tvs_login_error = R.string.tvs_login_error;
        public static final int tvs_login_success = R.string.tvs_login_success;
        public static final int tvs_net_error = R.string.tvs_net_error;
        public static final int tvs_usercenter_defaulttitle = R.string.tvs_usercenter_defaulttitle;
        public static final int tvs_wx_error0 = R.string.tvs_wx_error0;
        public static final int tvs_wx_error1 = R.string.tvs_wx_error1;
        public static final int devrelation_addtype_toasttext = R.string.devrelation_addtype_toasttext;
        public static final int devrelation_deltype_toasttext = R.string.devrelation_deltype_toasttext;
        public static final int tvs_scan_premission = R.string.tvs_scan_premission;
    }
}
