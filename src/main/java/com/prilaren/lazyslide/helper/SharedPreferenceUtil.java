/*
 * Wraps one private SharedPreferences file named "userSetting" behind a process-wide singleton. It
 * offers typed getters and setters, plus helpers for a slide show counter, the slide switch, a
 * position setting and a list of per-index read flags. initContext must be called before any other
 * method, because every accessor opens the file through the stored context, and only the first
 * context it receives is kept. Every write uses commit, so it finishes before the method returns.
 */
package com.prilaren.lazyslide.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferenceUtil {

    // slide switch
    public static final String SLIDE_SWITCH = "slide_swith";
    public static final String SLIDE_SHOW_TIMES = "slide_show_times";
    public static final String AUTO_FILL_FAVORITE = "auto_fill_favorite";
    public static final String IS_AUTO_FILL_APP_FOR_CONFIG = "is_auto_fill_app_for_config";
    public static final String WHITE_LIST_APP = "while_list_app";
    public static final String RECENT_APP = "recent_app";
    public static final String SLIDE_POSITION_SETTING = "slide_position_setting";
    /**
     * Returned by getSlidePositionSetting when no value has been stored.
     */
    private static final String SLIDE_POSITIONG_SETTING_DEFAULT = "1,1,0,0,50";
    public static final String HAS_SHOW_FRESH_GUIDE = "has_show_fresh_guide";
    public static final String AD_IS_READ = "slide_ad_is_read";
    public static final int showAdNeedTimes = 30;

    private static final String USERSETTING = "userSetting";
    private static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();

    /**
     * Set once by initContext and never replaced; until then it is null, so any accessor called
     * earlier throws a NullPointerException inside getSharedPreferences.
     */
    private Context context;

    private SharedPreferenceUtil(){

    }

    public static SharedPreferenceUtil getInstance(){
        return INSTANCE;
    }

    /**
     * Later calls with a different context are ignored, so the first caller's context stays for
     * the life of the process.
     */
    public void initContext(Context context){
        if(this.context==null){
            this.context = context;
        }
    }

    public boolean getSharedContentForBoolean(String key,boolean defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int getSharedContentForInteger(String key,int defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public String getSharedContentForString(String key,String defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getString(key, defaultValue);
    }

    public Set<String> getSharedContentForStringSet(String key,Set<String> defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    public void setShareContent(String key,boolean value){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setShareContent(String key,int value){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public void setShareContent(String key,String value){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public void setShareContent(String key,Set<String> value){
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key,value);
        editor.commit();
    }

    public int getSlideShowTimes() {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getInt(SLIDE_SHOW_TIMES, 0);
    }

    /**
     * Reads, adds one and writes back: a stored 4 becomes 5, and a missing value counts as 0, so
     * the first call stores 1.
     */
    public void doneSlideShow(){
        int showTimes = getSlideShowTimes();

        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SLIDE_SHOW_TIMES,showTimes + 1);
        editor.commit();
    }

    /**
     * Stores 0 rather than removing the key, so getSlideShowTimes returns 0 either way.
     */
    public void defaultSlideShowTimes() {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SLIDE_SHOW_TIMES,0);
        editor.commit();
    }

    /**
     * Defaults to true, so the switch reads as open until setSlidesWitch(false) has been stored.
     */
    public Boolean isSlidesWitchOpen() {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getBoolean(SLIDE_SWITCH, true);
    }

    public void setSlidesWitch(boolean isOpen) {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SLIDE_SWITCH, isOpen);
        editor.commit();
    }

    /**
     * Also defaults to true when never set.
     */
    public Boolean autoFillFavorite() {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getBoolean(AUTO_FILL_FAVORITE, true);
    }

    public void setAutoFillFavorite(boolean autoFill) {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(AUTO_FILL_FAVORITE, autoFill);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, when nothing has been stored.
     */
    public String getRecentApps() {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getString(RECENT_APP, "");
    }

    public void setRecentApps(String recentApps) {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(RECENT_APP, recentApps);
        editor.commit();
    }

    public String getSlidePositionSetting() {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        return sharedPreferences.getString(SLIDE_POSITION_SETTING, SLIDE_POSITIONG_SETTING_DEFAULT);
    }

    public void setSlidePositionSetting(String positionSetting) {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SLIDE_POSITION_SETTING, positionSetting);
        editor.commit();
    }

    /**
     * The read flags are kept as one semicolon-separated string with one entry per index, and any
     * entry other than "0" means read. Negative indexes always count as read, and indexes past the
     * last stored entry count as unread. For example, with "0;1;0" stored, index 1 returns true,
     * while index 2 and index 5 both return false.
     */
    public boolean isAdRead(int adType) {
        if (adType < 0) {
            return true;
        }

        // Default of sixteen "0" entries, used when nothing has been stored yet.
        String str = "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0";
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        String readList = sharedPreferences.getString(AD_IS_READ, str);

        // split drops trailing empty strings, so the trailing ";" written by setAdIsRead does not
        // add an extra entry.
        String[] isReads = readList.split(";");
        if (adType >= isReads.length) {
            return false;
        }

        String isRead = isReads[adType];
        return !isRead.equals("0");
    }

    /**
     * Follows the same bounds rules as isAdRead, so a negative or out-of-range index leaves
     * storage unchanged. Only the chosen entry becomes "1", and the whole list is then rewritten.
     * For example, index 2 on the default turns the third entry into "1" and stores
     * "0;0;1;0;...;0;" with a trailing separator.
     */
    public void setAdIsRead(int adType) {
        if (adType < 0) {
            return;
        }

        String str = "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0";
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        String readList = sharedPreferences.getString(AD_IS_READ, str);

        String[] isReads = readList.split(";");
        if (adType >= isReads.length) {
            return;
        }

        isReads[adType] = "1";
        StringBuilder stringBuilder = new StringBuilder();
        for (String s: isReads) {
            stringBuilder.append(s).append(";");
        }

        setAdString(stringBuilder.toString());
    }

    /**
     * Resets every flag to unread by storing the fixed sixteen-entry default.
     */
    public void setAdDefault(int length) {
        setAdString("0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0");
    }

    /**
     * Overwrites the whole flag string exactly as given, so callers must keep the
     * semicolon-separated form that isAdRead parses.
     */
    public void setAdString(String readString) {
        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTING);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AD_IS_READ, readString);
        editor.commit();
    }

    private SharedPreferences getSharedPreferences(String name,int model){
        return context.getSharedPreferences(name, model);
    }

    /**
     * Every accessor goes through this overload, which opens the file in MODE_PRIVATE.
     */
    private SharedPreferences getSharedPreferences(String name){
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
