/*
 * Wraps a key-value preference store behind static save and get pairs, so the rest of the app
 * reads and writes login state, profile fields, bean-named string blobs, location, search filters
 * and switches without handling keys itself. Each getter is matched to its saver only by a shared
 * key string, and it returns a fixed fallback when nothing is stored there. Fallbacks are mostly
 * "" or false, but several are "0", "1", true or values from Constant. Some pairs build the key
 * from a caller-supplied id or name, so one pair covers many entries. Passwords differ:
 * savePassword keeps a salted PBKDF2 digest, and checkPassword rebuilds that digest from a
 * candidate and compares the two.
 */
package com.company.trueControlBase.util;

/**
 * Holds no state of its own; all data lives in the DefaultShared store, and every member is
 * static, so no instance is needed.
 */
public class UserInfoSp {


    /**
     * This method and the next seven, through getActiveCode, call
     * com.ixnenor.truecontrol.util.DefaultShared by its full name. The later methods write just
     * DefaultShared, and with no import in this file that name resolves to the class in this same
     * package. So these four keys go through a different class from the rest.
     */
    public static void saveIsTbsInit(boolean save){
        com.ixnenor.truecontrol.util.DefaultShared.putBoolean("IsTbsInit", save) ;
    }

    public static boolean getIsTbsInit(){
        return com.ixnenor.truecontrol.util.DefaultShared.getBoolean("IsTbsInit", false) ;
    }

    /**
     * The stored key is "isHaveCA", with a lowercase i. Lookups match the exact text, so changing
     * the key would stop older saved values from being found.
     */
    public static void saveHaveCA(boolean save){
        com.ixnenor.truecontrol.util.DefaultShared.putBoolean("isHaveCA", save) ;
    }

    public static boolean getHaveCA(){
        return com.ixnenor.truecontrol.util.DefaultShared.getBoolean("isHaveCA", false) ;
    }

    /**
     * Keeps one flag per id under "msspId_" plus the id, so ids "7" and "8" map to "msspId_7" and
     * "msspId_8". Java concatenates a null id as the text "null", so every null id shares the one
     * entry "msspId_null".
     */
    public static void saveHasMsspId(String id,boolean save){
        com.ixnenor.truecontrol.util.DefaultShared.putBoolean("msspId_"+id, save) ;
    }

    /**
     * Returns false for an id never saved, so callers cannot tell a missing entry from an explicit
     * false.
     */
    public static boolean getHasMsspId(String id){
        return com.ixnenor.truecontrol.util.DefaultShared.getBoolean("msspId_"+id, false) ;
    }

    public static void saveActiveCode(String save){
        com.ixnenor.truecontrol.util.DefaultShared.putString("ActiveCode", save) ;
    }

    public static String getActiveCode(){
        return com.ixnenor.truecontrol.util.DefaultShared.getString("ActiveCode", "") ;
    }

    /**
     * The key comes from Constant.OPEN_ID, and getOpenId reads through the same constant; renaming
     * either one separates them.
     */
    public static void saveOpenId(String save){
       DefaultShared.putString(Constant.OPEN_ID, save) ;
    }

    public static String getOpenId(){
        return DefaultShared.getString(Constant.OPEN_ID, "") ;
    }

    public static void saveDeptBaoBean(String save){
        DefaultShared.putString("deptBaoBean", save) ;
    }

    public static String getDeptBaoBean(){
        return DefaultShared.getString("deptBaoBean", "") ;
    }
    public static void saveCaigouManager(String save){
        DefaultShared.putString("CaigouManager", save) ;
    }

    /**
     * Falls back to "1", while the other Caigou getters fall back to "0", so an unsaved value
     * reads as the "1" setting.
     */
    public static String getCaigouManager(){
        return DefaultShared.getString("CaigouManager", "1") ;
    }

    public static void saveCaigouBudget(String save){
        DefaultShared.putString("CaigouBudget", save) ;
    }

    /**
     * An unsaved value reads as "0", and a value of "0" saved on purpose reads the same way.
     */
    public static String getCaigouBudget(){
        return DefaultShared.getString("CaigouBudget", "0") ;
    }

    public static void saveTicketMode(String save){
        DefaultShared.putString("TicketMode", save) ;
    }

    public static String getTicketMode(){
        return DefaultShared.getString("TicketMode", "0") ;
    }
    public static void saveTipCompareBtn(String save){
        DefaultShared.putString("TipCompareBtn", save) ;
    }

    public static String getTipCompareBtn(){
        return DefaultShared.getString("TipCompareBtn", "0") ;
    }

    public static void saveProcurementAgent(String save){
        DefaultShared.putString("PROCUREMENTAGENT", save) ;
    }

    public static String getProcurementAgent(){
        return DefaultShared.getString("PROCUREMENTAGENT", "0") ;
    }
    public static void saveCaigouAndSign(String save){
        DefaultShared.putString("CaigouAndSign", save) ;
    }

    public static String getCaigouAndSign(){
        return DefaultShared.getString("CaigouAndSign", "0") ;
    }
    public static void saveCaigouType(String save){
        DefaultShared.putString("CaigouType", save) ;
    }

    public static String getCaigouType(){
        return DefaultShared.getString("CaigouType", "0") ;
    }
    public static void savePublicityPeriod(String save){
        DefaultShared.putString("PublicityPeriod", save) ;
    }

    public static String getPublicityPeriod(){
        return DefaultShared.getString("PublicityPeriod", "0") ;
    }

    public static void savePrepaidPayment(String save){
        DefaultShared.putString("PrepaidPayment", save) ;
    }

    public static String getPrepaidPayment(){
        // Falls back to Constant.onePrepaidRceipt, the same fallback getPrepaidRceipt uses, yet
        // the two values sit under separate keys and can differ once either is saved.
        return DefaultShared.getString("PrepaidPayment", Constant.onePrepaidRceipt) ;
    }
    public static void savePrepaidRceipt(String save){
        DefaultShared.putString("PrepaidRceipt", save) ;
    }

    public static String getPrepaidRceipt(){
        return DefaultShared.getString("PrepaidRceipt", Constant.onePrepaidRceipt) ;
    }

    public static void saveApplyYijuModel(String save){
        DefaultShared.putString("ApplyYijuModel", save) ;
    }

    /**
     * Until saveApplyYijuModel runs, the result is Constant.directMode rather than an empty
     * string.
     */
    public static String getApplyYijuModel(){
        return DefaultShared.getString("ApplyYijuModel", Constant.directMode) ;
    }

    /**
     * Keeps one entry per name under "tipMuban_" plus the name, so "a" and "b" give "tipMuban_a"
     * and "tipMuban_b".
     */
    public static void saveTipMuban(String name,String save){
        DefaultShared.putString("tipMuban_"+name, save) ;
    }

    public static String getTipMuban(String name){
        return DefaultShared.getString("tipMuban_"+name, "") ;
    }

    public static void saveTesuTip(String save){
        DefaultShared.putString("TesuTip", save) ;
    }

    public static String getTesuTip(){
        return DefaultShared.getString("TesuTip", "") ;
    }

    /**
     * Pairs with getAppImploded further down. Savers and getters are matched only by the
     * "AppImploded" key, not by where they sit in the file.
     */
    public static void saveAppImploded(String save){
        DefaultShared.putString("AppImploded", save) ;
    }
    public static void saveStaffName(String save){
        DefaultShared.putString("StaffName", save) ;
    }

    public static String getStaffName(){
        return DefaultShared.getString("StaffName", "") ;
    }
    public static void saveStaffCode(String save){
        DefaultShared.putString("StaffCode", save) ;
    }

    public static String getStaffCode(){
        return DefaultShared.getString("StaffCode", "") ;
    }

    /**
     * Returns "" until saveAppEnter, just below, has stored a value.
     */
    public static String getAppEnter(){
        return DefaultShared.getString("AppEnter", "") ;
    }
    public static void saveAppEnter(String save){
        DefaultShared.putString("AppEnter", save) ;
    }

    public static String getAppImploded(){
        return DefaultShared.getString("AppImploded", "") ;
    }
    /**
     * Pairs with getTicketGong further down through the "TicketGong" key.
     */
    public static void saveTicketGong(String save){
        DefaultShared.putString("TicketGong", save) ;
    }

    /**
     * Returns "" until saveAPPID stores a value, and getAPPKEY below behaves the same way.
     */
    public static String getAPPID(){
        return DefaultShared.getString("APPID", "") ;
    }
    public static void saveAPPID(String save){
        DefaultShared.putString("APPID", save) ;
    }
    public static String getAPPKEY(){
        return DefaultShared.getString("APPKEY", "") ;
    }
    public static void saveAPPKEY(String save){
        DefaultShared.putString("APPKEY", save) ;
    }
    public static String getTicketGong(){
        return DefaultShared.getString("TicketGong", "") ;
    }

    /**
     * Pairs with getStartKjService further down, whose fallback is true. Saving false is therefore
     * the only way this flag reads as off.
     */
    public static void saveStartKjService(boolean save){
        DefaultShared.putBoolean("StartKjService", save) ;
    }

    /**
     * The three water values, type, text and size, are kept as separate strings, all falling back
     * to "". No numeric check is made on the size.
     */
    public static String getWaterType(){
        return DefaultShared.getString("WaterType", "") ;
    }
    public static void saveWaterType(String save){
        DefaultShared.putString("WaterType", save) ;
    }
    public static String getWaterTxt(){
        return DefaultShared.getString("WaterTxt", "") ;
    }
    public static void saveWaterTxt(String save){
        DefaultShared.putString("WaterTxt", save) ;
    }
    public static String getWaterTxtSize(){
        return DefaultShared.getString("WaterTxtSize", "") ;
    }
    public static void saveWaterTxtSize(String save){
        DefaultShared.putString("WaterTxtSize", save) ;
    }

    /**
     * Falls back to true, unlike most boolean getters here, so the flag reads as set until
     * saveStartKjService(false) is called.
     */
    public static boolean getStartKjService(){
        return DefaultShared.getBoolean("StartKjService", true) ;
    }

    public static void saveIsShowChooseType(boolean saveIsShowChooseType){
        DefaultShared.putBoolean("IsShowChooseType", saveIsShowChooseType) ;
    }

    /**
     * Reads false until saveIsShowChooseType(true) has been called.
     */
    public static boolean getIsShowChooseType(){
        return DefaultShared.getBoolean("IsShowChooseType", false) ;
    }


    /**
     * Pairs with getSignType further down through the "SignType" key.
     */
    public static void saveSignType(String save){
        DefaultShared.putString("SignType", save) ;
    }


    public static String getWaiPersonList(){
        return DefaultShared.getString("WaiPersonList", "") ;
    }
    public static void saveWaiPersonList(String save){
        DefaultShared.putString("WaiPersonList", save) ;
    }
    public static String getSignmingList(){
        return DefaultShared.getString("SignmingList", "") ;
    }
    public static void saveSignmingList(String save){
        DefaultShared.putString("SignmingList", save) ;
    }

    public static String getSignPath(){
        return DefaultShared.getString("SignPath", "") ;
    }
    public static void saveSignPath(String save){
        DefaultShared.putString("SignPath", save) ;
    }

    public static String getSignType(){
        return DefaultShared.getString("SignType", "") ;
    }


    /**
     * The bean savers from here down store whatever string they are given, and each getter hands
     * it back unchanged, or "" when nothing was saved. Parsing is left to the callers.
     */
    public static void saveGongyingBean(String save){
        DefaultShared.putString("GongyingBean", save) ;
    }

    public static String getGongyingBean(){
        return DefaultShared.getString("GongyingBean", "") ;
    }
    public static void savePersonBean(String save){
        DefaultShared.putString("PersonBean", save) ;
    }

    public static String getPersonBean(){
        return DefaultShared.getString("PersonBean", "") ;
    }
    public static void saveZhichuBean(String save){
        DefaultShared.putString("ZhichuBean", save) ;
    }

    public static String getZhichuBean(){
        return DefaultShared.getString("ZhichuBean", "") ;
    }
    public static void saveAllZhichuBean(String save){
        DefaultShared.putString("AllZhichuBean", save) ;
    }

    public static String getAllZhichuBean(){
        return DefaultShared.getString("AllZhichuBean", "") ;
    }
    public static void saveChaiLvBean(String save){
        DefaultShared.putString("ChaiLvBean", save) ;
    }

    public static String getChaiLvBean(){
        return DefaultShared.getString("ChaiLvBean", "") ;
    }


    public static void saveGridBean(String save){
        DefaultShared.putString("GridBean", save) ;
    }

    public static String getGridBean(){
        return DefaultShared.getString("GridBean", "") ;
    }



    public static void saveQianImage(String save){
        DefaultShared.putString("QianImage", save) ;
    }

    public static String getQianImage(){
        return DefaultShared.getString("QianImage", "") ;
    }

    /**
     * The key is Constant.IS_LOGIN, and it reads false until saveIsLogin(true) is called.
     */
    public static void saveIsLogin(boolean save){
        DefaultShared.putBoolean(Constant.IS_LOGIN, save) ;
    }

    public static boolean getIsLogin(){
        return DefaultShared.getBoolean(Constant.IS_LOGIN, false) ;
    }

    public static void saveIsUniAuth(boolean saveIsUniAuth){
        DefaultShared.putBoolean("IsUniAuth", saveIsUniAuth) ;
    }
    /**
     * Falls back to true, so this flag counts as set until false is saved explicitly.
     */
    public static boolean getIsUniAuth(){
        return DefaultShared.getBoolean("IsUniAuth", true) ;
    }


    public static void saveIsChooseNext(boolean save){
        DefaultShared.putBoolean("IsChooseNext", save) ;
    }

    public static boolean getIsChooseNext(){
        return DefaultShared.getBoolean("IsChooseNext", false) ;
    }
    /**
     * These choose flags fall back to false, and getChooseNextName falls back to "".
     */
    public static void saveIsChooseBieName(boolean save){
        DefaultShared.putBoolean("IsChooseBieName", save) ;
    }

    public static boolean getIsChooseBieName(){
        return DefaultShared.getBoolean("IsChooseBieName", false) ;
    }
    public static void saveChooseNextName(String save){
        DefaultShared.putString("ChooseNextName", save) ;
    }

    public static String getChooseNextName(){
        return DefaultShared.getString("ChooseNextName", "") ;
    }

    /**
     * Uses the literal key "UserBean". saveUser further down uses Constant.USERBEAN instead, so
     * the two are separate entries unless that constant holds the same text.
     */
    public static void saveUserBean(String save){
        DefaultShared.putString("UserBean", save) ;
    }

    public static String getUserBean(){
        return DefaultShared.getString("UserBean", "") ;
    }


    public static void saveZhuanjiaBean(String save){
        DefaultShared.putString("zhuanjiaBean", save) ;
    }

    public static String getZhuanjiaBean(){
        return DefaultShared.getString("zhuanjiaBean", "") ;
    }
    public static void saveWaiBean(String save){
        DefaultShared.putString("WaiBean", save) ;
    }

    public static String getWaiBean(){
        return DefaultShared.getString("WaiBean", "") ;
    }


    public static void saveIsFirstStartApp(boolean save){
        DefaultShared.putBoolean("FirstStartApp", save) ;
    }

    /**
     * Falls back to false, so a flag that was never written reads as false, not true.
     */
    public static boolean getIsFirstStartApp(){
        return DefaultShared.getBoolean("FirstStartApp", false) ;
    }
    public static void saveUserName(String save){
        DefaultShared.putString(Constant.USERNAME, save) ;
    }

    public static String getUserName(){
        return DefaultShared.getString(Constant.USERNAME, "") ;
    }

    /**
     * Pairs with getName further down through Constant.NAME.
     */
    public static void saveName(String save){
        DefaultShared.putString(Constant.NAME, save) ;
    }
    public static String getCompanyName(){
        return DefaultShared.getString("CompanyName", "") ;
    }
    public static void saveCompanyName(String save){
        DefaultShared.putString("CompanyName", save) ;
    }
    public static String getSystemName(){
        return DefaultShared.getString("SystemName", "") ;
    }
    public static void saveSystemName(String save){
        DefaultShared.putString("SystemName", save) ;
    }
    /**
     * Returns Constant.BASE_URL until saveBaseUrl stores an address. Callers that build request
     * paths from it get the built-in value on first use.
     */
    public static String getBaseUrl(){
        return DefaultShared.getString("BaseUrl",Constant.BASE_URL) ;
    }
    public static void saveBaseUrl(String save){
        DefaultShared.putString("BaseUrl",save) ;
    }
    /**
     * Falls back to Constant.HOST, and saveHosts, a few lines below, writes the same "Hosts" key.
     */
    public static String getHosts(){
        return DefaultShared.getString("Hosts",Constant.HOST) ;
    }
    public static void saveNetPath(String save){
        DefaultShared.putString("NetPath",save) ;
    }
    public static String getNetPath(){
        return DefaultShared.getString("NetPath","") ;
    }
    public static void saveHosts(String save){
        DefaultShared.putString("Hosts",save) ;
    }
    /**
     * The department and organisation ids and names each fall back to "".
     */
    public static String getDeptId(){
        return DefaultShared.getString("DeptId", "") ;
    }

    public static void saveDeptId(String save){
        DefaultShared.putString("DeptId", save) ;
    }
    public static String getJigouId(){
        return DefaultShared.getString("JigouId", "") ;
    }

    public static void saveJigouId(String save){
        DefaultShared.putString("JigouId", save) ;
    }
    public static String getAlisName(){
        return DefaultShared.getString("AlisName", "") ;
    }

    public static void saveAlisName(String save){
        DefaultShared.putString("AlisName", save) ;
    }
    /**
     * Keeps one entry per id under "zc_" plus the id, for example "zc_42" for id "42".
     */
    public static String getZhichuNames(String id){
        return DefaultShared.getString("zc_"+id, "") ;
    }

    public static void saveZhichuNames(String id,String save){
        DefaultShared.putString("zc_"+id, save) ;
    }

    public static String getJigouName(){
        return DefaultShared.getString("JigouName", "") ;
    }

    public static void saveJigouName(String save){
        DefaultShared.putString("JigouName", save) ;
    }

    /**
     * Reads the entry written by saveName above. Both use Constant.NAME, not a literal key.
     */
    public static String getName(){
        return DefaultShared.getString(Constant.NAME, "") ;
    }
    public static void saveUserId(String save){
        DefaultShared.putString(Constant.USERID, save) ;
    }
    public static String getUserId(){
        return DefaultShared.getString(Constant.USERID, "") ;
    }

    public static void saveEmail(String save){
        DefaultShared.putString(Constant.EMAIL, save) ;
    }

    public static String getEmail(){
        return DefaultShared.getString(Constant.EMAIL, "") ;
    }


    public static void saveTipAddBean(String save){
        DefaultShared.putString("TipAddBean", save) ;
    }

    public static String getTipAddBean(){
        return DefaultShared.getString("TipAddBean", "") ;
    }

    public static void saveBaoAddBean(String save){
        DefaultShared.putString("BaoAddBean", save) ;
    }

    public static String getBaoAddBean(){
        return DefaultShared.getString("BaoAddBean", "") ;
    }



    /**
     * The stored key is "ApplyAdd", not "ApplyAddBean". Changing it to match the method name would
     * leave values saved earlier unreadable.
     */
    public static void saveApplyAddBean(String save){
        DefaultShared.putString("ApplyAdd", save) ;
    }

    public static String getApplyAddBean(){
        return DefaultShared.getString("ApplyAdd", "") ;
    }


    /**
     * Pairs with getPhone further down through Constant.PHONE.
     */
    public static void savePhone(String save){
        DefaultShared.putString(Constant.PHONE, save) ;
    }


    /**
     * Returns the stored "salt:hash" text written by savePassword, not a plain password, or ""
     * when nothing is saved. checkPassword takes this as its input.
     */
    public static String getPassword(){
        return DefaultShared.getString(Constant.PASSWORD, "") ;
    }
    /**
     * Falls back to "", unlike most other code-like values, whose fallback is "0".
     */
    public static void saveUType(String save){
        DefaultShared.putString("UType", save) ;
    }

    public static String getUType(){
        return DefaultShared.getString("UType", "") ;
    }


    /** Keeps a salted PBKDF2 hash of the password, "salt:hash" in Base64, never the password itself. */
    public static void savePassword(String savePassword){
        // Draws 16 random bytes of salt on each save, so saving the same password twice gives
        // different stored strings. For this reason checkPassword must read the salt back rather
        // than draw a new one.
        byte[] salt = new byte[16];
        new java.security.SecureRandom().nextBytes(salt);
        // Overwrites any earlier digest, because one key holds one password. A null savePassword
        // fails inside hashPassword before anything is stored.
        DefaultShared.putString(Constant.PASSWORD, hashPassword(savePassword, salt)) ;
    }

    /** Whether password is the one savePassword kept. */
    public static boolean checkPassword(String password){
        String saved = getPassword();
        // Base64 output contains only letters, digits, '+', '/' and '=', so the first ':' is
        // always the separator that hashPassword wrote.
        int split = saved.indexOf(':');
        // Checking split > 0 rejects an empty store, where indexOf gives -1, and a colon at
        // position 0. Otherwise the salt prefix is decoded, the candidate is hashed with that
        // salt, and the whole "salt:hash" text is compared, so only the hash part can differ. With
        // nothing saved, saved is "", split is -1, and the result is false.
        return split > 0 && saved.equals(hashPassword(password, android.util.Base64.decode(saved.substring(0, split), android.util.Base64.NO_WRAP)));
    }

    /**
     * Both savePassword and checkPassword depend on this exact output format. Changing the
     * algorithm, iteration count or key length makes every password saved before the change fail
     * checkPassword.
     */
    private static String hashPassword(String password, byte[] salt){
        try {
            // Derives a 256-bit key, 32 bytes, using PBKDF2 with HMAC-SHA1 over 10000 iterations.
            // A null password makes toCharArray throw a NullPointerException.
            byte[] hash = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new javax.crypto.spec.PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // Encodes without line breaks. A 16-byte salt gives 24 characters and a 32-byte hash
            // gives 44, so the stored text is 24 + 1 + 44 = 69 characters.
            return android.util.Base64.encodeToString(salt, android.util.Base64.NO_WRAP) + ":" + android.util.Base64.encodeToString(hash, android.util.Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            // Wraps a missing algorithm or a bad key spec as an unchecked IllegalStateException,
            // so neither password method declares a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The built-in fallback is a fixed address whose query ends with '&'. A value stored by
     * saveShareUrl takes its place.
     */
    public static String getShareUrl(){
        return DefaultShared.getString("ShareUrl", "http://share-host.example:8090/static/html/share/index.html#/detail?provinceId=0&") ;
    }

    public static void saveShareUrl(String save){
        DefaultShared.putString("ShareUrl", save) ;
    }

    /**
     * The built-in fallback ends with "id=", and a value stored by saveMomentUrl takes its place.
     */
    public static String getMomentUrl(){
        return DefaultShared.getString("MomentUrl", "http://share-host.example:8090/static/html/share/index.html#/comment?id=") ;
    }

    public static void saveMomentUrl(String save){
        DefaultShared.putString("MomentUrl", save) ;
    }

    public static String getPhone(){
        return DefaultShared.getString(Constant.PHONE, "") ;
    }



    /**
     * The key comes from Constant.AVATAR, shared with getAvatar below.
     */
    public static void saveAvatar(String saveAvatar){
        DefaultShared.putString(Constant.AVATAR, saveAvatar) ;
    }

    public static String getAvatar(){
        return DefaultShared.getString(Constant.AVATAR, "") ;
    }


    public static void saveUserAddress(String saveUserAddress){
        DefaultShared.putString("userAddress", saveUserAddress) ;
    }

    public static String getUserAddress(){
        return DefaultShared.getString("userAddress", "") ;
    }

    /**
     * Pairs with getLat further down, which falls back to "0", not "". Latitude is kept as text
     * with no numeric check.
     */
    public static void saveLat(String save){
        DefaultShared.putString("lat", save) ;
    }

    /**
     * The two Quan values are separate strings that both fall back to "". Nothing ties them
     * together.
     */
    public static String getQuanId(){
        return DefaultShared.getString("QuanId", "") ;
    }

    public static void saveQuanId(String saveQuanId){
        DefaultShared.putString("QuanId", saveQuanId) ;
    }
    public static String getQuanPrice(){
        return DefaultShared.getString("QuanPrice", "") ;
    }

    public static void saveQuanPrice(String save){
        DefaultShared.putString("QuanPrice", save) ;
    }


    public static String getLat(){
        return DefaultShared.getString("lat", "0") ;
    }



    public static void saveProvince(String save){
        DefaultShared.putString("Province", save) ;
    }

    public static String getProvince(){
        return DefaultShared.getString("Province", "") ;
    }


    public static void saveProvinceId(String save){
        DefaultShared.putString("ProvinceId", save) ;
    }

    /**
     * Falls back to "0", as getCityId does.
     */
    public static String getProvinceId(){
        return DefaultShared.getString("ProvinceId", "0") ;
    }


    public static void saveCityId(String save){
        DefaultShared.putString("CityId", save) ;
    }

    public static String getCityId(){
        return DefaultShared.getString("CityId", "0") ;
    }


    public static void saveCityName(String save){
        DefaultShared.putString("CityName", save) ;
    }

    /**
     * Falls back to "0" even though it holds a name, so checking for "" will not find an unsaved
     * city. getAreaName works the same way.
     */
    public static String getCityName(){
        return DefaultShared.getString("CityName", "0") ;
    }


    /**
     * Pairs with getAreaName further down through the "AreaName" key.
     */
    public static void saveAreaName(String save){
        DefaultShared.putString("AreaName", save) ;
    }
    /**
     * YearId and Year below are separate keys that both fall back to "". Saving one does not
     * update the other.
     */
    public static String getYearId(){
        return DefaultShared.getString("YearId", "") ;
    }

    public static void saveYearId(String save){
        DefaultShared.putString("YearId", save) ;
    }



    public static String getAreaName(){
        return DefaultShared.getString("AreaName", "0") ;
    }

    public static void saveYear(String save){
        DefaultShared.putString("Year", save) ;
    }

    public static String getYear(){
        return DefaultShared.getString("Year", "") ;
    }

    /**
     * The search keys start with a lowercase letter, "searchTxt", "searchPin", "searchLow" and
     * "searchHigh". Low and high are stored as text with no range check between them.
     */
    public static void saveSearchTxt(String save){
        DefaultShared.putString("searchTxt", save) ;
    }

    public static String getSearchTxt(){
        return DefaultShared.getString("searchTxt", "") ;
    }

    public static void saveSearchPin(String save){
        DefaultShared.putString("searchPin", save) ;
    }

    public static String getSearchPin(){
        return DefaultShared.getString("searchPin", "") ;
    }

    public static void saveSearchLow(String save){
        DefaultShared.putString("searchLow", save) ;
    }

    public static String getSearchLow(){
        return DefaultShared.getString("searchLow", "") ;
    }


    public static void saveSearchHigh(String save){
        DefaultShared.putString("searchHigh", save) ;
    }

    public static String getSearchHigh(){
        return DefaultShared.getString("searchHigh", "") ;
    }



    /**
     * Uses Constant.USERBEAN, not the literal "UserBean" that saveUserBean writes.
     */
    public static void saveUser(String save){
        DefaultShared.putString(Constant.USERBEAN, save) ;
    }

    public static String getUser(){
        return DefaultShared.getString(Constant.USERBEAN, "") ;
    }

    public static void saveSex(String save){
        DefaultShared.putString("sex", save) ;
    }

    public static String getSex(){
        return DefaultShared.getString("sex", "") ;
    }

    public static void saveCompany(String save){
        DefaultShared.putString("company", save) ;
    }

    public static String getCompany(){
        return DefaultShared.getString("company", "") ;
    }


    /**
     * Joins "department" and the id with no separator, so id "12" gives "department12". A null id
     * becomes "departmentnull".
     */
    public static void saveDepartment(String id,String save){
        DefaultShared.putString("department"+id, save) ;
    }

    public static String getDepartment(String id){
        return DefaultShared.getString("department"+id, "") ;
    }


    /**
     * Returns "" until saveAppMenuData has stored a value.
     */
    public static String getAppMenuData(){
        return DefaultShared.getString("AppMenuData", "") ;
    }

    public static void saveAppMenuData(String save){
        DefaultShared.putString("AppMenuData", save) ;
    }

    /**
     * Keeps one entry per id under "Address" plus the id, so id "3" reads "Address3".
     */
    public static String getAddress(String id){
        return DefaultShared.getString("Address"+id, "") ;
    }

    public static void saveAddress(String id,String save){
        DefaultShared.putString("Address"+id, save) ;
    }


    /**
     * Keeps one entry per id under "ca_pin_" plus the id, and returns "" for an id that was never
     * saved.
     */
    public static String getCaPin(String id){
        return DefaultShared.getString("ca_pin_"+id, "") ;
    }

    public static void saveCaPin(String id,String save){
        DefaultShared.putString("ca_pin_"+id, save) ;
    }


}
