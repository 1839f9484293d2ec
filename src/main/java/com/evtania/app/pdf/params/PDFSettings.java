/*
 * Holds the options that control how a PDF document is opened, shown, annotated and signed, as
 * plain fields with getters and setters, and carries them between components as a Parcelable. Most
 * setters store the value as given. A few normalise their input: line width is clamped, the page
 * index is floored at zero, a null page fit or layout becomes a default, and null passwords become
 * empty strings. A few also change a second field, as setting an annotation password or adding a
 * key store does. writeToParcel and the Parcel constructor walk the fields in one fixed order,
 * which both must keep. merge copies a base object's settings over this one and shares its lists
 * and nested objects by reference.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.viewer.component.PenColorViewAdapter;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.FontFile;
import com.evtania.app.support.appcompat.ImageStamp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化 PDF 文档时可设置其相关配置参数。
 */
@Keep
@SuppressWarnings({"unused"})
public class PDFSettings implements Parcelable {

    // Static and mutable, so one value is shared by every instance and a change affects all of
    // them. It is neither written to the parcel nor copied by merge.
    public static int READ_FILE_INTO_MEMORY_SIZE_LIMIT = 10;

    // These are the intended values for drawQuality. setDrawQuality does not check its argument
    // against them, so any int is stored and parcelled as is.
    public static final int DRAW_QUALITY_HIGH = 0;
    public static final int DRAW_QUALITY_BASIC = 1;

    // Rebuilds instances through the protected Parcel constructor, which must read fields in
    // exactly the order writeToParcel writes them.
    public static final Creator<PDFSettings> CREATOR = new Creator<PDFSettings>() {
        @Override
        public PDFSettings createFromParcel(Parcel in) {
            return new PDFSettings(in);
        }

        @Override
        public PDFSettings[] newArray(int size) {
            return new PDFSettings[size];
        }
    };

    /**
     * 标注或书写颜色
     */
    @Keep
    private int annotationColor = R.color.mosdk_pdf_squiggly;

    /**
     * 标注或书写线宽
     */
    @Keep
    private int annotationLineWidth = 15;

    /**
     * 批注密码。<br/>
     * 设置此属性则会对批注进行保护，需要保存时要输入密码才可以修改。
     */
    @Keep
    private String annotationPassword = "";

    /**
     * 盖章后是否自适应窗口大小。
     */
    @Keep
    private boolean autoFitPageOnSign = true;

    /**
     * 添加图片盖章后是否回调通知。
     */
    @Keep
    private boolean callbackOnStampAdded = true;

    /**
     * 批注方式。
     * <p/>
     * 注意：已废弃！
     */
    @Keep
    private PDFCommentType commentType = PDFCommentType.USE_FINGER;

    /**
     * 自定义的批注数据。
     */
    @Keep
    private CustomFields customAnnotationData = new CustomFields();

    /**
     * 自定义菜单。
     */
    @Keep
    private Map<String, CustomMenu[]> customMenus = new HashMap<>();

    /**
     * 是否关闭文本选择功能。
     */
    @Keep
    private boolean disableTextMode = true;

    /**
     * 是否关闭文本添加批注功能。
     */
    @Keep
    private boolean disableTextNote = true;

    /**
     * 文本批注支持的字体列表。
     */
    @Keep
    private List<FontFile> textNoteFonts = new ArrayList<>();

    /**
     * 绘图质量。
     */
    @Keep
    private int drawQuality = DRAW_QUALITY_HIGH;

    /**
     * 手写方式。
     * <p/>
     * 1. 默认方式，调用工具自带的手写笔画方法进行绘制。此方式资源消耗量小、绘制速度快、不易受干扰。
     * <p/>
     * 2. 电磁压感笔方式，调用手写笔或者绘图板的专有SDK及API进行绘制。此方式资源消耗量大、绘制速度慢、容易受干扰，但可带来优异的书写手感。
     */
    @Keep
    private PDFDrawType drawType = PDFDrawType.DEFAULT;

    /**
     * 是否支持电磁压感笔。
     * <p/>
     * 默认为 false。
     * <p/>
     * <b>注意：</b>已废弃。
     */
    @Keep
    @Deprecated
    private boolean enableEbenStylusPad = false;

    /**
     * 擦除批注使笔画部分缩减。
     */
    @Keep
    private boolean shrinkAnnotationBoundsOnErase = false;

    /**
     * 是否开启 PDF 滑出动画。
     *
     * @deprecated 请使用新参数：{@link #enableSlideToViewAttachment}。
     */
    @Keep
    @Deprecated
    private boolean enableSlideOut = false;

    /**
     * 查看内嵌文件/附件时是否启用滑出动画。
     * <p/>
     * 默认为 false。
     */
    @Keep
    @Deprecated
    private boolean enableSlideToViewAttachment = false;

    /**
     * 是否强制上传。
     * <p/>
     * 注意：已废弃。
     */
    @Keep
    @Deprecated
    private boolean forceUploading = false;

    /**
     * 是否隐藏操作按钮(除新建/继续签署以外)。
     */
    @Keep
    @Deprecated
    private boolean hideActionButton = true;

    /**
     * 是否高亮显示签名顶和背景。
     */
    @Keep
    private boolean highlightSignatures = true;

    /**
     * 是否保留 UI 上的所有印章。
     */
    @Keep
    private boolean historicalStampsPreserved = true;

    /**
     * 是否交互式签署。
     * <p>
     * 默认为 true，将在签名前询问用户是否保存签名。<br/>
     * 设置为 false，则会使用给定的签名路径和地址直接签署。
     */
    @Keep
    private boolean interactiveSign = true;

    /**
     * 是否文档电子签章模式。
     */
    @Keep
    private boolean digitalSignMode = false;

    /**
     * 签名用数字证书。
     */
    @Keep
    private List<UserKeyStore> keyStores = new ArrayList<>();

    /**
     * 图片签章配置信息。
     */
    @Keep
    private List<ImageStamp> imageStamps = new ArrayList<>();

    /**
     * 批注相关操作。
     */
    @Keep
    private PDFMenuOptions menuOptions = new PDFMenuOptions();

    /**
     * 页面排列方向。
     */
    @Keep
    private PDFPageOrientation orientation = PDFPageOrientation.VERTICAL;

    /**
     * 页面布局。
     */
    private PDFPageLayout pageLayout = PDFPageLayout.MULTI_PAGES;

    /**
     * 页面缩放。
     */
    @Keep
    private PDFPageFit pageFit = PDFPageFit.AUTO;

    /**
     * 是否提前缓存到内存中以加速显示。<br/>
     */
    @Keep
    private boolean preloadPageToMemory = true;

    /**
     * 是否在签名前提示用户保存签名。
     */
    @Keep
    private boolean promptUserToSaveSignature = true;

    /**
     * 触摸关闭编辑页面时是否保存。
     */
    @Deprecated
    @Keep
    private boolean saveAnnotationOnViewTouch = false;

    /**
     * 签名密码。<br/>
     * 设置此属性则会对签名进行保护，需要使用时要输入密码才可以修改。
     */
    @Keep
    private String signaturePassword = "";

    /**
     * 资源服务器地址。
     */
    @Keep
    private String resourceServer;

    /**
     * 关联签名服务。
     */
    @Keep
    private SignServer signServer;

    /**
     * 是否上传文件到服务器进行本地签名，如果为 true，必须与 {@link #signServer} 一起使用。
     */
    @Keep
    private boolean uploadFileToSignServerAndSign;

    /**
     * 数字签名外观属性。
     */
    @Keep
    private PDFDigitalSignatureAppearance signatureAppearance = new PDFDigitalSignatureAppearance();

    /**
     * 签名后在非正文处用以高亮显示的背景色。
     */
    @Keep
    private int signatureBackgroundHighlightColor = Color.argb(50, 50, 50, 50);

    /**
     * 签名后在非正文处用以高亮显示的签名顶颜色。
     */
    @Keep
    private int signatureTitleHighlightColor = Color.rgb(50, 50, 50);

    /**
     * 启用内嵌文件下滑出动画时，是否弹框提示用户确认。
     * <p/>
     * 默认为 true，将弹出确认提示框询问用户是否退出，以防止误触导致的意外退出。
     */
    @Keep
    private boolean slideOutWithAlert = true;

    /**
     * 地理位置追踪。
     */
    @Keep
    private boolean trackingUserLocation = false;

    /**
     * 只读方式。
     */
    @Keep
    private boolean readOnly;

    /**
     * 逻辑批注。<br/>
     * <ul>
     *  <li>开启后，全部页面的批注数据会被加载到内存中，在页面跳转或者关闭时被逐页保存到服务器。
     *  这样批注数据不会对移动端加载速度带来负面影响，且在出现网络问题时也能保证批注不会被丢失。</li>
     *  <li>关闭后，只有单页被加载时才一次性被加载到内存中，在关闭页面、软关闭或修改页面时逐页保存到服务器。
     *  这样批注数据的加载和保存需要时间，且在出现网络问题时容易导致批注遗漏或脏写。</li>
     * </ul>
     */
    @Keep
    private boolean lazyLoadAnnotations;

    /**
     * 批注安全。<br/>
     * 建议使用 {@link #setAnnotationPassword(String)}。
     */
    @Keep
    private boolean secureAnnotations;

    /**
     * 当强制上传时是否显示上传状态窗口。
     */
    @Keep
    private boolean showProgressDialogOnUploading;

    /**
     * 被信任的数字证书列表。
     */
    @Keep
    private List<TrustCertificateEntry> trustCertificateEntries = new ArrayList<>();

    /**
     * 界面定制
     */
    @Keep
    private PDFUISpecification uiSpecification = new PDFUISpecification();

    /**
     * 是否删除签名校验出错的补丁和印章。
     */
    @Keep
    private boolean verifyDigitalSignatureCert = true;

    /**
     * 是否使用宽容模式忽略被篡改区域的校验错误。
     */
    @Keep
    private boolean omitSignatureDigestError = true;

    /**
     * 如果签名位于出血区，则隐藏出血区内签名（含补丁和印章）。
     * <p>
     * 默认为 false，将在手机上显示位于出血区的签名，建议设为 true，获取更佳的阅读体验。
     */
    @Keep
    private boolean hideSignatureOnBleedingArea = false;

    /**
     * 在普通菜单的自定义项存在的情况下是否隐藏画笔设置按钮，默认 false，显示画笔设置按钮。
     */
    @Keep
    private boolean hidePenConfigOnCustomMenuEnabled = false;

    /**
     * 查看模式。
     */
    @Keep
    private PDFViewMode viewMode = PDFViewMode.READ;

    /**
     * 打开页号。
     */
    @Keep
    private int viewPage = 0;

    /**
     * 取消上传时的警告文本。
     */
    @Keep
    private String warningOnCancelUploading;

    /**
     * 水印设置。
     */
    @Keep
    private PDFWatermark watermark;

    /**
     * 是否开启夜间（护眼）模式，默认为 false。
     */
    @Keep
    private boolean nightMode;

    /**
     * 是否隐藏工具栏上的夜间模式设置按钮。
     */
    @Keep
    private boolean hideNightModeMenu;

    /**
     * 是否删除客户端缓存的文件，默认值为 false。
     */
    @Keep
    private boolean deleteLocalFile;

    /**
     * PDFSettings 构造函数。<br/>
     * 注意：避免使用该构造函数，推荐使用默认构造函数 {@link #PDFSettings()}。
     *
     * @param annotationColor     批注颜色
     * @param annotationLineWidth 批注线宽
     */
    @Keep
    public PDFSettings(int annotationColor, int annotationLineWidth) {
        // Both values are stored without the 12 to 50 clamp that setAnnotationLineWidth(int)
        // applies, so a width of 5 passed here stays 5. These assignments run after the field
        // initializers, so they replace the initial color resource and width.
        this.annotationColor = annotationColor;
        this.annotationLineWidth = annotationLineWidth;
        // viewMode already starts as READ from its initializer, so this only reassigns the same
        // value.
        this.viewMode = PDFViewMode.READ;
    }

    /**
     * PDFSettings 构造函数。<br/>
     * 推荐使用该构造函数进行配置。
     */
    @Keep
    public PDFSettings() {
        // Passes Integer.MIN_VALUE as the color. After default construction, getAnnotationColorRes
        // returns that value rather than the resource named in the field initializer, until a
        // setter or merge replaces it. The width of 15 matches the initializer.
        this(Integer.MIN_VALUE, 15);
    }

    // Parcel data carries no field names. Inserting, removing or reordering a read here without
    // the matching write in writeToParcel shifts every later value into the wrong field.
    protected PDFSettings(Parcel in) {
        annotationColor = in.readInt();
        annotationLineWidth = in.readInt();
        annotationPassword = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        autoFitPageOnSign = in.readByte() != 0;
        callbackOnStampAdded = in.readByte() != 0;
        int tmpCommentType = in.readInt();
        // Enums travel as their ordinal, with -1 standing for null, and values()[n] maps the
        // number back. Writer and reader must therefore share the same constant order: reordering
        // the enum would make a stored ordinal name a different constant.
        commentType = tmpCommentType == -1 ? null : PDFCommentType.values()[tmpCommentType];
        customAnnotationData = in.readParcelable(CustomFields.class.getClassLoader());
        // The map arrives as its size followed by that many key and array pairs. The HashMap is
        // presized to the count and refilled in the same loop shape the writer used.
        int mapSize = in.readInt();
        customMenus = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            // createTypedArray returns null when the writer recorded a null array, so map values
            // can be null after unparcelling.
            CustomMenu[] value = in.createTypedArray(CustomMenu.CREATOR);
            customMenus.put(key, value);
        }
        // deleteLocalFile sits here, not with the later fields, because writeToParcel writes it
        // right after the menu map, and the positions must stay paired.
        deleteLocalFile = in.readByte() != 0;
        disableTextMode = in.readByte() != 0;
        disableTextNote = in.readByte() != 0;
        // createTypedArrayList builds a fresh list owned by this object. It yields null if the
        // writer wrote a null list, so this field can be null after unparcelling even though its
        // initializer never is.
        textNoteFonts = in.createTypedArrayList(FontFile.CREATOR);
        drawQuality = in.readInt();
        int tmpPDFDrawType = in.readInt();
        drawType = tmpPDFDrawType == -1 ? null : PDFDrawType.values()[tmpPDFDrawType];
        enableEbenStylusPad = in.readByte() != 0;
        shrinkAnnotationBoundsOnErase = in.readByte() != 0;
        enableSlideOut = in.readByte() != 0;
        enableSlideToViewAttachment = in.readByte() != 0;
        forceUploading = in.readByte() != 0;
        hideActionButton = in.readByte() != 0;
        highlightSignatures = in.readByte() != 0;
        historicalStampsPreserved = in.readByte() != 0;
        interactiveSign = in.readByte() != 0;
        digitalSignMode = in.readByte() != 0;
        // keyStores and imageStamps come back as new lists, so after unparcelling they are no
        // longer shared with the sender's object as they would be after merge.
        keyStores = in.createTypedArrayList(UserKeyStore.CREATOR);
        imageStamps = in.createTypedArrayList(ImageStamp.CREATOR);
        lazyLoadAnnotations = in.readByte() != 0;
        // Nested Parcelable objects are read with their own class loader so their CREATOR can be
        // found. A null written by writeParcelable comes back as null.
        menuOptions = in.readParcelable(PDFMenuOptions.class.getClassLoader());
        int tmpOrientation = in.readInt();
        orientation = tmpOrientation == -1 ? null : PDFPageOrientation.values()[tmpOrientation];
        int tmpPageFit = in.readInt();
        // Unlike setPageFit, a -1 here leaves pageFit null, and getPageFit then returns that null.
        pageFit = tmpPageFit == -1 ? null : PDFPageFit.values()[tmpPageFit];
        preloadPageToMemory = in.readByte() != 0;
        promptUserToSaveSignature = in.readByte() != 0;
        readOnly = in.readByte() != 0;
        saveAnnotationOnViewTouch = in.readByte() != 0;
        secureAnnotations = in.readByte() != 0;
        showProgressDialogOnUploading = in.readByte() != 0;
        // resourceServer and warningOnCancelUploading may be null, and Parcel strings carry a null
        // through unchanged.
        resourceServer = in.readString();
        signServer = in.readParcelable(SignServer.class.getClassLoader());
        uploadFileToSignServerAndSign = in.readByte() != 0;
        signatureAppearance = in.readParcelable(PDFDigitalSignatureAppearance.class.getClassLoader());
        signatureBackgroundHighlightColor = in.readInt();
        // signaturePassword is read as written, without setSignaturePassword's null-to-empty
        // mapping, so whatever string the sender held is restored exactly.
        signaturePassword = in.readString();
        signatureTitleHighlightColor = in.readInt();
        slideOutWithAlert = in.readByte() != 0;
        trackingUserLocation = in.readByte() != 0;
        // A new list is built from the entries, so after unparcelling the trust list is owned by
        // this object alone and is not shared with the sender's list.
        trustCertificateEntries = in.createTypedArrayList(TrustCertificateEntry.CREATOR);
        uiSpecification = in.readParcelable(PDFUISpecification.class.getClassLoader());
        verifyDigitalSignatureCert = in.readByte() != 0;
        omitSignatureDigestError = in.readByte() != 0;
        hideSignatureOnBleedingArea = in.readByte() != 0;
        hidePenConfigOnCustomMenuEnabled = in.readByte() != 0;
        int tmpViewMode = in.readInt();
        // viewMode can come back null here; getViewMode hides that from callers by returning READ.
        viewMode = tmpViewMode == -1 ? null : PDFViewMode.values()[tmpViewMode];
        // viewPage is read raw, without setViewPage's zero floor, so it holds whatever int the
        // writer's field had.
        viewPage = in.readInt();
        warningOnCancelUploading = in.readString();
        watermark = in.readParcelable(PDFWatermark.class.getClassLoader());
        nightMode = in.readByte() != 0;
        hideNightModeMenu = in.readByte() != 0;
        int tmpPageLayout = in.readInt();
        // pageLayout is the last value in the parcel, matching the last write. A null read here is
        // replaced with MULTI_PAGES on the first getPageLayout call.
        pageLayout = tmpPageLayout != -1 ? PDFPageLayout.values()[tmpPageLayout] : null;
    }

    @Keep
    @SuppressWarnings("unused")
    public void addCustomAnnotationColor(int color) {
        // Wraps the single color in a one-element array and hands it to the pen color adapter's
        // static method. Nothing is stored in this object, so the color is neither parcelled nor
        // copied by merge.
        PenColorViewAdapter.addColors(new int[]{color});
    }

    @Keep
    @SuppressWarnings("unused")
    public void addCustomAnnotationColor(int[] colors) {
        // Takes the same static path as the single-color overload, passing the array unchanged.
        PenColorViewAdapter.addColors(colors);
    }

    /**
     * 添加用户证书到签名列表。<br/>
     * 注意：该操作会自动将 {@link #digitalSignMode} 设置为 true！
     */
    @Keep
    @SuppressWarnings("unused")
    public void addKeyStores(UserKeyStore keystore) {
        // NOTE: 若设置了数字证书，则认为用户是想电子签章。即发现用户证书后，自动设置该属性。
        digitalSignMode = true;
        // digitalSignMode is set before this check, so it turns on even when the keystore is null
        // or invalid and is then dropped. Valid stores are appended, and duplicates are kept.
        if (keystore != null && keystore.isValid()) {
            keyStores.add(keystore);
        }
    }

    /**
     * 添加可信任的证书到签名校验列表。
     */
    @Keep
    @SuppressWarnings("unused")
    public void addTrustCertificate(TrustCertificateEntry trustCertificateEntry) {
        // Null or invalid entries are dropped without notice, and duplicates are kept.
        if (trustCertificateEntry != null && trustCertificateEntry.isValid()) {
            trustCertificateEntries.add(trustCertificateEntry);
        }
    }

    /**
     * 获取手写和标注默认的颜色。
     *
     * @return 默认颜色
     */
    @Keep
    public int getAnnotationColorRes() {
        // Returns whatever int was last stored: a resource id from setAnnotationColorRes,
        // Integer.MIN_VALUE after the no-argument constructor, or a raw value from the
        // two-argument constructor, merge or a parcel.
        return annotationColor;
    }

    /**
     * 设置手写和标注默认的颜色。
     *
     * @param annotationColorRes 设置批注和手写的颜色
     */
    @SuppressWarnings("deprecation")
    @Keep
    public void setAnnotationColorRes(@ColorRes int annotationColorRes) {
        // Stored without any check. @ColorRes only guides lint and enforces nothing at runtime.
        this.annotationColor = annotationColorRes;
    }

    /**
     * 注意：已废弃，参数被忽略，颜色总是设为 <code>R.color.mosdk_black</code>。
     *
     * @deprecated 请使用 {@link #setAnnotationColorRes(int)}，参数为资源ID。
     */
    @Deprecated
    @Keep
    public void setAnnotationColor(int annotationColor) {
        // Because the call goes through setAnnotationColorRes, a later getAnnotationColorRes
        // returns that resource id, not a color int.
        setAnnotationColorRes(R.color.mosdk_black);
    }

    /**
     * 获取手写和标注的线宽。
     *
     * @return 线宽
     */
    @Keep
    public int getAnnotationLineWidth() {
        return annotationLineWidth;
    }

    /**
     * 设置手写和标注的线宽。
     *
     * @param annotationLineWidth 线宽，不能小于 12 或大于 50
     */
    @Keep
    public void setAnnotationLineWidth(@IntRange(from = 12, to = 50) int annotationLineWidth) {
        // Clamps to the range 12 to 50: 5 becomes 12, 80 becomes 50, and 30 stays 30. @IntRange
        // only informs lint, so this line is what enforces the range.
        this.annotationLineWidth = Math.min(Math.max(12, annotationLineWidth), 50);
    }

    /**
     * 设置手写和标注的线宽。
     *
     * @param annotationLineWidth 线宽
     */
    @Keep
    public void setAnnotationLineWidth(float annotationLineWidth) {
        // Math.round goes to the nearest int, rounding ties up, before the clamp runs. For
        // example, 12.4 gives 12, 49.5 gives 50, 60.2 gives 60 and then 50, and NaN gives 0 and
        // then 12.
        setAnnotationLineWidth(Math.round(annotationLineWidth));
    }

    /**
     * 获取批注密码。<br/>
     * 设置此属性则会对批注进行保护，需要保存时要输入密码才可以修改。
     *
     * @return 打开密码
     */
    @Keep
    public String getAnnotationPassword() {
        return annotationPassword;
    }

    /**
     * 设置批注密码。<br/>
     * 设置此属性则会对批注进行保护，需要保存时要输入密码才可以修改。
     *
     * @param annotationPassword 批注密码
     */
    @Keep
    public void setAnnotationPassword(String annotationPassword) {
        // TextUtils.isEmpty is true both for null and for a zero-length string, so either one
        // skips straight to the empty assignment below.
        if (!TextUtils.isEmpty(annotationPassword)) {
            // Trimming makes a password of only spaces count as empty. "  " becomes "" and falls
            // through, while " abc " is stored as "abc".
            annotationPassword = annotationPassword.trim();
            if (annotationPassword.length() > 0) {
                secureAnnotations = true; // NOTE: 这里设置批注密码将自动设置 secureAnnotations 为 true！
                this.annotationPassword = annotationPassword;
                return;
            }
        }
        // Clearing the password does not reset secureAnnotations here. The next
        // isSecureAnnotations call recomputes it as false.
        this.annotationPassword = "";
    }

    /**
     * 注意：已废弃，该函数现在作用等同，建议使用 {@link #getAnnotationLineWidth()}。
     *
     * @return 线宽
     * @deprecated 请使用 {@link #getAnnotationLineWidth()}。
     */
    @Deprecated
    @Keep
    public int getAnnotationThickness() {
        // Reads the same field as getAnnotationLineWidth, so the two getters always agree.
        return annotationLineWidth;
    }

    /**
     * 注意：已废弃，建议使用 {@link #setAnnotationLineWidth(int)}
     *
     * @param annotationLineWidth 笔迹粗细
     * @deprecated 请使用 {@link #setAnnotationLineWidth(int)}
     */
    @SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
    @Deprecated
    @Keep
    public void setAnnotationThickness(int annotationLineWidth) {
        // Writes the field directly and bypasses the 12 to 50 clamp. setAnnotationThickness(80)
        // stores 80, while setAnnotationLineWidth(80) stores 50.
        this.annotationLineWidth = annotationLineWidth;
    }

    /**
     * 获取批注方式。
     * <p/>
     * 注意：已废弃 commentType。
     *
     * @return 批注类型
     * @see PDFCommentType
     * @deprecated 请使用 {@link #getDrawType()}。
     */
    @Deprecated
    @Keep
    public PDFCommentType getCommentType() {
        return commentType;
    }

    /**
     * 设置批注 UI 界面类型。
     * <p>
     * 注意：已废弃。 commentType，建议可直接使用 {@link #setDrawType(PDFDrawType)}，二者效果一样。
     * <p>
     * 选择 USE_PEN 时使用 {@link PDFDrawType#DEFAULT}，其他类型则等价于 {@link PDFDrawType#STYLUS}。
     *
     * @param commentType 批注类型
     * @deprecated 你可以使用 {@link #setDrawType(PDFDrawType)}, 参数为 {@link PDFDrawType#DEFAULT} 或 {@link PDFDrawType#STYLUS}。
     */
    @Deprecated
    @Keep
    public void setCommentType(PDFCommentType commentType) {
        // commentType is stored even when it is null, but only a non-null value rewrites drawType.
        this.commentType = commentType;
        if (commentType != null) {
            // USE_PEN maps to DEFAULT, and every other constant, including the USE_FINGER initial
            // value, maps to STYLUS. The call overwrites any drawType set earlier, so whichever of
            // setDrawType and setCommentType runs last wins.
            setDrawType(PDFCommentType.USE_PEN == commentType ? PDFDrawType.DEFAULT : PDFDrawType.STYLUS);
        }
    }

    /**
     * 获取自定义的批注数据。
     *
     * @return 批注数据
     */
    @Keep
    public CustomFields getCustomAnnotationData() {
        return customAnnotationData;
    }

    /**
     * 设置自定义的批注数据。
     *
     * @param customAnnotationData 批注数据
     */
    @Keep
    public void setCustomAnnotationData(CustomFields customAnnotationData) {
        this.customAnnotationData = customAnnotationData;
    }

    /**
     * 获取 PDF 的自定义菜单。
     *
     * @return 自定义的菜单项
     */
    @Keep
    public Map<String, CustomMenu[]> getCustomMenus() {
        // Returns the map itself, so a caller editing it changes this object's menus, and
        // writeToParcel later writes whatever entries it then holds.
        return customMenus;
    }

    /**
     * 设置 PDF 的自定义菜单。
     *
     * @param customMenus 自定义的菜单项
     */
    @Keep
    public void setCustomMenus(Map<String, CustomMenu[]> customMenus) {
        this.customMenus = customMenus;
    }

    /**
     * 获取绘图质量。
     *
     * @return 绘图质量
     */
    @Keep
    public int getDrawQuality() {
        return drawQuality;
    }

    /**
     * 设置绘图质量。
     *
     * @param drawQuality 绘图质量
     */
    @Keep
    public void setDrawQuality(int drawQuality) {
        this.drawQuality = drawQuality;
    }

    /**
     * 获取手写方式。
     *
     * @return 手写方式
     * @see PDFDrawType
     */
    @Keep
    public PDFDrawType getDrawType() {
        return drawType;
    }

    /**
     * 设置手写方式。
     *
     * @param drawType 手写方式
     */
    @Keep
    public void setDrawType(PDFDrawType drawType) {
        // Null is accepted and parcels as -1, which the reader turns back into null.
        this.drawType = drawType;
    }

    /**
     * 获取用户自定义的密钥库列表。
     *
     * @return 密钥库列表。
     */
    @Keep
    public List<UserKeyStore> getKeyStores() {
        // Returns the live list, so additions made through it skip addKeyStores' validity check
        // and do not set digitalSignMode.
        return keyStores;
    }

    /**
     * 获取印章列表。
     *
     * @return 印章列表
     */
    @Keep
    public List<ImageStamp> getImageStamps() {
        return imageStamps;
    }

    /**
     * 设置需要显示的图片印章列表。
     *
     * @param imageStamps 印章列表
     */
    @Keep
    public void setImageStamps(List<ImageStamp> imageStamps) {
        // Stored by reference; a null list is parcelled as null and reads back as null.
        this.imageStamps = imageStamps;
    }

    /**
     * 获取菜单配置。
     *
     * @return 菜单配置。
     */
    @Keep
    public PDFMenuOptions getMenuOptions() {
        return menuOptions;
    }

    /**
     * 设置菜单配置。
     *
     * @param menuOptions 菜单配置
     */
    @Keep
    public void setMenuOptions(PDFMenuOptions menuOptions) {
        this.menuOptions = menuOptions;
    }

    /**
     * 获取页面排列方向。
     *
     * @return 页面排列方向
     * @see PDFPageOrientation
     */
    @Keep
    public PDFPageOrientation getOrientation() {
        return orientation;
    }

    /**
     * 设置页面排列方向。
     *
     * @param orientation 页面排列方向
     */
    @Keep
    public void setOrientation(PDFPageOrientation orientation) {
        // Null is accepted here, unlike setPageFit, and is parcelled as -1.
        this.orientation = orientation;
    }

    /**
     * 获取页面缩放。
     *
     * @return 返回页面缩放
     */
    @Keep
    public PDFPageFit getPageFit() {
        return pageFit;
    }

    /**
     * 设置页面缩放，为 null 时使用 {@link PDFPageFit#AUTO}。
     *
     * @param pageFit 页面缩放
     */
    @Keep
    public void setPageFit(PDFPageFit pageFit) {
        // So setPageFit(null) resets to AUTO, the same value as the field initializer, rather than
        // clearing the field.
        this.pageFit = null != pageFit ? pageFit : PDFPageFit.AUTO;
    }

    /**
     * 获取服务器签署服务配置。
     *
     * @return 服务端签署配置
     */
    @Keep
    public SignServer getSignServer() {
        return signServer;
    }

    /**
     * 设置服务器签署服务配置。<br/>
     * 可与 {@link #uploadFileToSignServerAndSign} 搭配使用。
     *
     * @param signServer 服务端签章服务配置。
     */
    @Keep
    public void setSignServer(SignServer signServer) {
        // No link to uploadFileToSignServerAndSign is enforced here, so either one can be set
        // without the other.
        this.signServer = signServer;
    }

    /**
     * 是否需要将文件提交到密钥服务器。
     *
     * @return true, 需要将文件上传到密钥服务器。
     */
    @Keep
    public boolean isUploadFileToSignServerAndSign() {
        return uploadFileToSignServerAndSign;
    }

    /**
     * 设置是否需要将文件提交到移动端服务器再进行本地签署。
     *
     * @param uploadFileToSignServerAndSign 是否需要将文件提交到移动端服务器再进行本地签署。
     */
    @Keep
    public void setUploadFileToSignServerAndSign(boolean uploadFileToSignServerAndSign) {
        this.uploadFileToSignServerAndSign = uploadFileToSignServerAndSign;
    }

    /**
     * 是否采用文档电子签章。(不论印章或签名)
     *
     * @return 返回是否采用文档电子签章模式。
     */
    @Keep
    public boolean isDigitalSignMode() {
        // There is no setter for this flag. It changes only through addKeyStores, merge or a
        // parcel.
        return digitalSignMode;
    }

    /**
     * 获取签名时往签名图片添加信息的配置，该内容仅对文档电子签章有效。
     *
     * @return 签名外观配置。
     */
    @Keep
    public PDFDigitalSignatureAppearance getSignatureAppearance() {
        return signatureAppearance;
    }

    /**
     * 设置签名时往签名图片添加信息的配置，该内容仅对文档电子签章有效。
     *
     * @param signatureAppearance 配置选项
     */
    @Keep
    public void setSignatureAppearance(PDFDigitalSignatureAppearance signatureAppearance) {
        this.signatureAppearance = signatureAppearance;
    }

    /**
     * 获取用于高亮显示签名区域的背景色。
     *
     * @return 签名区域高亮显示的背景颜色。
     */
    @Keep
    public int getSignatureBackgroundHighlightColor() {
        // This is a full ARGB int. The initial value has alpha 50 of 255, so the default
        // background is about 20 percent opaque grey.
        return signatureBackgroundHighlightColor;
    }

    /**
     * 设置用于高亮显示签名区域的背景色。
     *
     * @param signatureBackgroundHighlightColor 背景颜色
     */
    @Keep
    public void setSignatureBackgroundHighlightColor(int signatureBackgroundHighlightColor) {
        this.signatureBackgroundHighlightColor = signatureBackgroundHighlightColor;
    }

    /**
     * 获取签名密码。<br/>
     * 设置此属性则会对签名和盖章进行保护，需要使用时要输入密码才可以修改。
     *
     * @return 打开密码
     */
    @Keep
    public String getSignaturePassword() {
        return signaturePassword;
    }

    /**
     * 设置签名密码。<br/>
     * 设置此属性则会对签名和盖章进行保护，需要使用时要输入密码才可以修改。
     *
     * @param signaturePassword 设置签名操作权限密码
     */
    @Keep
    public void setSignaturePassword(String signaturePassword) {
        // Null becomes "", but unlike the annotation password the value is not trimmed. "  " is
        // kept as is, and isSecureSignatures then reports true.
        this.signaturePassword = null == signaturePassword ? "" : signaturePassword;
        // NOTE: signaturePassword 不用修改已有的 secureAnnotations 属性。
    }

    /**
     * 获取用于高亮显示签名顶的颜色。
     *
     * @return 签名顶的颜色
     */
    @Keep
    public int getSignatureTitleHighlightColor() {
        // The initial value from Color.rgb is fully opaque, unlike the background highlight color.
        return signatureTitleHighlightColor;
    }

    /**
     * 设置用于高亮显示签名顶的颜色。
     *
     * @param signatureTitleHighlightColor 签名顶的颜色
     */
    @Keep
    public void setSignatureTitleHighlightColor(int signatureTitleHighlightColor) {
        this.signatureTitleHighlightColor = signatureTitleHighlightColor;
    }

    /**
     * 获取被信任的证书列表。
     *
     * @return 被信任的根证书列表。
     */
    @Keep
    public List<TrustCertificateEntry> getTrustCertificateEntries() {
        // A read-only view over the live list. Callers cannot add through it, but later
        // addTrustCertificate calls still show up in views already handed out.
        return Collections.unmodifiableList(trustCertificateEntries);
    }

    /**
     * 获取 UI 定制。
     *
     * @return 定制后的界面。
     * @see PDFUISpecification
     */
    @Keep
    public PDFUISpecification getUiSpecification() {
        return uiSpecification;
    }

    @Keep
    public void setUiSpecification(PDFUISpecification uiSpecification) {
        // Stored by reference with no null check, and writeParcelable later writes whatever object
        // this is.
        this.uiSpecification = uiSpecification;
    }

    /**
     * 获取查看模式。
     *
     * @return 查看模式
     * @see PDFViewMode
     */
    @Keep
    public PDFViewMode getViewMode() {
        // Falls back to READ when the field is null, which setViewMode(null) or a -1 in the parcel
        // can cause. The field itself stays null.
        return viewMode != null ? viewMode : PDFViewMode.READ;
    }

    /**
     * 设置查看模式。
     *
     * @param viewMode 预览模式设置
     */
    @Keep
    public void setViewMode(PDFViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 获取打开页号。
     *
     * @return 打开页号
     */
    @Keep
    public int getViewPage() {
        return viewPage;
    }

    /**
     * 设置打开页号。
     *
     * @param viewPage 打开页号
     */
    @Keep
    public void setViewPage(int viewPage) {
        // Negative pages are floored to zero: -3 becomes 0, and 7 stays 7. There is no upper bound
        // here, since this object holds no page count.
        this.viewPage = Math.max(0, viewPage);
    }

    /**
     * 取消上传时的提示。<br/>
     *
     * @return 返回警告文本
     */
    @Keep
    public String getWarningOnCancelUploading() {
        return warningOnCancelUploading;
    }

    /**
     * 设置取消上传时的提示。
     *
     * @param warningOnCancelUploading 警告文本
     */
    @Keep
    public void setWarningOnCancelUploading(String warningOnCancelUploading) {
        // Null is accepted and travels through the parcel as null.
        this.warningOnCancelUploading = warningOnCancelUploading;
    }

    /**
     * 获取盖章后是否自适应窗口大小。
     *
     * @return 若结果为 true，则盖章后将自适应窗口大小。
     */
    @Keep
    public boolean isAutoFitPageOnSign() {
        return autoFitPageOnSign;
    }

    /**
     * 设置盖章后是否自适应窗口大小。
     *
     * @param autoFitPageOnSign 若为 true，则盖章后将自适应窗口大小。
     */
    @Keep
    public void setAutoFitPageOnSign(boolean autoFitPageOnSign) {
        this.autoFitPageOnSign = autoFitPageOnSign;
    }

    /**
     * 获取是否在签名/盖章到 UI 上后进行回调通知。<br/>
     * 该配置与 {@link #interactiveSign} 配合使用。
     *
     * @return 返回是否进行回调
     */
    @Keep
    public boolean isCallbackOnStampAdded() {
        // The link to interactiveSign is not enforced in this class; the two flags are stored,
        // merged and parcelled independently.
        return callbackOnStampAdded;
    }

    /**
     * 设置盖章/签名到 UI 后是否进行回调。
     *
     * @param callbackOnStampAdded 是否进行回调
     */
    @Keep
    public void setCallbackOnStampAdded(boolean callbackOnStampAdded) {
        this.callbackOnStampAdded = callbackOnStampAdded;
    }

    /**
     * 获取是否删除内存中的缓存数据和输出文件。<br/>
     * 默认为 false。
     * @return 配置
     */
    @Keep
    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    /**
     * 设置是否删除内存中的缓存数据和输出文件。<br/>
     * 默认为 false。
     * @param deleteLocalFile 配置
     */
    @Keep
    public void setDeleteLocalFile(boolean deleteLocalFile) {
        // Defaults to false through the field's zero value. This is the second field merge copies.
        this.deleteLocalFile = deleteLocalFile;
    }

    /**
     * 获取是否禁止文本区域选择。<br/>
     * 默认为 true。
     * @return 返回是否禁止文本区域选择。
     */
    @Keep
    public boolean isDisableTextMode() {
        return disableTextMode;
    }

    /**
     * 设置是否禁止文本区域选择。<br/>
     * 默认为 true。
     *
     * @param disableTextMode 文本区域选择
     */
    @Keep
    public void setDisableTextMode(boolean disableTextMode) {
        this.disableTextMode = disableTextMode;
    }

    /**
     * 获取是否禁止文本批注功能。<br/>
     * 默认为 true。
     * @return 返回结果
     */
    @Keep
    public boolean isDisableTextNote() {
        return disableTextNote;
    }

    /**
     * 设置是否禁止文本批注功能。<br/>
     * 默认为 true。
     * @param disableTextNote 是否禁止文本批注功能
     */
    @Keep
    public void setDisableTextNote(boolean disableTextNote) {
        this.disableTextNote = disableTextNote;
    }

    /**
     * 获取文本批注时支持的字体样式。
     * @return 字体配置
     */
    @Keep
    public List<FontFile> getTextNoteFonts() {
        return textNoteFonts;
    }

    /**
     * 设置文本批注时支持的字体样式。
     *
     * @param textNoteFonts 字体配置
     */
    @Keep
    public void setTextNoteFonts(List<FontFile> textNoteFonts) {
        // Stored by reference, so later addTextNoteFonts calls append into the list the caller
        // passed in.
        this.textNoteFonts = textNoteFonts;
    }

    /**
     * 添加字体样式支持。
     * @param fontFile 字体配置
     */
    @Keep
    public void addTextNoteFonts(FontFile fontFile) {
        // Appends without any check, so null and duplicate entries are kept. The list may be
        // shared with a merge source or with a setTextNoteFonts caller.
        textNoteFonts.add(fontFile);
    }

    /**
     * 添加字体样式支持。
     *
     * @param name 字体样式名称
     * @param file 字体文件
     */
    @Keep
    public void addTextNoteFonts(String name, File file) {
        // Builds the FontFile from the name and file, then appends it. Neither argument is checked
        // here.
        textNoteFonts.add(new FontFile(name, file));
    }

    /**
     * 绑定并启用电磁压感笔。
     * <p/>
     * 默认为 false。
     *
     * @return true，若设置启用电磁压感笔。
     */
    @Deprecated
    @Keep
    public boolean isEnableEbenStylusPad() {
        return enableEbenStylusPad;
    }

    /**
     * 设置绑定并启用电磁压感笔。
     *
     * @param enableEbenStylusPad 是否绑定并启用电磁压感笔。
     */
    @Deprecated
    @Keep
    public void setEnableEbenStylusPad(boolean enableEbenStylusPad) {
        // Although deprecated, this flag is still parcelled and copied by merge.
        this.enableEbenStylusPad = enableEbenStylusPad;
    }

    /**
     * 擦除批注使笔画部分缩减。
     * <p/>
     * 默认为 false。
     *
     * @return true，若设置开启每次擦除时调整模式。
     */
    @Keep
    public boolean isShrinkAnnotationBoundsOnErase() {
        return shrinkAnnotationBoundsOnErase;
    }

    /**
     * 设置擦除批注使笔画部分缩减。
     * <p/>
     * 默认为 false。
     *
     * @param shrinkAnnotationBoundsOnErase 是否在擦除时缩减笔画边界。
     */
    @Keep
    public void setShrinkAnnotationBoundsOnErase(boolean shrinkAnnotationBoundsOnErase) {
        this.shrinkAnnotationBoundsOnErase = shrinkAnnotationBoundsOnErase;
    }

    /**
     * 是否开启 PDF 滑出动画。
     *
     * @return true，表示开启 PDF 滑出动画。
     */
    @Keep
    public boolean isEnableSlideOut() {
        return enableSlideOut;
    }

    /**
     * 设置是否开启 PDF 滑出动画。
     *
     * @param enableSlideOut true，表示开启 PDF 滑出动画。
     * @deprecated 请使用新参数：{@link #setEnableSlideToViewAttachment(boolean)}。
     */
    @Keep
    @Deprecated
    public void setEnableSlideOut(boolean enableSlideOut) {
        // enableSlideOut and enableSlideToViewAttachment are separate fields; setting one leaves
        // the other unchanged.
        this.enableSlideOut = enableSlideOut;
    }

    /**
     * 查看内嵌文件/附件时是否启用滑出动画。
     * <p/>
     * 默认为 false。
     *
     * @return 返回是否启用滑出动画
     */
    @Deprecated
    @Keep
    public boolean isEnableSlideToViewAttachment() {
        return enableSlideToViewAttachment;
    }

    /**
     * 设置查看内嵌文件/附件时是否启用滑出动画。
     * <p/>
     * 默认为 false。
     *
     * @param enableSlideToViewAttachment 是否启用滑出动画
     */
    @Deprecated
    @Keep
    public void setEnableSlideToViewAttachment(boolean enableSlideToViewAttachment) {
        this.enableSlideToViewAttachment = enableSlideToViewAttachment;
    }

    /**
     * 是否强制上传。
     * <p/>
     * 注意：已废弃。
     *
     * @return true，强制上传
     * @deprecated 已废弃。
     */
    @Deprecated
    @Keep
    public boolean isForceUploading() {
        return forceUploading;
    }

    /**
     * 设置是否强制上传。
     * <p/>
     * 注意：已废弃。
     *
     * @param forceUploading a true，强制上传
     * @deprecated 已废弃。
     */
    @Keep
    @Deprecated
    public void setForceUploading(boolean forceUploading) {
        // Although deprecated, this flag is still parcelled and copied by merge.
        this.forceUploading = forceUploading;
    }

    /**
     * 是否隐藏操作按钮组（除新建/继续签署以外）。
     *
     * @return 操作按钮组（除新建/继续签署以外）
     */
    @Deprecated
    @Keep
    public boolean isHideActionButton() {
        return hideActionButton;
    }

    /**
     * 设置是否隐藏操作按钮组（除新建/继续签署以外）。
     *
     * @param hideActionButton 是否隐藏操作按钮组（除新建/继续签署以外）
     */
    @Deprecated
    @Keep
    public void setHideActionButton(boolean hideActionButton) {
        // The initializer makes this true by default, so buttons are hidden unless a caller sets
        // false.
        this.hideActionButton = hideActionButton;
    }

    /**
     * 是否高亮显示签名顶和背景色。
     *
     * @return 签名顶和背景色
     */
    @Keep
    public boolean isHighlightSignatures() {
        return highlightSignatures;
    }

    /**
     * 设置是否高亮显示签名顶和背景色。
     *
     * @param highlightSignatures 是否高亮显示签名顶和背景色
     */
    @Keep
    public void setHighlightSignatures(boolean highlightSignatures) {
        this.highlightSignatures = highlightSignatures;
    }

    /**
     * 是否保留盖章的印章历史版本。
     *
     * @return 盖章的印章的历史版本
     */
    @Keep
    public boolean isHistoricalStampsPreserved() {
        return historicalStampsPreserved;
    }

    /**
     * 设置是否保留盖章的印章历史版本。
     *
     * @param historicalStampsPreserved a true，保留盖章的印章历史版本
     */
    @Keep
    public void setHistoricalStampsPreserved(boolean historicalStampsPreserved) {
        this.historicalStampsPreserved = historicalStampsPreserved;
    }

    /**
     * 是否交互式签署。
     *
     * @return 是否交互式签署
     */
    @Keep
    public boolean isInteractiveSign() {
        return interactiveSign;
    }

    /**
     * 是否交互式签署。<br/>
     * 默认为 true，将在签名/盖章前询问用户是否保存签名，否则将直接按照给定的签名路径进行盖章。
     *
     * @param interactiveSign a true，表示交互式签名。
     */
    @Keep
    public void setInteractiveSign(boolean interactiveSign) {
        // Stored independently of promptUserToSaveSignature; neither setter changes the other
        // flag.
        this.interactiveSign = interactiveSign;
    }

    @Keep
    public boolean isLazyLoadAnnotations() {
        return lazyLoadAnnotations;
    }

    @Keep
    public void setLazyLoadAnnotations(boolean lazyLoadAnnotations) {
        // Defaults to false through the field's zero value. Both merge and the parcel carry it.
        this.lazyLoadAnnotations = lazyLoadAnnotations;
    }

    /**
     * 是否提前缓存到内存中以便加速读取。
     *
     * @return true, 加载到内存以加速显示
     */
    @Keep
    public boolean isPreloadPageToMemory() {
        return preloadPageToMemory;
    }

    /**
     * 设置文件是否提前缓存到内存中以便加速读取。
     *
     * @param preloadPageToMemory a true, 加载到内存以加速显示。
     */
    @Keep
    public void setPreloadPageToMemory(boolean preloadPageToMemory) {
        this.preloadPageToMemory = preloadPageToMemory;
    }

    /**
     * 获取签名时是否提示用户保存签名。<br/>
     * 可用于自由签名提示，避免不可预期的错误。
     *
     * @return 是否提示用户保存签名
     */
    @Keep
    public boolean isPromptUserToSaveSignature() {
        return promptUserToSaveSignature;
    }

    /**
     * 设置签名时是否提示用户保存签名。<br/>
     * 可用于自由签名提示，避免不可预期的错误。
     *
     * @param promptUserToSaveSignature a true，签名时提示用户保存签名
     */
    @Keep
    public void setPromptUserToSaveSignature(boolean promptUserToSaveSignature) {
        this.promptUserToSaveSignature = promptUserToSaveSignature;
    }

    /**
     * 获取只读方式。
     *
     * @return 是否以只读方式打开
     */
    @Keep
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * 设置只读方式。
     *
     * @param readOnly a true，表示以只读方式打开
     */
    @Keep
    public void setReadOnly(boolean readOnly) {
        // Nothing in this class makes other flags depend on readOnly. It is stored, merged and
        // parcelled like the rest.
        this.readOnly = readOnly;
    }

    /**
     * 获取触摸关闭编辑页面时是否保存。
     * <br/>
     * 默认为 false。
     *
     * @return 触摸关闭编辑页面时是否保存
     */
    @Deprecated
    @Keep
    public boolean isSaveAnnotationOnViewTouch() {
        return saveAnnotationOnViewTouch;
    }

    /**
     * 设置触摸关闭编辑页面时是否保存。
     * <br/>
     * 默认为 false。
     *
     * @param saveAnnotationOnViewTouch a true, 触摸关闭编辑页面时保存
     */
    @Deprecated
    @Keep
    public void setSaveAnnotationOnViewTouch(boolean saveAnnotationOnViewTouch) {
        this.saveAnnotationOnViewTouch = saveAnnotationOnViewTouch;
    }

    /**
     * 获取批注是否安全。<br/>
     * 当批注密码不为空时即为 true，结果会同步到 {@link #secureAnnotations}。
     *
     * @return true，表示批注是安全的
     */
    @Keep
    public boolean isSecureAnnotations() {
        // Recomputes the field from annotationPassword on every call, so a value from
        // setSecureAnnotations lasts only until the next call here. setSecureAnnotations(true)
        // with an empty password reads back false, and setSecureAnnotations(false) with password
        // "abc" reads back true.
        secureAnnotations = !TextUtils.isEmpty(annotationPassword);
        return secureAnnotations;
    }

    /**
     * 设置是否以安全方式提交批注。
     *
     * @param secureAnnotations 是否批注安全
     */
    @Keep
    public void setSecureAnnotations(boolean secureAnnotations) {
        // writeToParcel writes this raw field, so a value set here is parcelled as is, even where
        // isSecureAnnotations would later override it.
        this.secureAnnotations = secureAnnotations;
    }

    /**
     * 签名内容是否安全。<br/>
     * 当签名密码不为空时即为 true。
     */
    @Keep
    public boolean isSecureSignatures() {
        // Computed on demand, with no backing field. It is true for any non-empty password,
        // including one made only of spaces, because setSignaturePassword does not trim.
        return !TextUtils.isEmpty(signaturePassword);
    }

    /**
     * 获取是否在强制保存时显示进度动画。
     *
     * @return 是否强制保存时显示进度动画
     */
    @Keep
    public boolean isShowProgressDialogOnUploading() {
        return showProgressDialogOnUploading;
    }

    /**
     * 设置是否在强制保存时显示进度动画。
     *
     * @param showProgressDialogOnUploading a true 强制保存时显示进度动画。
     */
    @Keep
    public void setShowProgressDialogOnUploading(boolean showProgressDialogOnUploading) {
        this.showProgressDialogOnUploading = showProgressDialogOnUploading;
    }

    /**
     * 获取是否弹出滑出动画提示框。<br/>
     * 默认为 true，将在滑出操作时弹出提示框询问用户，以防止误操作导致的意外退出。
     *
     * @return 是否弹出滑出动画提示框
     */
    @Keep
    public boolean isSlideOutWithAlert() {
        return slideOutWithAlert;
    }

    /**
     * 设置是否弹出滑出动画提示框。<br/>
     * 默认为 true，将在滑出操作时弹出提示框询问用户，以防止误操作导致的意外退出。
     *
     * @param slideOutWithAlert a true，显示滑出动画的提示框
     */
    @Keep
    public void setSlideOutWithAlert(boolean slideOutWithAlert) {
        this.slideOutWithAlert = slideOutWithAlert;
    }

    /**
     * 获取地理位置追踪。
     *
     * @return 地理位置追踪
     */
    @Keep
    public boolean isTrackingUserLocation() {
        return trackingUserLocation;
    }

    /**
     * 设置地理位置追踪。
     *
     * @param trackingUserLocation a true, 启用地理位置追踪
     */
    @Keep
    public void setTrackingUserLocation(boolean trackingUserLocation) {
        // trackingUserLocation is parcelled but is one of the fields merge does not copy, so a
        // merged object keeps its own value.
        this.trackingUserLocation = trackingUserLocation;
    }

    /**
     * 是否删除签名校验出错的补丁和印章。
     *
     * @return 是否删除签名校验出错的补丁和印章。
     */
    @Keep
    public boolean isVerifyDigitalSignatureCert() {
        return verifyDigitalSignatureCert;
    }

    /**
     * 设置是否删除签名校验出错的补丁和印章。
     *
     * @param verifyDigitalSignatureCert a true，表示删除签名校验出错的补丁和印章
     */
    @Keep
    public void setVerifyDigitalSignatureCert(boolean verifyDigitalSignatureCert) {
        // The initializer makes this true, so by default entries that fail signature checks are
        // removed.
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
    }

    /**
     * 是否使用宽容模式忽略被篡改区域的校验错误。
     *
     * @return true，表示忽略被篡改区域的校验错误
     */
    @Keep
    public boolean isOmitSignatureDigestError() {
        return omitSignatureDigestError;
    }

    /**
     * 设置是否使用宽容模式忽略被篡改区域的校验错误。
     *
     * @param omitSignatureDigestError 设为 true，则忽略被篡改区域的校验错误。
     */
    @Keep
    public void setOmitSignatureDigestError(boolean omitSignatureDigestError) {
        // The initializer makes this true, so by default the lenient mode is on.
        this.omitSignatureDigestError = omitSignatureDigestError;
    }

    /**
     * 如果签名位于出血区，则隐藏出血区内签名。
     *
     * @return true，隐藏出血区内签名
     */
    @Keep
    public boolean isHideSignatureOnBleedingArea() {
        return hideSignatureOnBleedingArea;
    }

    /**
     * 如果签名位于出血区，则隐藏出血区内签名。
     * <p>
     * 默认为 false，将在手机上显示位于出血区的签名，建议设为 true，以便获取更佳的阅读体验。
     *
     * @param hideSignatureOnBleedingArea 设为 true，则隐藏出血区内签名
     */
    @Keep
    public void setHideSignatureOnBleedingArea(boolean hideSignatureOnBleedingArea) {
        this.hideSignatureOnBleedingArea = hideSignatureOnBleedingArea;
    }

    /**
     * 在普通菜单的自定义项存在的情况下是否隐藏画笔设置按钮。
     *
     * @return true, 隐藏画笔设置菜单
     */
    @Keep
    public boolean isHidePenConfigOnCustomMenuEnabled() {
        return hidePenConfigOnCustomMenuEnabled;
    }

    /**
     * 在普通菜单的自定义项存在的情况下是否隐藏画笔设置按钮，默认 false，显示画笔设置按钮。
     *
     * @param hidePenConfigOnCustomMenuEnabled 隐藏画笔设置菜单设置
     */
    @Keep
    public void setHidePenConfigOnCustomMenuEnabled(boolean hidePenConfigOnCustomMenuEnabled) {
        this.hidePenConfigOnCustomMenuEnabled = hidePenConfigOnCustomMenuEnabled;
    }

    /**
     * 获取水印。
     *
     * @return 水印
     */
    @Keep
    public PDFWatermark getWatermark() {
        return watermark;
    }

    /**
     * 设置水印。
     *
     * @param watermark 水印
     */
    @Keep
    public void setWatermark(PDFWatermark watermark) {
        // The watermark starts null. writeParcelable writes a null marker for it, and the reader
        // restores null.
        this.watermark = watermark;
    }

    /**
     * 获取关联的资源服务器地址。
     *
     * @return 资源服务器 url 地址。
     */
    @Keep
    public String getResourceServer() {
        return resourceServer;
    }

    /**
     * 设置关联的资源服务器地址。
     *
     * @param resourceServer 资源服务器 url 地址。
     */
    @Keep
    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    /**
     * 获取夜间模式设置。
     *
     * @return true, 默认以夜间模式显示。
     */
    @Keep
    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * 设置夜间模式设置。
     *
     * @param nightMode true, 默认以夜间模式显示。
     */
    @Keep
    public void setNightMode(boolean nightMode) {
        // nightMode and hideNightModeMenu are independent: hiding the menu does not turn night
        // mode off.
        this.nightMode = nightMode;
    }

    /**
     * 获取是否隐藏夜间模式设置菜单。
     * @return true，隐藏夜间模式设置菜单。
     */
    @Keep
    public boolean isHideNightModeMenu() {
        return hideNightModeMenu;
    }

    /**
     * 设置是否隐藏夜间模式设置菜单。
     * @param hideNightModeMenu true，隐藏夜间模式设置菜单。
     */
    @Keep
    public void setHideNightModeMenu(boolean hideNightModeMenu) {
        this.hideNightModeMenu = hideNightModeMenu;
    }

    @Keep
    public PDFPageLayout getPageLayout() {
        // Repairs a null left by a -1 in the parcel by storing MULTI_PAGES, so the field is
        // non-null from then on.
        if (pageLayout == null) {
            pageLayout = PDFPageLayout.MULTI_PAGES;
        }
        return pageLayout;
    }

    @Keep
    public void setPageLayout(PDFPageLayout pageLayout) {
        // Null resets to MULTI_PAGES, the same default used by the field initializer and by
        // getPageLayout.
        this.pageLayout = null != pageLayout ? pageLayout : PDFPageLayout.MULTI_PAGES;
    }

    /**
     * Merge settings from base settings.
     *
     * @param bases configured settings, e.g. from intent extra.
     */
    @Keep
    public void merge(PDFSettings bases) {
        // A null base leaves every field untouched. Otherwise nearly every field is overwritten,
        // not only those set on the base, so the base's defaults replace this object's values.
        // autoFitPageOnSign, drawQuality, pageFit and trackingUserLocation are not copied and keep
        // this object's values.
        if (null != bases) {
            // Settings related to basic actions.
            readOnly = bases.isReadOnly();
            deleteLocalFile = bases.isDeleteLocalFile();

            // Settings related to file encryption.
            secureAnnotations = bases.isSecureAnnotations();
            // secureAnnotations was just taken from the base's isSecureAnnotations, which
            // recomputes it from the base's password. After merge it therefore agrees with the
            // password copied here, whatever the base's raw field held.
            annotationPassword = bases.getAnnotationPassword();
            signaturePassword = bases.getSignaturePassword();
            forceUploading = bases.isForceUploading();
            showProgressDialogOnUploading = bases.isShowProgressDialogOnUploading();
            warningOnCancelUploading = bases.getWarningOnCancelUploading();

            // Show settings.
            viewPage = bases.getViewPage();
            // commentType and drawType are copied as stored, without rerunning setCommentType's
            // mapping, so the pair matches the base exactly.
            commentType = bases.getCommentType();
            drawType = bases.getDrawType();
            // Color and width are copied raw. A width above 50 set on the base through
            // setAnnotationThickness stays above 50 here.
            annotationColor = bases.getAnnotationColorRes();
            annotationLineWidth = bases.getAnnotationLineWidth();
            saveAnnotationOnViewTouch = bases.isSaveAnnotationOnViewTouch();
            lazyLoadAnnotations = bases.isLazyLoadAnnotations();

            promptUserToSaveSignature = bases.isPromptUserToSaveSignature();
            callbackOnStampAdded = bases.isCallbackOnStampAdded();

            hideActionButton = bases.isHideActionButton();
            disableTextMode = bases.isDisableTextMode();
            disableTextNote = bases.isDisableTextNote();
            // The base's list itself is taken, so later addTextNoteFonts calls on either object
            // append to the same list.
            textNoteFonts = bases.getTextNoteFonts();
            enableSlideOut = bases.isEnableSlideOut();
            enableSlideToViewAttachment = bases.isEnableSlideToViewAttachment();
            slideOutWithAlert = bases.isSlideOutWithAlert();
            enableEbenStylusPad = bases.isEnableEbenStylusPad();
            shrinkAnnotationBoundsOnErase = bases.isShrinkAnnotationBoundsOnErase();
            historicalStampsPreserved = bases.isHistoricalStampsPreserved();

            // Digital signature settings.
            verifyDigitalSignatureCert = bases.isVerifyDigitalSignatureCert();
            omitSignatureDigestError = bases.isOmitSignatureDigestError();
            hideSignatureOnBleedingArea = bases.isHideSignatureOnBleedingArea();
            hidePenConfigOnCustomMenuEnabled = bases.isHidePenConfigOnCustomMenuEnabled();
            interactiveSign = bases.isInteractiveSign();
            // Copying the flag directly can turn digitalSignMode off here when the base's flag is
            // false, even if this object had key stores added.
            digitalSignMode = bases.isDigitalSignMode();
            highlightSignatures = bases.isHighlightSignatures();
            signatureBackgroundHighlightColor = bases.getSignatureBackgroundHighlightColor();
            signatureTitleHighlightColor = bases.getSignatureTitleHighlightColor();
            // Shared list: addTrustCertificate on either object afterwards changes both.
            trustCertificateEntries = bases.trustCertificateEntries;

            // Other settings, including:
            //    watermark, signServer, keyStores, imageStamps, resourceServer, etc.
            preloadPageToMemory = bases.isPreloadPageToMemory();
            menuOptions = bases.getMenuOptions(); // Complex reference.
            signatureAppearance = bases.getSignatureAppearance();
            // The base's getViewMode returns READ for a null field, so this object's viewMode is
            // never null after merge.
            viewMode = bases.getViewMode();
            orientation = bases.getOrientation();
            customAnnotationData = bases.getCustomAnnotationData(); // Reference.
            customMenus = bases.getCustomMenus(); // Complex reference.
            uiSpecification = bases.getUiSpecification(); // Complex reference.

            // These keep the base's references as well. keyStores and imageStamps become the same
            // lists in both objects, so addKeyStores on one appends to the other's list too.
            watermark = bases.getWatermark();
            signServer = bases.getSignServer();
            keyStores = bases.getKeyStores();
            imageStamps = bases.getImageStamps();
            resourceServer = bases.getResourceServer();
            uploadFileToSignServerAndSign = bases.isUploadFileToSignServerAndSign();

            nightMode = bases.isNightMode();
            hideNightModeMenu = bases.isHideNightModeMenu();
            // The base's getPageLayout fills its own null with MULTI_PAGES first. In that case
            // merge also changes the base, and it never copies a null.
            pageLayout = bases.getPageLayout();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads the same sequence,
        // so a new field must be added at the same position in both.
        dest.writeInt(annotationColor);
        dest.writeInt(annotationLineWidth);
        dest.writeString(annotationPassword);
        dest.writeByte((byte) (autoFitPageOnSign ? 1 : 0));
        dest.writeByte((byte) (callbackOnStampAdded ? 1 : 0));
        // A null enum is written as -1 and any other as its ordinal, matching the reader's -1
        // check.
        dest.writeInt(commentType == null ? -1 : commentType.ordinal());
        dest.writeParcelable(customAnnotationData, flags); // 需要确保该对象可以序列化
        // The size goes first so the reader knows how many key and array pairs follow. HashMap
        // iteration order does not matter, because each pair carries its own key.
        dest.writeInt(customMenus.size());
        for (Map.Entry<String, CustomMenu[]> entry : customMenus.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedArray(entry.getValue(), flags);
        }
        dest.writeByte((byte) (deleteLocalFile ? 1 : 0));
        dest.writeByte((byte) (disableTextMode ? 1 : 0));
        dest.writeByte((byte) (disableTextNote ? 1 : 0));
        // writeTypedList writes each element through its own writeToParcel without a class name,
        // so the reader must use the matching CREATOR.
        dest.writeTypedList(textNoteFonts);
        dest.writeInt(drawQuality);
        dest.writeInt(drawType == null ? -1 : drawType.ordinal());
        dest.writeByte((byte) (enableEbenStylusPad ? 1 : 0));
        dest.writeByte((byte) (shrinkAnnotationBoundsOnErase ? 1 : 0));
        dest.writeByte((byte) (enableSlideOut ? 1 : 0));
        dest.writeByte((byte) (enableSlideToViewAttachment ? 1 : 0));
        dest.writeByte((byte) (forceUploading ? 1 : 0));
        dest.writeByte((byte) (hideActionButton ? 1 : 0));
        dest.writeByte((byte) (highlightSignatures ? 1 : 0));
        dest.writeByte((byte) (historicalStampsPreserved ? 1 : 0));
        dest.writeByte((byte) (interactiveSign ? 1 : 0));
        dest.writeByte((byte) (digitalSignMode ? 1 : 0));
        dest.writeTypedList(keyStores);
        dest.writeTypedList(imageStamps);
        dest.writeByte((byte) (lazyLoadAnnotations ? 1 : 0));
        dest.writeParcelable(menuOptions, flags);
        dest.writeInt(orientation == null ? -1 : orientation.ordinal());
        dest.writeInt(pageFit == null ? -1 : pageFit.ordinal());
        dest.writeByte((byte) (preloadPageToMemory ? 1 : 0));
        dest.writeByte((byte) (promptUserToSaveSignature ? 1 : 0));
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (saveAnnotationOnViewTouch ? 1 : 0));
        // The raw field is written, not isSecureAnnotations, so a flag from setSecureAnnotations
        // crosses the parcel unchanged even if it disagrees with the password written earlier.
        dest.writeByte((byte) (secureAnnotations ? 1 : 0));
        dest.writeByte((byte) (showProgressDialogOnUploading ? 1 : 0));
        dest.writeString(resourceServer);
        dest.writeParcelable(signServer, flags);
        dest.writeByte((byte) (uploadFileToSignServerAndSign ? 1 : 0));
        dest.writeParcelable(signatureAppearance, flags);
        dest.writeInt(signatureBackgroundHighlightColor);
        dest.writeString(signaturePassword);
        dest.writeInt(signatureTitleHighlightColor);
        dest.writeByte((byte) (slideOutWithAlert ? 1 : 0));
        dest.writeByte((byte) (trackingUserLocation ? 1 : 0));
        // The whole backing list is written, not the unmodifiable view, and the reader builds a
        // new list from it.
        dest.writeTypedList(trustCertificateEntries);
        dest.writeParcelable(uiSpecification, flags);
        dest.writeByte((byte) (verifyDigitalSignatureCert ? 1 : 0));
        dest.writeByte((byte) (omitSignatureDigestError ? 1 : 0));
        dest.writeByte((byte) (hideSignatureOnBleedingArea ? 1 : 0));
        dest.writeByte((byte) (hidePenConfigOnCustomMenuEnabled ? 1 : 0));
        // viewMode is written raw, so a null becomes -1 rather than the READ that getViewMode
        // would return.
        dest.writeInt(viewMode == null ? -1 : viewMode.ordinal());
        dest.writeInt(viewPage);
        dest.writeString(warningOnCancelUploading);
        dest.writeParcelable(watermark, flags);
        dest.writeByte((byte) (nightMode ? 1 : 0));
        dest.writeByte((byte) (hideNightModeMenu ? 1 : 0));
        // The field is written directly, not through getPageLayout, so a null stays -1 and is only
        // repaired on the reader's first getPageLayout call.
        dest.writeInt(pageLayout == null ? -1 : pageLayout.ordinal());
    }
}
