/*
 * Static helpers used by the app's screens. They parse paged JSON lists, build request parameters
 * with the login appended, wire tabs to a ViewPager, and place job markers on a Baidu map. They
 * also start and finish activities with framework animations, start IM calls and chats, compute
 * pixel and layout sizes, and format dates, distances and text. The navigation helpers funnel into
 * toLeftAnim, toLeftAnimForResult and finish. Those that set a result or start for a result cast
 * the context to Activity, so they need one. The only state is the last tap, kept for isFastClick.
 */
package com.velsanix.zaipin.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.inteface.IndexInteface;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.model.CompanyOfJobModel;
import com.velsanix.zaipin.model.PictureModel;
import com.velsanix.zaipin.model.TextValueObj;
import com.velsanix.zaipin.readwrite.Global;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.velsanix.zaipin.yunIM.ChatActivity;
import com.welrato.UCSManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: paging, request params, navigation, layout sizes, dates.
 */
public final class Utils {

    /**
     * Time and view id of the most recent isFastClick call, shared by all views, so a tap on
     * another view replaces the pair.
     */
    private static long lastClickTime;
    private static int lastClickId;

    private Utils() {
    }

    /**
     * Calls cb for each object of arr (null is an empty array) and tells whether another page may
     * follow: a full page of pageSize entries.
     */
    public static boolean JSonArray(JSONArray arr, int pageSize, JsonInterface cb) {
        // A null array gives no callbacks and no further page.
        if (arr == null) return false;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject object = arr.optJSONObject(i);
            // Entries that are not objects are skipped, but the later objects keep their array
            // index i.
            if (object != null) cb.parse(object, i);
        }
        // Example with pageSize 10: 10 entries return true and 7 return false; an exactly full
        // last page still returns true.
        return arr.length() >= pageSize;
    }

    /**
     * The request's own params plus the login (userid, token) when logged in.
     */
    public static RequestParams addRequestParams(Map<String, ?> params, Context context) {
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values are dropped; every other value is sent as its String.valueOf text.
            if (entry.getValue() != null) requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Global global = Global.getInstance(context);
        // The login fields are put after the caller's params.
        if (global.isLogin()) {
            requestParams.put("userid", global.userId());
            requestParams.put("token", global.token());
        }
        return requestParams;
    }

    /**
     * Selects the tab of the shown page and shows the page of a tapped tab; cb gets the page.
     */
    public static void addChangeListener(final ViewPager viewPager, final IndexInteface cb, final TextView... tabs) {
        // Tab i shows page i, so the tabs must be given in page order.
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the tab at the selected position is marked selected; position indexes tabs
                // directly, so a pager with more pages than tabs throws
                // ArrayIndexOutOfBoundsException here.
                for (int i = 0; i < tabs.length; i++) tabs[i].setSelected(i == position);
                // cb gets the page index and the text of its tab.
                cb.callBack(position, tabs[position].getText().toString());
            }
        });
    }

    /**
     * Common look of the screens' lists: pull both ways; a divider only where asked for.
     */
    public static void initListView(PullToRefreshListView refreshList, int screenWidth, Context context, boolean divider) {
        // BOTH lets the list be pulled from the top and from the bottom.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        setDivider(refreshList.getRefreshableView(), context, divider);
    }

    public static void initListView(ListView listView, int screenWidth, Context context, boolean divider) {
        setDivider(listView, context, divider);
    }

    private static void setDivider(ListView listView, Context context, boolean divider) {
        // The divider is either 1 pixel high or absent.
        listView.setDividerHeight(divider ? 1 : 0);
        // A transparent selector hides the pressed-row highlight.
        listView.setSelector(android.R.color.transparent);
    }

    /**
     * One marker a job, holding its companyId and jobId (Integers); with self the map moves there.
     */
    public static void generationPos(List<CompanyOfJobModel> models, LatLng self, float radius, BaiduMap map,
                                     LayoutInflater inflater, Context context) {
        // Clearing first removes earlier markers, so repeated calls don't pile them up.
        map.clear();
        for (CompanyOfJobModel model : models) {
            // Inflated without a parent, only to be rendered into the marker's icon by fromView.
            TextView marker = (TextView) inflater.inflate(R.layout.view_map_marker, null);
            marker.setText(model.jobName);
            Bundle bundle = new Bundle();
            // Stored as Integer, so code reading a marker's extra info must read these back as
            // Integer.
            bundle.putSerializable("companyId", Integer.valueOf(model.companyId));
            bundle.putSerializable("jobId", Integer.valueOf(model.jobId));
            map.addOverlay(new MarkerOptions().position(model.latLng)
                    .icon(BitmapDescriptorFactory.fromView(marker)).extraInfo(bundle));
        }
        // Without self, the map view stays where it is.
        if (self != null) map.animateMapStatus(MapStatusUpdateFactory.newLatLng(self));
    }

    // ---------------------------------------------------------------- navigation
    // Screens open with a fade and close fading, or sliding out to the right (the framework's
    // animations); a result is set with RESULT_OK.

    public static void toLeftAnim(Context context, Intent intent, boolean finishCurrent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; the transition and the finish need an Activity, so they are
        // skipped in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            if (finishCurrent) ((Activity) context).finish();
        }
    }

    public static void toFadeIn(Context context, Intent intent, boolean finishCurrent) {
        toLeftAnim(context, intent, finishCurrent);
    }

    /**
     * The same fade as toLeftAnim, and the current screen is never finished.
     */
    public static void bottomToCurrent(Context context, Intent intent) {
        toLeftAnim(context, intent, false);
    }

    /**
     * Requires an Activity context, and no transition is overridden.
     */
    public static void toLeftAnimForResult(Context context, Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void toFadeInForResult(Context context, Intent intent, int requestCode) {
        toLeftAnimForResult(context, intent, requestCode);
    }

    /**
     * Finishes with the previous screen sliding in from the left while this one slides out to the
     * right.
     */
    public static void toRightAnim(Context context) {
        finish(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The result is set before finish so it reaches the screen that started this one.
     */
    public static void toRightForResult(Context context, Intent data) {
        ((Activity) context).setResult(Activity.RESULT_OK, data);
        toRightAnim(context);
    }

    public static void toFadeOut(Context context) {
        finish(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void toFadeOut(Context context, Intent data) {
        ((Activity) context).setResult(Activity.RESULT_OK, data);
        toFadeOut(context);
    }

    public static void currentToBottom(Context context) {
        toFadeOut(context);
    }

    private static void finish(Context context, int enterAnim, int exitAnim) {
        Activity activity = (Activity) context;
        activity.finish();
        // The transition is overridden right after finish, which is when it applies to the closing
        // screen.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    // ---------------------------------------------------------------- IM

    /**
     * Places a voice call to uid through the IM connection.
     */
    public static void call(Context context, String name, String uid) {
        // The shared toast from Global is reused, so a new message replaces the one showing.
        Toast toast = Global.getInstance(context).getToast();
        // dial's boolean chooses between the calling text, formatted with name, and the
        // not-connected text.
        if (UCSManager.dial(uid)) {
            toast.setText(context.getString(R.string.calling, name));
        } else {
            toast.setText(R.string.im_not_connected);
        }
        toast.show();
    }

    /**
     * Opens the chat with uid.
     */
    public static void chat(Context context, String name, String uid) {
        Intent intent = new Intent(context, ChatActivity.class);
        // ChatActivity receives the extras name and uid.
        intent.putExtra("name", name);
        intent.putExtra("uid", uid);
        toLeftAnim(context, intent, false);
    }

    // ---------------------------------------------------------------- sizes

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, so the result
        // is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(Context context, int dp) {
        // No rounding: 3 dp at density 1.5 stays 4.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's dimen by name; an id of 0 means it is absent, and the height is
        // then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height = base * ratio, width kept.
     */
    public static ViewGroup.LayoutParams getParamL_H(View view, int base, double ratio) {
        // The view's own params object is changed in place and returned; the view must already
        // have params, since a null here throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: base 1080 and ratio 0.5 give 540; the cast truncates any fraction.
        params.height = (int) (base * ratio);
        return params;
    }

    /**
     * Width = base * wRatio, height = width * hRatio.
     */
    public static ViewGroup.LayoutParams getParamL_WH(View view, int base, double wRatio, double hRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (base * wRatio);
        // Height follows the truncated width: base 1080 and wRatio 0.3 give 324, and hRatio 1.5
        // then gives 486.
        params.height = (int) (params.width * hRatio);
        return params;
    }

    /**
     * As getParamL_WH, with a top margin of base * topRatio.
     */
    public static ViewGroup.LayoutParams getParamR_WHT(View view, int base, double wRatio, double hRatio, double topRatio) {
        // The cast needs params that carry margins, such as those a LinearLayout or RelativeLayout
        // parent gives its children.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getParamL_WH(view, base, wRatio, hRatio);
        params.topMargin = (int) (base * topRatio);
        return params;
    }

    // ---------------------------------------------------------------- text and time

    public static String formatDistance(double meters) {
        // Below a kilometre the meters are truncated, so 999.9 shows as 999m; from 1000 on, 1500
        // shows as 1.5km.
        if (meters < 1000) return (int) meters + "m";
        // A fixed locale keeps the decimal point whatever the device's language.
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }

    public static String formatSeconds(int seconds) {
        // Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getDateStr(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getDateCnStr(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    public static String getDateStrMinutes(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String getDateStrSeconds(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is made each call because instances are not safe to share between
        // threads; the time zone is the device's default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The inverse of getDateStr; 0 for an empty or unreadable text.
     */
    public static long timeFromStr(String text) {
        try {
            // Gives midnight of that day in the device's time zone; parse reads from the start of
            // the text, so trailing characters are ignored.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            // Empty text also ends here, because parse throws ParseException when nothing can be
            // read.
            return 0;
        }
    }

    /**
     * How long ago millis was: just now, minutes, hours, days, else the date.
     */
    public static String getTimeDiff(long millis, Context context) {
        // Whole minutes, rounded down by integer division.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) return context.getString(R.string.just_now);
        if (minutes < 60) return context.getString(R.string.minutes_ago, minutes);
        // Example: 90 minutes give 1 hour, and 3180 minutes (2 days 5 hours) give 2 days below; 30
        // days or more fall through to the plain date.
        if (minutes < 24 * 60) return context.getString(R.string.hours_ago, minutes / 60);
        if (minutes < 30 * 24 * 60) return context.getString(R.string.days_ago, minutes / (24 * 60));
        return getDateStr(millis);
    }

    /**
     * text with each span's text (its last occurrence, span.value characters) in colorRes.
     */
    public static CharSequence getStringSpan(String text, Context context, int colorRes, TextValueObj... spans) {
        SpannableString spannable = new SpannableString(text);
        for (TextValueObj span : spans) {
            // Only the last occurrence is coloured, so an earlier repeat of the same text stays
            // plain; a span whose text is not found is skipped.
            int start = text.lastIndexOf(span.text);
            if (start < 0) continue;
            // The colour covers span.value characters from that start, which need not be the
            // length of span.text.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start,
                    start + span.value, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static boolean isUri(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * A file's name without folder and extension.
     */
    public static String getName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole; "photo.tar.gz" gives
        // "photo.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static List<String> getPathList(List<PictureModel> pictures) {
        List<String> paths = new ArrayList<>();
        for (PictureModel picture : pictures) paths.add(picture.url);
        return paths;
    }

    /**
     * The file path behind a file or content Uri, or null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        // A Uri with no scheme, or with the file scheme, already carries the path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // Any other Uri is resolved through the MediaStore data column of the first row; the
        // result is null when there is no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when reading throws.
            cursor.close();
        }
    }

    /**
     * Asks the system's crop screen for a square crop of the photo at srcPath or srcUri, written to
     * a new file whose path is put in outPath; the result comes back with requestCode.
     */
    public static void doCrop(String srcPath, StringBuilder outPath, Uri srcUri, Context context, int requestCode) {
        // srcUri takes precedence over srcPath when both are given.
        Uri source = srcUri != null ? srcUri : Uri.fromFile(new File(srcPath));
        // outPath is cleared and refilled so the caller holding it can read the output path when
        // the result arrives.
        outPath.setLength(0);
        // The current time in the name gives each crop its own file.
        outPath.append(com.velsanix.zaipin.readwrite.SDCardUtils.getHeadPortraitPath(context,
                "crop" + System.currentTimeMillis()));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asks for 300 by 300 pixels, matching the 1:1 aspect above.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the image goes to the EXTRA_OUTPUT file rather than back inside
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath.toString())));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    // ---------------------------------------------------------------- device

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // The empty string here, and 0 in getVersionCode, stand for a package that can't be found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean netWorkAvaliable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hidenSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True for a second tap on the same view within a second.
     */
    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        // Example with one view: taps at 0 and 500 ms return false, then true; a tap at 1600 ms
        // returns false, because the time kept is 500. Each call records its time, even when it
        // returns true.
        boolean fast = view.getId() == lastClickId && now - lastClickTime < 1000;
        lastClickId = view.getId();
        lastClickTime = now;
        return fast;
    }
}
