/*
 * Serves as the native bridge that a WebView page calls through @JavascriptInterface, so each
 * public annotated method runs when page script invokes it, on the WebView's bridge thread rather
 * than the UI thread. Each call either starts Android work through the wrapped Activity (toasts,
 * screenshots, location, intents, permission requests), passes arguments to payment, login, share
 * and real-name helpers, or fetches a managed service from SystemContext to read or change
 * favourites, browsing history, search history and pay status. Results go back to the page mostly
 * as strings, with fixed texts such as "false", "0" or "" standing for failure. Shared static
 * state outlives any one instance: the cached location string, the last message-fetch time, and
 * the MainApplication and AppStaticCache fields that payment and identity calls fill in before the
 * helper is invoked.
 */
package cn.cytarel.androidwrapper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.belretra.demo.AppStaticCache;
import cn.belretra.demo.CalcCacheUtil;
import cn.belretra.demo.DownLoadAppActivity;
import cn.belretra.demo.JsHandler;
import cn.cytarel.androidwrapper.jpush.JShareUtil;
import cn.cytarel.androidwrapper.login.LoginUtil;
import cn.cytarel.androidwrapper.login.WechatLoginUtil;
import cn.cytarel.androidwrapper.pay.PayUtil;
import cn.cytarel.androidwrapper.register.VerfiyCodeRegisterUtil;
import cn.cytarel.androidwrapper.uitls.ShootUtils;
import cn.cytarel.androidwrapper.util.RealNameAuthUtil;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.BrowsingHistory;
import cn.cytarel.belrarix.entitys.Favourites;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.service.BrowsingHistoryService;
import cn.cytarel.belrarix.service.FavouritesService;
import cn.cytarel.belrarix.service.PayStatusService;
import cn.cytarel.belrarix.service.SearchHistoryService;
import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.common.JsonUtil;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.livedetection.ui.activity.DetectionSuccessActivity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class AndroidClient {

    private static final Logger logger = Logger.getLogger(AndroidClient.class);
    /**
     * Static JSON text {"province","city","district"} kept from the first successful reverse
     * geocode; once set, getCurrentLocation returns it for the rest of the process and for every
     * instance.
     */
    private static String locationStr = null;
    /**
     * One handler shared by all instances, used only by excuteJs.
     */
    private static JsHandler jsHandler = new JsHandler();
    /**
     * Context for toasts, system services, permission checks and starting activities;
     * saveScreenShoot casts it to MainActivity, so that call fails with a ClassCastException for
     * any other Activity.
     */
    private Activity appCompatActivity;
    /**
     * Epoch milliseconds of the latest updateLastGetMsgTime call, shared across instances; null
     * until the first update.
     */
    private static Long lastGetMsgTime = null;

    public AndroidClient(Activity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public static final int REQUEST_PERMISSION_STORAGE = 0;
    public static final int REQUEST_PERMISSION_CAMERA = 1;

    /**
     * A null time falls back to Toast.LENGTH_SHORT; any other value goes to Toast.makeText
     * unchanged as the duration.
     */
    @JavascriptInterface
    public void toast(String msg, Integer time) {
        if (time == null){
            time = Toast.LENGTH_SHORT;
        }
        Toast.makeText(appCompatActivity, msg, time).show();
    }

    /**
     * Keeps only the last path segment of the requested name, so "a/b/shot.png" becomes "shot.png"
     * before ShootUtils sees it; null, empty, "." and ".." are dropped without feedback to the
     * page.
     */
    @JavascriptInterface
    public void saveScreenShoot(String fileName) {
        if (fileName == null) {
            return;
        }
        String name = new File(fileName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) appCompatActivity;
        // Captures the WebView held by MainActivity's mainContentFragment, not the Activity's
        // whole window.
        ShootUtils.saveViewAsPicture(mainActivity.mainContentFragment.getWebView(), name);
        Toast.makeText(appCompatActivity, "截屏成功", 2000).show();
    }

    @JavascriptInterface
    public void toast(String msg) {
        toast(msg, null);
    }

    /**
     * Resolves the device's province, city and district as JSON text, or null when no fix, no
     * permission or the lookup fails; only a full success is cached.
     */
    @JavascriptInterface
    public String getCurrentLocation() {
        if (locationStr != null) {
            return locationStr;
        }
        LocationManager locationManager = (LocationManager) appCompatActivity.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;
        locationManager.isProviderEnabled(provider);

        // getProviders(true) lists enabled providers only; GPS is kept when enabled, otherwise
        // network, otherwise provider becomes null and the code goes straight to the permission
        // request.
        List<String> providerList = locationManager.getProviders(true);

        if (!providerList.contains(LocationManager.GPS_PROVIDER)) {
            if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = null;
            }
        }

        // Without both a provider and ACCESS_FINE_LOCATION, the method requests the permission and
        // returns null, so the page has to call again once the user grants it.
        if (provider != null
                && ActivityCompat.checkSelfPermission(appCompatActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(provider);
            // getLastKnownLocation only reads a cached fix, so when the chosen provider has none
            // the network provider's cached fix is tried; null from both ends the call with null.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                return null;
            }
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            try {
                // For lat 31.2 and lng 121.5 the query part is
                // "/geocoder?output=json&location=31.2,121.5&..." after the configured
                // geocoder_host; the request is made synchronously with a 5000 ms timeout.
                String url = ConfigUtil.getProperty("geocoder_host") + "/geocoder?output=json&location=" + lat + "," + lng + "&ak=YOUR_BAIDU_MAP_AK";
                String resultStr = HttpUtil.requestWithTimeOutWithHeaders(url, "GET", null, null, null,5000).getBody();
                // Expects a body shaped
                // {"result":{"addressComponent":{"province","city","district"}}}; a missing key
                // throws, the error is logged, null is returned and nothing is cached, so the next
                // call tries again.
                JSONObject toJson = new JSONObject(resultStr);
                JSONObject resultJSON = toJson.getJSONObject("result");
                JSONObject addressComponent = resultJSON.getJSONObject("addressComponent");
                String province = addressComponent.getString("province");
                String city = addressComponent.getString("city");
                String district = addressComponent.getString("district");
                JSONObject llo = new JSONObject();
                llo.put("province", province);
                llo.put("city", city);
                llo.put("district", district);
                locationStr = llo.toString();
                return locationStr;
            } catch (Exception e) {
                cn.cytarel.one.tool.Logger.error(e.getMessage(), e);
                return null;
            }
        }
        // 获取权限
        String[] perminssions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // Uses request code 3 for this permission request.
        ActivityCompat.requestPermissions(appCompatActivity,perminssions,3);
        return null;
    }

    /**
     * Stores the payment source, info id and info type in MainApplication statics before starting
     * the payment, so they hold the values of the latest call and a second call overwrites the
     * first.
     */
    @JavascriptInterface
    public void aliPay(String orderInfo, String paySource, String infoId, String infoType) {
        MainApplication.paySource = paySource;
        MainApplication.infoId = infoId;
        MainApplication.infoType = infoType;
        PayUtil.payV2(orderInfo, appCompatActivity);
    }

    /**
     * Same static bookkeeping as aliPay, plus the third-party order number kept in
     * MainApplication.wechatPaymentNo; the remaining arguments go to PayUtil.wwchatPay in the
     * order received.
     */
    @JavascriptInterface
    public void wechatPay(String appId, String partnerId, String prepayId, String packageStr, String nonceStr, String timeStamp, String sign
            , String thirdPartyOrderId, String paySource, String infoId, String infoType) {
        MainApplication.paySource = paySource;
        MainApplication.wechatPaymentNo = thirdPartyOrderId;
        MainApplication.infoId = infoId;
        MainApplication.infoType = infoType;
        PayUtil.wwchatPay(appId, partnerId, prepayId, packageStr, nonceStr, timeStamp, sign);
    }

    @JavascriptInterface
    public void wechatLogin() {
        WechatLoginUtil.wechatLogin(appCompatActivity);
    }

    /**
     * When isMd5 is true the password passes through LoginUtil.encode first; LoginUtil.login's int
     * code is returned to the page as is, and its exceptions propagate.
     */
    @JavascriptInterface
    public int login(String username, String password, String key, boolean isMd5) throws Exception {
        if (isMd5){
            password = LoginUtil.encode(password);
        }
        return LoginUtil.login(username, password, key);
    }

    @JavascriptInterface
    public byte getVerfiyCode(String mobileNumber)  {
        return VerfiyCodeRegisterUtil.verfiyCodeRegister(mobileNumber);
    }

    /**
     * Returns the shared static string as is, which may be null.
     */
    @JavascriptInterface
    public String getPayNotifyParaMap() {
        return MainApplication.payNotifyParaString;
    }

    /**
     * Logs the pending push redirect at warn level, then returns it as is.
     */
    @JavascriptInterface
    public String getPushClick() {
        cn.cytarel.one.tool.Logger.warn("点击跳转时code = "+  MainApplication.pushRedirectClickStr);
        return MainApplication.pushRedirectClickStr;
    }

    @JavascriptInterface
    public void openEsignActivity(String regionId, String mineId, String idcardZmId, String idcardBmId) {
        Intent intent = new Intent(appCompatActivity, DetectionSuccessActivity.class);
        appCompatActivity.startActivity(intent);
    }

    /**
     * Opens MainActivity with the given address in the "url" extra.
     */
    @JavascriptInterface
    public void gotoMainACtivity(String url){
        Intent intent = new Intent(appCompatActivity, MainActivity.class);
        intent.putExtra("url", url);
        appCompatActivity.startActivity(intent);
    }

    /**
     * Drops the exact "data:image/jpeg;base64," prefix, so other data-URL prefixes stay in the
     * stored text; every value is put in AppStaticCache before RealNameAuthUtil.realNameStart
     * runs, and null means success while an exception's message is returned otherwise.
     */
    @JavascriptInterface
    public String saveBase64(String data, String idcardbm,String idcardzmId, String idcardbmId, String regionId, String mineId,String type) {
        try {
            String replace = data.replace("data:image/jpeg;base64,","");
            AppStaticCache.idcardzm = replace;

            AppStaticCache.idcardbm = idcardbm;
            AppStaticCache.idcardzmId = idcardzmId;
            AppStaticCache.idcardbmId = idcardbmId;
            AppStaticCache.regionId = regionId;
            AppStaticCache.mineId = mineId;
            AppStaticCache.type = type;
            RealNameAuthUtil.realNameStart();
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }
    
    /**
     * Fills the same AppStaticCache fields as saveBase64 before validating; returns "ok" on
     * success or the exception's message.
     */
    @JavascriptInterface
    public String contractValidate(String regionId, String mineId, String type) {
        AppStaticCache.regionId = regionId;
        AppStaticCache.mineId = mineId;
        AppStaticCache.type = type;
        try {
            RealNameAuthUtil.contractValidate();
            return "ok";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Static and not annotated, so page script cannot reach it; native code uses it to run script
     * in a given WebView through the shared jsHandler.
     */
    public static void excuteJs(WebView webView, String js) {
        jsHandler.invokeJS(webView, js);
    }

    /**
     * Returns the cached user's id as text; a missing id yields null, and so does any exception,
     * including one from a missing cached user.
     */
    @JavascriptInterface
    public String getMyId() throws Exception{
        try {
            Long id = AppCache.getInstance().getUser().getId();
            if (id != null){
                return id.toString();
            }
        }catch (Exception e){

        }
            return null;
    }

    /**
     * infoId and type are parsed with Long.parseLong and Integer.parseInt, so non-numeric or null
     * text throws to the caller; the record is inserted with softDelete 0, and true means insert
     * returned a non-null result.
     */
    @JavascriptInterface
    public Boolean createFavourites(String infoId, String type, String jsondata) throws Exception{
        Long myId = AppCache.getInstance().getUser().getId();
        FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
        Favourites favourites = new Favourites();
        favourites.setInfoId(Long.parseLong(infoId));
        favourites.setUserId(myId);
        favourites.setType(Integer.parseInt(type));
        favourites.setSoftDelete( 0);
        favourites.setJsondata(jsondata);
        return favouritesService.insert(favourites) != null;
    }
    

    @JavascriptInterface
    public void createFavToAndroid(String jsondata, String type) throws Exception{
        Long myId = AppCache.getInstance().getUser().getId();
        FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
        favouritesService.createFavToAndroid(type, jsondata, myId);
    }

    /**
     * Builds a match from infoId, current user and type; true means the service's delete returned
     * non-null.
     */
    @JavascriptInterface
    public Boolean cleanFavourites(String infoId, String type) throws Exception{
        Long myId = AppCache.getInstance().getUser().getId();
        FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
        Favourites favourites = new Favourites();
        favourites.setInfoId(Long.parseLong(infoId));
        favourites.setUserId(myId);
        favourites.setType(Integer.parseInt(type));
        return favouritesService.delete(favourites) != null;
    }

    /**
     * A null type is passed on as a null Integer, while infoId goes to the service as raw text.
     */
    @JavascriptInterface
    public void deleByIds(String infoId, String type) throws Exception{
        Long myId = AppCache.getInstance().getUser().getId();
        FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
        Integer typeInt = null;
        if (type != null) {
            typeInt = Integer.parseInt(type);
        }
        favouritesService.deleByInfoIds(infoId,myId,typeInt);
    }

    @JavascriptInterface
    public void equalsDelFav(String infoId) throws Exception{
        FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
        favouritesService.equalsDelFav(infoId);
    }

    /**
     * Same null-type rule as deleByIds; page index and size are passed through unchecked.
     */
    @JavascriptInterface
    public String getFavouritesStr(String type,Integer pageIndex, Integer pageSize) throws Exception{
        Long myId = AppCache.getInstance().getUser().getId();
        FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
        Integer typeInt = null;
        if (type != null) {
            typeInt = Integer.parseInt(type);
        }
        return favouritesService.getListByType(myId,typeInt,pageIndex,pageSize);
    }

    @JavascriptInterface
    public String getFavouritesStrSeven() throws Exception{
        return SystemContext.getInstance().getManagedBean(FavouritesService.class).getFavouritesStrSeven();
    }

    /**
     * Answers "true" or "false" as text; a bad number, a missing user or any service error also
     * yields "false".
     */
    @JavascriptInterface
    public String getFavourites(String infoId, String type) throws Exception {
        try {
            Favourites favourites = new Favourites();
            Long myId = AppCache.getInstance().getUser().getId();
            favourites.setInfoId(Long.parseLong(infoId));
            favourites.setUserId(myId);
            favourites.setType(Integer.parseInt(type));
            FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
            if (favouritesService.getFavourites(favourites) == null){
                return "false";
            }
            return "true";
        }catch (Exception e){
            return "false";
        }
    }

    /**
     * Any failure reports "0" rather than an error.
     */
    @JavascriptInterface
    public String getFavouritesCont() throws Exception {
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
            long favouritesCount = favouritesService.getFavouritesCount(myId);
            return String.valueOf(favouritesCount);
        }catch (Exception e){
            return "0";
        }
    }

    /**
     * Non-numeric paging arguments or a service error yield "".
     */
    @JavascriptInterface
    public String favList(String pageNo, String pageSize) throws Exception {
        try {
            FavouritesService favouritesService = SystemContext.getInstance().getManagedBean(FavouritesService.class);
            int pageInt = Integer.parseInt(pageNo);
            int sizeInt = Integer.parseInt(pageSize);
            String list = favouritesService.favListSeven(pageInt,sizeInt);
            return list;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Errors, including bad numbers in infoId, type or source, are logged and not passed to the
     * page.
     */
    @JavascriptInterface
    public void createHistory(String infoId, String type, String source, String jsondata) throws Exception{
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService.class);
            BrowsingHistory browsingHistory =new BrowsingHistory();
            browsingHistory.setInfoId(Long.parseLong(infoId));
            browsingHistory.setUserId(myId);
            browsingHistory.setType(Integer.parseInt(type));
            browsingHistory.setSource(Integer.parseInt(source));
            browsingHistory.setJsondata(jsondata);
            browsingHistoryService.insert(browsingHistory);
        }catch (Exception e){
            logger.error(e);
        }
    }

    @JavascriptInterface
    public void createHistoryToAndroid(String jsondata, String type,String source) throws Exception {
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService.class);
            browsingHistoryService.createHistoryToAndroid(type, source, jsondata, myId);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Returns null on any failure, whereas historyListSeven returns "" for the same case.
     */
    @JavascriptInterface
    public String historyList(String type,String source ,String pageIndex, String pageSize) throws Exception{
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService.class);
            int sourceInt = Integer.parseInt(source);
            int typeInt = Integer.parseInt(type);
            int pageIndexInt = Integer.parseInt(pageIndex);
            int pageSizeInt = Integer.parseInt(pageSize);
            return browsingHistoryService.getListByType(myId,typeInt,sourceInt,pageIndexInt,pageSizeInt);
        }catch (Exception e){
            logger.error(e);
        }
        return null;
    }

    @JavascriptInterface
    public String historyListSeven(String type, String pageIndex, String pageSize) throws Exception{
        try {
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService.class);
            int typeInt = Integer.parseInt(type);
            int pageIndexInt = Integer.parseInt(pageIndex);
            int pageSizeInt = Integer.parseInt(pageSize);
            return browsingHistoryService.getListByTypeSevenLocal(typeInt,pageIndexInt,pageSizeInt);
        }catch (Exception e){
            cn.cytarel.one.tool.Logger.error(e.getMessage(),e);
        }
        return "";
    }

    /**
     * Clears by current user, type and source; the returned text is the success message only when
     * cleanUp completes without throwing.
     */
    @JavascriptInterface
    public String cleanUpHistory(String type,String source) throws Exception{
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService. class);
            BrowsingHistory browsingHistory = new BrowsingHistory();
            browsingHistory.setUserId(myId);
            browsingHistory.setType(Integer.parseInt(type));
            browsingHistory.setSource(Integer.parseInt(source));
            browsingHistoryService.cleanUp(browsingHistory);
            return "清除成功";
        }catch (Exception e){
            cn.cytarel.one.tool.Logger.error(e.getMessage(),e);
        }
        return "清除失败";
    }

    /**
     * Leaves the type unset on the filter, unlike cleanUpHistory; the filter holds only the user
     * and source.
     */
    @JavascriptInterface
    public String cleanUpHistorySeven(String source) throws Exception{
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService. class);
            BrowsingHistory browsingHistory = new BrowsingHistory();
            browsingHistory.setUserId(myId);
            browsingHistory.setSource(Integer.parseInt(source));
            browsingHistoryService.cleanUp(browsingHistory);
            return "清除成功";
        }catch (Exception e){
            logger.error(e);
        }
        return "清除失败";
    }

    /**
     * On success the service's own result text is returned; any exception gives the fixed failure
     * text.
     */
    @JavascriptInterface
    public String delHistory(String infoId,String type,String source) throws Exception{
        try {
            Long myId = AppCache.getInstance().getUser().getId();
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService. class);
           return browsingHistoryService.delHistory(type,source,myId,infoId);

        }catch (Exception e){
            logger.error(e);
        }
        return "删除失败";
    }

    @JavascriptInterface
    public String delHistorySeven(String infoId,String source) throws Exception{
        try {
            BrowsingHistoryService browsingHistoryService = SystemContext.getInstance().getManagedBean(BrowsingHistoryService. class);
            return browsingHistoryService.delHistory(source,infoId);
        }catch (Exception e){
            logger.error(e);
        }
        return "删除失败";
    }

    /**
     * Returns "" when the size cannot be computed.
     */
    @JavascriptInterface
    public String cacheSize() throws Exception{
        try {
            String size = CalcCacheUtil.getTotalCacheSize(appCompatActivity);
            return size;
        }catch (Exception e){
            logger.error(e);
            return "";
        }

    }

    @JavascriptInterface
    public String cleanCache() throws Exception{
        try {
            CalcCacheUtil.clearAllCache(appCompatActivity);
            return "清除成功";
        }catch (Exception e){
            logger.error(e);
        }
        return "清除失败";
    }

    /**
     * Until MainApplication.autoLoginCompleted is true, the calling bridge thread blocks on
     * autoLoginAction.await(); an interrupt or error there is logged and the method still reads
     * whatever user is cached, returning null when there is none.
     */
    @JavascriptInterface
    public String getToken() {
        if (!MainApplication.autoLoginCompleted) {
            try {
                MainApplication.autoLoginAction.await();
            } catch (Exception e) {
                cn.cytarel.one.tool.Logger.error(e.getMessage(),e);
            }
        }
        User user = AppCache.getInstance().getUser();
        return user == null ? null : user.getToken();
    }

    /**
     * Removes every "undefined" substring that page script produces for missing values, e.g.
     * "Newsundefined" becomes "News"; a null title or content throws. Note JShareUtil.share takes
     * shareType before shareUrl.
     */
    @JavascriptInterface
    public void share(String title, String content, String iconUrl, String shareUrl, String shareType){
        if (title.contains("undefined")){
            title = title.replace("undefined","");

        }
        if (content.contains("undefined")){
            content = content.replace("undefined","");

        }
        JShareUtil.share(title,content,iconUrl,shareType, shareUrl);
    }

    @JavascriptInterface
    public void shareApp() {
        JShareUtil.shareApp();
    }


    /**
     * Seconds since the last updateLastGetMsgTime, truncated by integer division: 125,400 ms ago
     * gives 125; before any update it returns 90.
     */
    @JavascriptInterface
    public int getLastGetMsgGap(){
        if (lastGetMsgTime == null){
            return 90;
        }
        return (int) ((System.currentTimeMillis() - lastGetMsgTime) / 1000);
    }

    @JavascriptInterface
    public void updateLastGetMsgTime(){
        lastGetMsgTime = System.currentTimeMillis();
    }

    @JavascriptInterface
    public String getWechatVerifiCode(){
        return AppCache.getInstance().getWechatLoginDto().wechatLoginVerifyCode;
    }

    @JavascriptInterface
    public String getWechatLoginResultCode(){
        return String.valueOf(AppCache.getInstance().getWechatLoginDto().wechatLoginResultCode);
    }

    /**
     * Starts the view intent from MainApplication.mainActivity, not the wrapped Activity.
     */
    @JavascriptInterface
    public void downloadNewApp(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url="https://cdn.appvendor.example/shared/apks/app0.2.0.apk";
        intent.setData(Uri.parse(url));
        MainApplication.mainActivity.startActivity(intent);
    }

    @JavascriptInterface
    public String getProvincesJson(){
        return MainApplication.provincesJson;
    }
    
    @JavascriptInterface
    public String getVersion(){
        return AppStaticCache.versionStr;
    }

    /**
     * Returns "true" when getApplicationInfo finds the named package, and null when the lookup
     * throws for any reason.
     */
    @JavascriptInterface
    public String canOpen() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = appCompatActivity.getPackageManager();
        try {

            packageManager.getApplicationInfo("com.belrarix",0);
            return "true";
        }catch (Exception e){
        }

        return null;
    }

    @JavascriptInterface
    public String gmTel(){
        return AppStaticCache.compayTel;
    }

    /**
     * Ends the whole process at once, with no Activity teardown.
     */
    @JavascriptInterface
    public void exit(){
        System.exit(0);
    }

    /**
     * The forced text is passed unchanged as the "forceUpdate" extra.
     */
    @JavascriptInterface
    public void downLoadApp(String forced){
        Intent intent = new Intent(appCompatActivity, DownLoadAppActivity.class);
        intent.putExtra("forceUpdate",forced);
        MainApplication.mainActivity.startActivity(intent);
    }

    /**
     * The service lookup sits outside the try, so a failure there propagates; only errors in
     * createOrUpdate turn into "false".
     */
    @JavascriptInterface
    public String createPayStatus(String orderId, String status, String payMethod,String remark) throws Exception {
        PayStatusService payStatusService = SystemContext.getInstance().getManagedBean(PayStatusService.class);


        try {
            return String.valueOf(payStatusService.createOrUpdate(orderId,status,payMethod,remark));
        }catch (Exception e){
            logger.error(e);
            return "false";
        }
    }

    @JavascriptInterface
    public String getPayStatus(String orderId,String id) throws Exception {
        PayStatusService payStatusService = SystemContext.getInstance().getManagedBean(PayStatusService.class);
        return payStatusService.getByIds(orderId,id);
    }

    @JavascriptInterface
    public String getStatusById(String orderId,String id) throws Exception {
        PayStatusService payStatusService = SystemContext.getInstance().getManagedBean(PayStatusService.class);
        return payStatusService.getStatusById(orderId,id);
    }
    @JavascriptInterface
    public String serachList() throws Exception{
        SearchHistoryService searchHistoryService = SystemContext.getInstance().getManagedBean(SearchHistoryService. class);
        // Serialises the service's ordered list to JSON text for the page.
        return JsonUtil.listToJson(searchHistoryService.getListOrderBy());
    }

    @JavascriptInterface
    public void createSearch(String keyword) throws Exception{
        SearchHistoryService searchHistoryService = SystemContext.getInstance().getManagedBean(SearchHistoryService. class);
        searchHistoryService.createOrUpdate(keyword);
    }

    @JavascriptInterface
    public String delSearchHistory(String infoId) throws Exception{
        SearchHistoryService searchHistoryService = SystemContext.getInstance().getManagedBean(SearchHistoryService. class);
        // The service's int result is returned to the page as decimal text.
        int res =  searchHistoryService.delHistory(infoId);
        return Integer.toString(res);
    }


    /**
     * Errors are logged and not reported to the page.
     */
    @JavascriptInterface
    public void cleanSearchHistory(){
        try {
            SearchHistoryService searchHistoryService = SystemContext.getInstance().getManagedBean(SearchHistoryService. class);
            searchHistoryService.cleanSearchHistory();
        }catch (Exception e){
            logger.error(e);
        }
    }
}
