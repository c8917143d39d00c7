/*
 * Keeps app-wide state for the rest of the program. At process start, the Application subclass
 * opens one private preferences file, keeps it and a single shared editor in static fields, and
 * starts the OneSignal push client. Each static setter puts one key through that shared editor and
 * commits it at once. Each getter reads the same key back with a fallback value. Every accessor
 * depends on onCreate having run first, because the static fields are null until then.
 */
package com.bridenia.creadit2018.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.onesignal.OneSignal;

import java.util.ArrayList;

public class mApp extends Application {
    /**
     * Assigned in onCreate; any static accessor called before that dereferences null and throws
     * NullPointerException.
     */
    public static SharedPreferences prefs;

    /**
     * One editor shared by every setter, so a commit from any setter also writes whatever other
     * puts are still pending on it.
     */
    public static SharedPreferences.Editor prefsEditor;
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        // Created once and reused for the life of the process; clearPreferences does not replace
        // it, because it clears through an editor of its own.
        prefsEditor = prefs.edit();
        // Shows pushes that arrive while the app is in the foreground as normal system
        // notifications, and drops the push subscription when the user turns notifications off for
        // the app.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
    }
    public static void clearPreferences(){
        // Uses a fresh editor rather than prefsEditor. The commit removes every stored key, so
        // afterwards each getter returns its default: isLoggedIn gives false, getPkgInstall gives
        // "1" and getUserId gives an empty string.
        prefs.edit().clear().commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before OneSignal or any
        // class outside the primary dex is loaded; runtimes without native multidex support need
        // this to load classes from secondary dex files.
        MultiDex.install(this);
    }
    public static void setSpinEnergy(String spinEnergy){
        prefsEditor.putString("spin_energy", spinEnergy);
        // commit writes to disk synchronously and returns a boolean; neither this setter nor any
        // other setter here checks that result.
        prefsEditor.commit();
    }
    public static String getSpinEnergy(){
        // Falls back to an empty string when the key is absent, as most String getters in this
        // class do, so callers that parse the value must expect that case.
        return  prefs.getString("spin_energy","");
    }
    public static boolean isLoggedIn(){
        // False until setLoggedIn(true) has been committed, and false again after
        // clearPreferences.
        return  prefs.getBoolean("checkLogin",false);
    }
    public static void setLoggedIn(boolean loggedIn){
        prefsEditor.putBoolean("checkLogin", loggedIn);
        prefsEditor.commit();
    }
    public static void setUserId(String userId){
        prefsEditor.putString("UserId", userId);
        prefsEditor.commit();
    }
    public static String getUserId(){
        return  prefs.getString("UserId","");
    }
    public static void setUsername(String name){
        prefsEditor.putString("username", name);
        prefsEditor.commit();
    }
    public static String getUsername(){
        return  prefs.getString("username","");
    }
    public static void setMyPin(String pin){
        prefsEditor.putString("my_pin", pin);
        prefsEditor.commit();
    }
    public static String getMyPin(){
        return prefs.getString("my_pin","");
    }
    public static void setMobileNo(String mobile){
        prefsEditor.putString("mobile_no", mobile);
        prefsEditor.commit();
    }
    public static String getMobileNo(){
        return prefs.getString("mobile_no","");
    }
    public static void setBalance(String balance){
        prefsEditor.putString("balance", balance);
        prefsEditor.commit();
    }
    public static String getBalance(){
        return prefs.getString("balance","");
    }
    public static void setInstallStatus(String status){
        prefsEditor.putString("InstallStatus", status);
        prefsEditor.commit();
    }
    /**
     * Stored with putInt under its own key, unlike most values here, which are strings.
     */
    public static void setViewPagerCurrentItem(int position){
        prefsEditor.putInt("ViewPagerCurrentItem", position);
        prefsEditor.commit();
    }
    public static void setProfilePicBitmap(String image){
        prefsEditor.putString("ProfilePicBitmap", image);
        prefsEditor.commit();
    }
    public static String getProfilePicBitmap(){
        return  prefs.getString("ProfilePicBitmap","");
    }
    public static void setPkgInstall(String count){
        prefsEditor.putString("PkgInstall", count);
        prefsEditor.commit();
    }
    public static String getPkgInstall(){
        // Unlike most getters, this one falls back to "1", so a fresh install or a cleared store
        // reads as a count of 1 rather than an empty string.
        return prefs.getString("PkgInstall", "1");
    }
    public static void setPkgInstall100(String count){
        prefsEditor.putString("PkgInstall100", count);
        prefsEditor.commit();
    }
    public static String getPkgInstall100(){
        // Same "1" fallback as getPkgInstall, but kept under a separate key, so the two counts
        // change independently.
        return prefs.getString("PkgInstall100", "1");
    }

    /**
     * The Integer is unboxed when passed to putInt, so passing null throws NullPointerException
     * before anything is written.
     */
    public static void setCurrentPositon(Integer currentPositon){
        prefsEditor.putInt("CurrentPositon", currentPositon);
        prefsEditor.commit();
    }
    public static Integer getCurrentPositon(){
        // Returns 0 when nothing has been stored or after clearPreferences.
        return prefs.getInt("CurrentPositon", 0);
    }

    public static void setJoinDescription(String joinDescription){
        prefsEditor.putString("JoinDescription", joinDescription);
        prefsEditor.commit();
    }
    public static String getJoinDescription(){
        return  prefs.getString("JoinDescription","");
    }


    public static void setStaticMessage(String staticMessage){
        prefsEditor.putString("StaticMessage", staticMessage);
        prefsEditor.commit();
    }
    public static String getStaticMessage(){
        return  prefs.getString("StaticMessage","");
    }

    public static void setJoinLink(String joinLink){
        prefsEditor.putString("JoinLink", joinLink);
        prefsEditor.commit();
    }
    public static String getJoinLink(){
        return  prefs.getString("JoinLink","");
    }
    public static void setJoinLogo(String joinLogo){
        prefsEditor.putString("JoinLogo", joinLogo);
        prefsEditor.commit();
    }
    public static String getJoinLogo(){
        return  prefs.getString("JoinLogo","");
    }

    public static void setImpressionTime(String ImpressionTime){
        prefsEditor.putString("ImpressionTime", ImpressionTime);
        prefsEditor.commit();
    }
    public static String getImpressionTime(){
        return  prefs.getString("ImpressionTime","");
    }

    public static String getUserToken() {
        return prefs.getString("UserToken","");
    }
    public static void setUserToken(String token){
        prefsEditor.putString("UserToken", token);
        prefsEditor.commit();
    }
    public static void setUserEmail(String email){
        prefsEditor.putString("UserEmail", email);
        prefsEditor.commit();
    }
    public static void setTaskIndex(int index){
        prefsEditor.putInt("TaskIndex", index);
        prefsEditor.commit();
    }
    /**
     * The impression, install, video and click totals, successes and failures below are all stored
     * as strings with an empty-string fallback; callers must convert them to numbers and handle
     * the empty case themselves.
     */
    public static void setTotalImpression(String value){
        prefsEditor.putString("totalImpression", value);
        prefsEditor.commit();
    }
    public static String getTotalImpression(){
        return prefs.getString("totalImpression", "");
    }
    public static void setSuccessImpression(String value){
        prefsEditor.putString("successImpression", value);
        prefsEditor.commit();
    }
    public static String getSuccessImpression(){
        return prefs.getString("successImpression", "");
    }
    public static void setFailImpression(String value){
        prefsEditor.putString("failImpression", value);
        prefsEditor.commit();
    }
    public static String getFailImpression(){
        return prefs.getString("failImpression", "");
    }
    public static void setTotalInstall(String value){
        prefsEditor.putString("totalInstall", value);
        prefsEditor.commit();
    }
    public static String getTotalInstall(){
        return prefs.getString("totalInstall", "");
    }
    public static void setSuccessInstall(String value){
        prefsEditor.putString("successInstall", value);
        prefsEditor.commit();
    }
    public static String getSuccessInstall(){
        return prefs.getString("successInstall", "");
    }
    public static void setFailInstall(String value){
        prefsEditor.putString("failInstall", value);
        prefsEditor.commit();
    }
    public static String getFailInstall(){
        return prefs.getString("failInstall", "");
    }
    public static void setTotalVideo(String value){
        prefsEditor.putString("totalVideo", value);
        prefsEditor.commit();
    }
    public static String getTotalVideo(){
        return prefs.getString("totalVideo", "");
    }
    public static void setSuccessVideo(String value){
        prefsEditor.putString("successVideo", value);
        prefsEditor.commit();
    }
    public static String getSuccessVideo(){
        return prefs.getString("successVideo", "");
    }
    public static void setFailVideo(String value){
        prefsEditor.putString("failVideo", value);
        prefsEditor.commit();
    }
    public static String getFailVideo(){
        return prefs.getString("failVideo", "");
    }
    public static void setTotalClick(String value){
        prefsEditor.putString("totalClick", value);
        prefsEditor.commit();
    }
    public static String getTotalClick(){
        return prefs.getString("totalClick", "");
    }
    public static void setSuccessClick(String value){
        prefsEditor.putString("successClick", value);
        prefsEditor.commit();
    }
    public static String getSuccessClick(){
        return prefs.getString("successClick", "");
    }
    public static void setFailClick(String value){
        prefsEditor.putString("failClick", value);
        prefsEditor.commit();
    }
    public static String getFailClick(){
        return prefs.getString("failClick", "");
    }
    public static void setClickConfigAds(String clickConfigAds){
        prefsEditor.putString("ClickConfig_Ads", clickConfigAds);
        prefsEditor.commit();
    }
    public static String getClickConfigAds(){
        return prefs.getString("ClickConfig_Ads","");
    }
    public static void setTaskBg(String taskBg){
        prefsEditor.putString("TaskBg", taskBg);
        prefsEditor.commit();
    }
    public static String getTaskBg(){
        return prefs.getString("TaskBg","");
    }
    public static void setHomeFrag(String HomeFrag){
        prefsEditor.putString("HomeFrag", HomeFrag);
        prefsEditor.commit();
    }
    public static String getHomeFrag(){
        return prefs.getString("HomeFrag","");
    }
    public static void setReadQue(String ReadQue){
        prefsEditor.putString("ReadQue", ReadQue);
        prefsEditor.commit();
    }
    public static String getReadQue(){
        return prefs.getString("ReadQue","");
    }
    public static void setReadAns(String ReadAns){
        prefsEditor.putString("ReadAns", ReadAns);
        prefsEditor.commit();
    }
    public static String getReadAns(){
        return prefs.getString("ReadAns","");
    }

    public static void setTaskName(String TaskName){
        prefsEditor.putString("TaskName", TaskName);
        prefsEditor.commit();
    }
    public static String getTaskName(){
        return prefs.getString("TaskName","");
    }
    public static void setCallVideoTask(String CallVideoTask){
        prefsEditor.putString("CallVideoTask", CallVideoTask);
        prefsEditor.commit();
    }
    public static String getCallVideoTask(){
        return prefs.getString("CallVideoTask","");
    }

    /**
     * Declared without an initializer, so both lists stay null until assigned. Being static, they
     * are shared by the whole process, but they are not written to preferences and are lost when
     * the process ends.
     */
    public static ArrayList<String> taskNames;
    public static ArrayList<String> taskCompleteFlags;


}
