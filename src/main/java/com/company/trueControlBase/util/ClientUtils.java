/*
 * Static helpers used across the app. They tidy labels and money strings, build the next-approver
 * picker from a JSON object, filter bill lists against notice rules for an amount, save a bitmap
 * as JPEG under a size cap, and send a file to the server's upload path as a multipart POST with
 * the session cookie. The two bill filters share the static fields cacheBean and cacheTipBean.
 * Each one stores a clone of its input in one field and sets the other to null, so which field is
 * non-null tells which filter ran last. The other methods keep no state and need no call order.
 */
package com.company.trueControlBase.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.adapter.ChooseNextPersonAdapter;
import com.company.trueControlBase.bean.BillBean.Bill;
import com.company.trueControlBase.bean.NextPersonBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.UseJiesuanBean;
import com.evtania.app.utils.IOUtils;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientUtils {


    /**
     * Set by removeTipBill to a copy of its input taken before any filtering, and cleared by
     * removeBill.
     */
    public static TipAddBean cacheTipBean;
    /**
     * Set by removeBill to a copy of its input taken before any filtering, and cleared by
     * removeTipBill.
     */
    public static UseJiesuanBean cacheBean;


    /**
     * Removes only one trailing full-width colon. "金额：" becomes "金额", while a trailing ASCII ":"
     * is kept. Null and empty strings come back unchanged.
     */
    public static String removeMao(String s) {
        try {
            if (!TextUtils.isEmpty(s) && s.endsWith("：")) {
                s = s.substring(0, s.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    
    /**
     * Inflates the picker view and adds it to layout before it reads any JSON. If the "审批人选择"
     * array is missing, arr.length() throws, the catch swallows it, and the layout keeps a view
     * that has its title but no adapter. Each array entry becomes one NextPersonBean, in array
     * order.
     */
    public static void setNextShenpi(Context context, LinearLayout layout, JSONObject obj, String jigouId, String tipCode, String tipId) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.choose_next_person_layout, null);
            layout.addView(view);
            TextView tesuTv = (TextView) view.findViewById(R.id.tesuTv);
            MyListView listView = (MyListView) view.findViewById(R.id.listview);
            tesuTv.setText("特殊操作(指定后面节点的审批人):");
            JSONArray arr = obj.optJSONArray("审批人选择");
            List<NextPersonBean> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                NextPersonBean person = new NextPersonBean();
                JSONObject object = arr.optJSONObject(i);
                person.id = object.optString("主键");
                person.userId = object.optString("用户主键");
                person.userName = object.optString("用户名称");
                person.name = object.optString("节点名称");
                person.roleId = object.optString("角色主键");
                list.add(person);
            }
            ChooseNextPersonAdapter adapter = new ChooseNextPersonAdapter(context, jigouId, tipCode, tipId);
            listView.setAdapter(adapter);
            adapter.setCategoryEntityList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for an exact match with one of the seven listed settlement names. A null
     * name gives false.
     */
    public static boolean getJiesuanName(String name) {
        if ("转账".equals(name) || "支票".equals(name) || "专家".equals(name) || "外单位人员".equals(name) || "公务卡".equals(name) || "承兑汇票".equals(name) || "工资卡".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * Both strings must be non-empty and equal. Two empty strings, or two nulls, give false.
     */
    public static boolean getJiesuan(String s1, String s2) {
        if (!TextUtils.isEmpty(s1) && s1.equals(s2)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the position of the first "1", not the character at index 32. For example, 32 zeros
     * followed by "1" gives true, but a string with a "1" at index 5 gives false even if index 32
     * is also "1".
     */
    public static boolean hasTesuTip(String controlClass) {
        if (!TextUtils.isEmpty(controlClass) && controlClass.indexOf("1") == 32) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the first four and last four characters and replaces each character in between with
     * one star. "123456789012" becomes "1234****9012". Strings of eight characters or fewer, and
     * null, come back unchanged.
     */
    public static String setCardStar(String s) {
        if (!TextUtils.isEmpty(s) && s.length() > 8) {
            String first = s.substring(0, 4);
            String last = s.substring(s.length() - 4);
            String mid = "";
            for (int i = 0; i < s.length() - 8; i++) {
                mid += "*";
            }
            return first + mid + last;
        }
        return s;
    }

    /**
     * Filters the bean in place and returns its billBean list. Notice entries named "其他附件" that
     * have attachments are kept and skipped. Other notices whose type is not "报销" are deleted.
     * Each remaining "报销" notice whose range contains cardMoney adds its content to the tip and
     * trims the bill list. The return sits outside the try, so a null data, search or billBean
     * still throws to the caller.
     */
    public static List<Bill> removeBill(UseJiesuanBean bean, float cardMoney, TextView tipTv) {
        if (bean == null) {
            return null;
        }
        try {
            // The copy is taken before any list is changed.
            cacheBean = bean.clone();
            cacheTipBean = null;
            boolean shouldRemove = false;
            String tsTip = "";
            // With no notices, nothing is filtered, tipTv is set to an empty string and the full
            // bill list is returned.
            if (bean.data.search.noticeBean != null && bean.data.search.noticeBean.bills.size() > 0) {
                for (int i = 0; i < bean.data.search.noticeBean.bills.size(); i++) {
                    Bill noticeBill = bean.data.search.noticeBean.bills.get(i);
                    shouldRemove = false;
                    if ("其他附件".equals(noticeBill.name) && noticeBill.fujians.size() > 0) {
                        shouldRemove = false;
                    } else {
                        if ("报销".equals(noticeBill.type)) {
                            shouldRemove = true;
                        } else {
                            // Stepping i back makes the element that shifted into slot i the next
                            // one checked; without it, that element would be skipped.
                            bean.data.search.noticeBean.bills.remove(i);
                            i--;
                            continue;
                        }
                        // The range is half-open: min counts and max does not. With min "0" and
                        // max "1000", 1000 is outside. A null or non-numeric bound throws, the
                        // catch leaves the lists partly filtered and tipTv unchanged, and the list is
                        // still returned.
                        if (cardMoney < Float.parseFloat(noticeBill.max) && cardMoney >= Float.parseFloat(noticeBill.min)) {

                            // A content shared by several matching notices appears in the tip only
                            // once. A null content throws here and ends the filtering.
                            if (!tsTip.contains(noticeBill.content)) {
                                tsTip += noticeBill.content + "\n";
                            }
                            // Every matching notice trims the list again. For example, if notices
                            // with yujingId 1 and 2 both match, the first pass keeps only "报销"
                            // bills with id 1, and the second pass then removes those too.
                            for (int j = 0; j < bean.data.search.billBean.bills.size(); j++) {
                                Bill tmpBill = bean.data.search.billBean.bills.get(j);
                                // A bill whose yujingId is null throws here. The catch then leaves
                                // the lists partly filtered.
                                if ("报销".equals(tmpBill.type2) && tmpBill.yujingId.equals(noticeBill.yujingId)) {
                                    shouldRemove = false;
                                } else {
                                    shouldRemove = true;
                                }
                                if (shouldRemove) {
                                    bean.data.search.billBean.bills.remove(j);
                                    // Same step-back as for i, so no bill is skipped after a
                                    // removal.
                                    j--;
                                }
                            }
                        }
                    }
                }
            }
            // Removes the final newline. "A\nB\n" becomes "A\nB".
            if (tsTip.length() > 0) {
                tsTip = tsTip.substring(0, tsTip.length() - 1);
            }
            tipTv.setText(tsTip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean.data.search.billBean.bills;
    }

    /**
     * Same filtering as removeBill on the searchBean path, but with no catch. A bad min or max
     * reaches the caller and tipTv is not updated. This sets cacheTipBean and clears cacheBean.
     */
    public static List<Bill> removeTipBill(TipAddBean bean, float cardMoney, TextView tipTv) {
        if (bean == null) {
            return null;
        }
        // cacheBean is cleared before the clone, so it is already null even if clone throws.
        cacheBean = null;
        cacheTipBean = bean.clone();
        String tsTip = "";
        if (bean.data.searchBean.noticeBean != null && bean.data.searchBean.noticeBean.bills.size() > 0) {
            for (int i = 0; i < bean.data.searchBean.noticeBean.bills.size(); i++) {
                Bill noticeBill = bean.data.searchBean.noticeBean.bills.get(i);
                boolean shouldRemove = false;
                if ("其他附件".equals(noticeBill.name) && noticeBill.fujians.size() > 0) {
                    shouldRemove = false;
                } else {
                    if ("报销".equals(noticeBill.type)) {
                        shouldRemove = true;
                    } else {
                        // Same step-back as in removeBill, so the shifted notice is still checked.
                        bean.data.searchBean.noticeBean.bills.remove(i);
                        i--;
                        continue;
                    }
                    if (cardMoney < Float.parseFloat(noticeBill.max) && cardMoney >= Float.parseFloat(noticeBill.min)) {

                        if (!tsTip.contains(noticeBill.content)) {
                            tsTip += noticeBill.content + "\n";
                        }
                        // The filtering matches removeBill. Because there is no catch here, an
                        // exception leaves this bean's lists partly trimmed when it reaches the
                        // caller.
                        for (int j = 0; j < bean.data.searchBean.billBean.bills.size(); j++) {
                            Bill tmpBill = bean.data.searchBean.billBean.bills.get(j);
                            if ("报销".equals(tmpBill.type2) && tmpBill.yujingId.equals(noticeBill.yujingId)) {
                                shouldRemove = false;
                            } else {
                                shouldRemove = true;
                            }
                            if (shouldRemove) {
                                bean.data.searchBean.billBean.bills.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
        }
        // Removes the trailing newline before the tip is shown.
        if (tsTip.length() > 0) {
            tsTip = tsTip.substring(0, tsTip.length() - 1);
        }
        tipTv.setText(tsTip);
        return bean.data.searchBean.billBean.bills;
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            unicode.append("\\u" + Integer.toHexString(string.charAt(i)));
        }
        return unicode.toString();
    }

    /**
     * Null or empty input gives "". Otherwise "元" is appended unless the string already contains
     * it anywhere, so "100" becomes "100元" and "元100" stays as it is.
     */
    public static String containYuan(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (!s.contains("元")) {
            s += "元";
        }
        return s;
    }

    /**
     * Removes every ASCII and full-width colon, wherever it is. "金额：100" becomes "金额100".
     */
    public static String removeDou(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replace(":", "").replace("：","");
        }
        return s;
    }

    /**
     * A missing or empty result after parsing becomes "0". Only a trailing ".00" or ".0" triggers
     * removal: "100.00" becomes "100", "3.0" becomes "3", and "10.50" is unchanged.
     */
    public static String trimPoint(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = Utils.parseMoney(Constant.MONEY_MATCH, s);
        }
        if (TextUtils.isEmpty(s)) {
            s = "0";
        } else if (s.endsWith(".00")) {
            s = s.replace(".00", "");
        } else if (s.endsWith(".0")) {
            s = s.replace(".0", "");
        }
        return s;
    }

    /**
     * Each check is an exact match, so their order does not matter. Null and any other name return
     * 3.
     */
    public static int chooseSignType(String signType) {
        if ("系统图片".equals(signType)) {
            return 0;
        }
        if ("手写签名".equals(signType)) {
            return 1;
        }
        if ("印刷体".equals(signType)) {
            return 4;
        }
        if ("北京国土".equals(signType)) {
            return 2;
        }
        return 3;
    }

    /**
     * Encodes the bitmap at full quality, then re-encodes at lower quality while the result is
     * larger than 1024 KB. Because of integer division, the loop runs only from 1,049,600 bytes
     * up. A missing file or directory is caught and nothing is written.
     */
    public static void onSaveBitmap(Bitmap bitmap,String filePath){
        if(bitmap==null){
            return;
        }
        File file=new File(filePath);
        //将要保存图片的路径
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //int quality表示压缩系数，值范围为 0-100
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Quality starts at 100, so the first pass repeats 100. It then drops by 10 to 10,
            // then by 2 to 0. After encoding at 0 it reaches -2 and the loop ends, and the last
            // bytes are written even if they are still over the cap.
            int option = 100;
            while (out.toByteArray().length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩

                // 重置out即清空out
                out.reset();
                // 这里压缩option%，把压缩后的数据存放到out中
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, out);
                if (option > 10) {
                    option -= 10;// 每次都减少10
                } else {
                    option -= 2;
                }
                if (option < 0) {
                    break;
                }
            }
            FileOutputStream os=new FileOutputStream(file);
            try {
                os.write(out.toByteArray());
                os.flush();
            } finally {
                os.close();
            }
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input gives 0. Text that is not a number throws NumberFormatException to the
     * caller.
     */
    public static float setStringtoFloat(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        return Float.parseFloat(s);
    }

    /**
     * Turns null into "". Other strings are returned as they are.
     */
    public static String getNullString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s;
    }

    /**
     * Sends the file at path as the single multipart part named "file". The params go out twice:
     * raw as key=value pairs joined by "&" in the URL, and URL-encoded as attributes in the part
     * header. Returns true only when the whole response body has been read.
     * HttpURLConnection.getInputStream throws for status 400 and above, so those responses, and
     * any I/O error, return false.
     */
    public static boolean uploadFile(String path,Map<String,String> params){
        //拼装参数
        String query="";
        // With null or empty params the URL ends in a bare "?".
        if(params!=null){
            for(Map.Entry<String,String> entry : params.entrySet()){
                query+=entry.getKey()+"="+entry.getValue()+"&";
            }
            if(query.length()>0){ //如果params有值
                //去掉最后一个&字符
                query=query.substring(0,query.length()-1);
            }
        }

        String end="\r\n";//换行的转义字符
        String twoHyphens="--";//条分隔线
        String boundary=UUID.randomUUID().toString();//边界标识

        HttpURLConnection conn=null;
        DataOutputStream dos=null;
        InputStream is=null;
        InputStream response=null;
        try {
            // The query values go in raw, so a value that contains "&" or "=" adds extra query
            // fields.
            URL url=new URL(Constant.HOST+ UserInfoSp.getNetPath()+Constant.UPLOAD_PATH+"?"+query);
            conn=(HttpURLConnection)url.openConnection();
            //需要设置cookie
            conn.setRequestProperty("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId());
            //设置读取超时时间
            conn.setReadTimeout(50000);
            //设置连接超时时间
            conn.setConnectTimeout(50000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset","UTF-8");
            conn.setRequestProperty("connection","keep-alive");
            conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
            dos=new DataOutputStream(conn.getOutputStream());
            //将要上传的参数等装入流内
            StringBuffer sb=new StringBuffer();
            sb.append(twoHyphens);
            sb.append(boundary);
            sb.append(end);
            // The header line stays open so that each param can be added as key="value"; before
            // the CRLF.
            sb.append("Content-Disposition: form-data; name=\"file\";");
            //在流中写入参数键值对
            if(params!=null){
                for(Map.Entry<String,String> entry:params.entrySet()){
                    //保证中文名不乱码
                    sb.append(entry.getKey()+"=\""+URLEncoder.encode(entry.getValue(),"UTF-8")+"\";");
                }
            }
            sb.append(end);//内容和描述分隔线
            sb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + end);
            sb.append(end);//内容和头分隔线
            // The part header is written before the file bytes. The closing boundary written after
            // the loop ends the body.
            dos.write(sb.toString().getBytes());
            is=new FileInputStream(path);
            byte[] bytes=new byte[1024];
            int len=0;
            long writeLength=0;
            // Copies the file in 1 KB chunks and counts the bytes for the log.
            while((len=is.read(bytes))!=-1){
                //写入流
                writeLength+=len;
                dos.write(bytes,0,len);
            }
            Log.d("yanfei", "img "+" writeLength : "+writeLength);
            is.close();
            dos.write(end.getBytes());
            dos.write((twoHyphens+boundary+twoHyphens+end).getBytes());
            dos.flush();
            Log.d("yanfei","response code:"+conn.getResponseCode());
            response=conn.getInputStream();
            StringBuffer sbResult=new StringBuffer();
            int ch;
            // Each byte becomes one char. The text is only logged, and its content does not affect
            // the result.
            while((ch=response.read())!=-1){
                sbResult.append((char)ch);
            }
            Log.d("yanfei","result ="+sbResult.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // is is already closed on success, and closing it again here has no effect. These
            // closes also cover early exits.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(dos);
            IOUtils.closeQuietly(response);
            if(conn!=null){
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Sends the same request as uploadFile but returns the response body instead of a flag. The
     * body is collected as bytes and decoded as UTF-8, so multi-byte text comes out whole. Any
     * exception, including a status of 400 or above raised by getInputStream, returns null.
     */
    public static String uploadFileByWeb(String path,Map<String,String> params) {
        //拼装参数
        String query="";
        if(params!=null){
            for(Map.Entry<String,String> entry : params.entrySet()){
                query+=entry.getKey()+"="+entry.getValue()+"&";
            }
            if(query.length()>0){ //如果params有值
                //去掉最后一个&字符
                query=query.substring(0,query.length()-1);
            }
        }

        String end="\r\n";//换行的转义字符
        String twoHyphens="--";//条分隔线
        String boundary=UUID.randomUUID().toString();//边界标识

        HttpURLConnection conn=null;
        DataOutputStream dos=null;
        InputStream is=null;
        InputStream response=null;
        try {
            // Same URL rules as uploadFile: raw query values, and a trailing "?" when there are no
            // params.
            URL url=new URL(Constant.HOST+ UserInfoSp.getNetPath()+Constant.UPLOAD_PATH+"?"+query);
            conn=(HttpURLConnection)url.openConnection();
            //需要设置cookie
            conn.setRequestProperty("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId());
            //设置读取超时时间
            conn.setReadTimeout(50000);
            //设置连接超时时间
            conn.setConnectTimeout(50000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset","UTF-8");
            conn.setRequestProperty("connection","keep-alive");
            conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
            dos=new DataOutputStream(conn.getOutputStream());
            //将要上传的参数等装入流内
            StringBuffer sb=new StringBuffer();
            sb.append(twoHyphens);
            sb.append(boundary);
            sb.append(end);
            sb.append("Content-Disposition: form-data; name=\"file\";");
            //在流中写入参数键值对
            if(params!=null){
                for(Map.Entry<String,String> entry:params.entrySet()){
                    //保证中文名不乱码
                    sb.append(entry.getKey()+"=\""+URLEncoder.encode(entry.getValue(),"UTF-8")+"\";");
                }
            }
            sb.append(end);//内容和描述分隔线
            sb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + end);
            sb.append(end);//内容和头分隔线
            dos.write(sb.toString().getBytes());
            is=new FileInputStream(path);
            byte[] bytes=new byte[1024];
            int len;
            long writeLength=0;
            while((len=is.read(bytes))!=-1){
                //写入流
                writeLength+=len;
                dos.write(bytes,0,len);
            }
            Log.d("yanfei", "img "+" writeLength : "+writeLength);
            is.close();

            dos.write(end.getBytes());
            dos.write((twoHyphens+boundary+twoHyphens+end).getBytes());
            dos.flush();
            Log.d("yanfei","response code:"+conn.getResponseCode());
            response=conn.getInputStream();

            ByteArrayOutputStream sbResult=new ByteArrayOutputStream();
            int ch;
            while((ch=response.read())!=-1){
                sbResult.write(ch);
            }
            // Decoding after the whole body is read keeps multi-byte characters from being split
            // across reads.
            String result=sbResult.toString("UTF-8");
            Log.d("yanfei","result ="+result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(dos);
            IOUtils.closeQuietly(response);
            if(conn!=null){
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 描述：Hex转换成字符串.
     *
     * @param hexStr the hex str
     * @return String string
     */
    public static String hex2Str(String hexStr) {
        // Each pair of hex digits becomes one char from 0 to 255, so "4142" gives "AB". An odd
        // trailing digit is ignored because the loop stops at length - 1, so "414" gives "A".
        // Non-hex text throws NumberFormatException.
        StringBuilder sb=new StringBuilder();
        StringBuilder sbTemp = new StringBuilder();
        for (int i = 0; i < hexStr.length() - 1; i += 2) {
            int data = Integer.parseInt(hexStr.substring(i, (i + 2)), 16);
            sb.append((char) (data));
            sbTemp.append(data);
        }
        return sb.toString();
    }

    /**
     * Does nothing if the input method is not active, or if no view has focus or the focused view
     * has no window token.
     */
    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            return ;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null && focus.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Reads the APP_CHANNEL meta-data string from the app's manifest entry. A failed lookup,
     * missing meta-data, a non-string value or an empty value all fall back to the fixed default
     * literal.
     */
    public static String getChannelValue(Context mContext) {
        ApplicationInfo info = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String metaData = "";
        if (info != null && info.metaData != null) {
            metaData = info.metaData.getString("APP_CHANNEL");
        }
        if(TextUtils.isEmpty(metaData)){
            metaData = "huawei";
        }
        return metaData;
    }
    /**
     * Multiplies by screen density and adds 0.5 before truncating, to round to the nearest pixel.
     * For example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Maps 0 to 12 onto "a" to "m". Every other value, including negatives and 13 or more, gives
     * "n", so 2 gives "c" and 20 gives "n".
     */
    public static String setTesuName(int i) {
        return i == 0 ? "a" :
                i == 1 ? "b" :
                        i == 2 ? "c" :
                                i == 3 ? "d" :
                                        i == 4 ? "e" :
                                                i == 5 ? "f" :
                                                        i == 6 ? "g" :
                                                                i == 7 ? "h" :
                                                                        i == 8 ? "i" :
                                                                                i == 9 ? "j" :
                                                                                        i == 10 ? "k" :
                                                                                                i == 11 ? "l" :
                                                                                                        i == 12 ? "m" :
                                                                                                                "n";
    }
}
