/*
 * Holds every setting a caller supplies to open a document: where the data comes from, how it is
 * saved and uploaded, the view mode, ink and watermark styling, the session user, the locale and
 * the required permissions. The nested enums turn loose strings, ids, suffixes and MIME types into
 * fixed values, and most of them fall back to a default such as FILE, NATIVE, LOCAL or UNKNOWN
 * rather than failing. A Params object is built by one of the public constructors, which set every
 * default, and is then filled through setters. It is moved between components as a Parcelable, or
 * as a Base64 string made from the same parcel bytes. writeToParcel and the Parcel constructor
 * must list fields in the same order, and enum fields travel as ordinals, so the order of enum
 * constants is part of the stored format.
 */
package com.evtania.app.support;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.base.model.PermissionRequirement;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.BookmarkReplacement;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.ParcelableUtil;
import com.evtania.app.utils.RandomStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用来装载打开文档所需的参数。
 */
@Keep
public final class Params implements Parcelable {


    /**
     * 数据类型
     */
    @Keep
    public enum DataType {

        /**
         * 文档数据流。
         */
        STREAM("文档数据流"),
        /**
         * 本地磁盘文件。
         */
        FILE("磁盘文件"),
        /**
         * 加密的文档数据流。
         */
        ENCRYPTED_STREAM("加密的文档数据流"),
        /**
         * 加密的本地磁盘文件。
         */
        ENCRYPTED_FILE("加密的磁盘文件");

        /**
         * Display label returned by getTypeName; nameOf ignores it and matches on the constant
         * names instead.
         */
        @Keep
        private String typeName;

        /**
         * 根据类型名称返回对应的数据类型，忽略大小写，默认为FILE。
         *
         * @param type 类型名称
         * @return DataType
         */
        public static DataType nameOf(String type) {
            // Null or blank input skips the switch and lands on the FILE default at the end.
            if (type != null && !type.trim().equals("")) {
                type = type.trim().toUpperCase();
                // The input was trimmed and upper-cased first, so " encrypted_file " yields
                // ENCRYPTED_FILE, while any other word, such as "DISK", falls out of the switch
                // and yields FILE.
                switch (type) {
                    case "FILE":
                        return FILE;
                    case "STREAM":
                        return STREAM;
                    case "ENCRYPTED_FILE":
                        return ENCRYPTED_FILE;
                    case "ENCRYPTED_STREAM":
                        return ENCRYPTED_STREAM;
                }
            }
            return FILE;
        }

        DataType(String typeName) {
            this.typeName = typeName;
        }

        @Keep
        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * 文档来源渠道。用来标识SDK运行在哪个工作环境下面。
     */
    @Keep
    public enum SourceChannel {

        /**
         * UEX插件环境。
         */
        UEX_PLUGIN,

        /**
         * Cordova插件环境。
         */
        CORDOVA_PLUGIN,

        /**
         * HTML5 流程环境。
         */
        DOCUMENT_FLOW,

        /**
         * iOS文档插件。
         */
        IOS_WEBVIEWER_PLUGIN,

        /**
         * Android文档插件。
         */
        ANDROID_WEBVIEWER_PLUGIN,

        /**
         * 本地模式。
         */
        NATIVE;


        /**
         * Compares the trimmed, upper-cased value with each constant's toString, which is the
         * plain constant name because no override exists. So "cordova_plugin" gives
         * CORDOVA_PLUGIN, and null, blank or unmatched text gives NATIVE.
         */
        @Keep
        public static SourceChannel typeOf(String value) {
            if (value == null || value.trim().length() == 0)
                return NATIVE;
            value = value.trim().toUpperCase();
            if (value.equals(UEX_PLUGIN.toString())) {
                return UEX_PLUGIN;
            } else if (value.equals(CORDOVA_PLUGIN.toString())) {
                return CORDOVA_PLUGIN;
            } else if (value.equals(DOCUMENT_FLOW.toString())) {
                return DOCUMENT_FLOW;
            } else if (value.equals(IOS_WEBVIEWER_PLUGIN.toString())) {
                return IOS_WEBVIEWER_PLUGIN;
            } else if (value.equals(ANDROID_WEBVIEWER_PLUGIN.toString())) {
                return ANDROID_WEBVIEWER_PLUGIN;
            } else {
                return NATIVE;
            }
        }

    }

    /**
     * Each constant carries its own id in mID, and that id differs from the ordinal: UNKNOWN has
     * id -1 but ordinal 0, and LOCAL has id 0 but ordinal 1. The parcel stores the ordinal, while
     * createFromId and toString work from the id, so the two numbering schemes must not be mixed.
     */
    @Keep
    public enum SourceType {

        /**
         * 未知格式
         */
        UNKNOWN(-1),

        /**
         * 本地文档
         */
        LOCAL(0),

        /**
         * 远程文档
         */
        REMOTE(1),

        /**
         * 新建文档
         */
        NEW(2),

        /**
         * 内存文档数据
         */
        MEMORY(3);

        /**
         * Numeric id fixed in each constant declaration; toString switches on it, and createFromId
         * accepts the same values for LOCAL, REMOTE and NEW.
         */
        @Keep
        int mID;

        /**
         * 根据整型值创建文档Source的类型。
         *
         * @param id 文档类型的整型值。
         * @return 一个SourceType实例。
         */
        @Keep
        public static SourceType createFromId(int id) {
            // Only ids 0, 1 and 2 map to a constant. UNKNOWN (-1), MEMORY (3) and any other int
            // fall through to the IllegalArgumentException, so MEMORY cannot be produced from an
            // id here.
            switch (id) {
                case 0:
                    return LOCAL;
                case 1:
                    return REMOTE;
                case 2:
                    return NEW;
            }
            throw new IllegalArgumentException("invalid Source Type id:" + id);
        }

        /**
         * Source类型描述
         *
         * @param sourceType 文档来源的类型。
         * @return 描述文本。
         */
        @Keep
        public static String describe(SourceType sourceType) {
            // UNKNOWN and MEMORY have no case and yield an empty string.
            switch (sourceType) {
                case LOCAL:
                    return "本地文档";
                case NEW:
                    return "新建文档";
                case REMOTE:
                    return "远程文档";
            }
            return "";
        }

        /**
         * 文档来源的字符类型名称。
         *
         * @param value 文档来源的枚举的字符类型名称。
         * @return 一个SourceType实例。
         */
        @Keep
        public static SourceType fromName(String value) {
            // Null or blank text yields UNKNOWN. After trimming and upper-casing, only NEW and
            // REMOTE are recognised; anything else, including "LOCAL", "MEMORY" or a typo, yields
            // LOCAL.
            if (value == null || value.trim().equals(""))
                return UNKNOWN;

            value = value.trim().toUpperCase();
            if (value.equals("NEW")) {
                return NEW;
            } else if (value.equals("REMOTE")) {
                return REMOTE;
            } else { // 默认值
                return LOCAL;
            }
        }

        /**
         * 判断字符串Source类型是否合法。
         *
         * @param type 待判断的字符串。
         * @return 是否合法。
         */
        @Keep
        public static boolean valid(String type) {
            // The comparison is exact and case-sensitive, so only "LOCAL" and "REMOTE" pass;
            // "local" and "NEW" both return false. The argument must not be null.
            return type.equals("LOCAL") || type.equals("REMOTE");
        }

        SourceType(int id) {
            mID = id;
        }

        @Override
        public String toString() {
            // Ids 0 and 1 print as LOCAL and REMOTE; every other constant falls back to its
            // declared name, so NEW prints "NEW" and MEMORY prints "MEMORY". Because the output
            // equals the names, fromName turns it back into the same constant for LOCAL, NEW and
            // REMOTE.
            switch (this.mID) {
                case 0:
                    return "LOCAL";
                case 1:
                    return "REMOTE";
            }
            return this.name();
        }
    }

    /**
     * 图像文件类型。
     */
    @Keep
    public enum ImageFileType {

        /**
         * Each constant pairs a dotted file suffix with a MIME type. JPG, JFIF and JFIF_TBNL all
         * use image/jpeg, and the two JFIF constants also share the ".jfif" suffix.
         */
        PNG(".png", "image/png"),
        JPG(".jpg", "image/jpeg"),
        BMP(".bmp", "application/x-bmp"),
        TIFF(".tiff", "image/tiff"),
        JFIF(".jfif", "image/jpeg"),
        JFIF_TBNL(".jfif", "image/jpeg");

        @Keep
        private final String type;
        @Keep
        private final String mimeType;

        ImageFileType(String type, String mimeType) {
            this.type = type;
            this.mimeType = mimeType;
        }

        /**
         * Matching is exact and case-sensitive. image/jpeg resolves to JPG rather than to either
         * JFIF constant, three BMP spellings collapse into BMP, and any other type returns null.
         * The argument must be non-null.
         */
        @Keep
        public static ImageFileType fromMimeType(String mimeType) {
            if (mimeType.equals("image/png")) {
                return PNG;
            } else if (mimeType.equals("image/jpeg")) {
                return JPG;
            } else if (mimeType.equals("image/x-ms-bmp") || mimeType.equals("image/x-bmp") || mimeType.equals("image/bmp")) {
                return BMP;
            } else if (mimeType.equals("image/tiff")) {
                return TIFF;
            }
            return null;
        }

        /**
         * Suffixes must include the leading dot and match case exactly. ".jfif" gives JFIF, while
         * ".PNG" or "png" give null.
         */
        @Keep
        public static ImageFileType fromType(String type) {
            if (type.equals(".png")) {
                return PNG;
            } else if (type.equals(".jpg")) {
                return JPG;
            } else if (type.equals(".bmp")) {
                return BMP;
            } else if (type.equals(".tiff")) {
                return TIFF;
            } else if (type.equals(".jfif")) {
                return JFIF;
            }
            return null;
        }

        @Keep
        public String getMimeType() {
            return mimeType;
        }

        @Keep
        public String getType() {
            return type;
        }

        /**
         * Works from the suffix. Both JFIF constants use ".jfif", which has no branch here, so
         * they become RawFileType.UNKNOWN.
         */
        @Keep
        public RawFileType toRawFileType() {
            if (type.equals(".png")) {
                return RawFileType.PNG;
            } else if (type.equals(".jpg")) {
                return RawFileType.JPG;
            } else if (type.equals(".bmp")) {
                return RawFileType.BMP;
            } else if (type.equals(".tiff")) {
                return RawFileType.TIFF;
            }
            return RawFileType.UNKNOWN;
        }
    }

    /**
     * 文档格式版本。
     */
    @Keep
    public enum OfficeVersion {
        /**
         * microsoft office 2003 兼容模式
         * <p>
         * 以 doc/xls/ppt 为后缀。
         */
        COMPATIBLE("Microsoft Office 2003兼容格式文档", ""),
        /**
         * microsoft office 2007 最新版本文档。
         * <p>
         * 以 docx/xlsx/pptx 为后缀。
         */
        LATEST("Microsoft Office 2007及以后的版本文档", "x");

        /**
         * 文档描述。
         */
        @Keep
        private String description;
        /**
         * Text appended to a base suffix to pick the format: empty for COMPATIBLE and "x" for
         * LATEST.
         */
        @Keep
        private String suffix;

        /**
         * Null, blank or "compatible" in any letter case gives COMPATIBLE. Any other text, even a
         * word that names no version, gives LATEST.
         */
        public static OfficeVersion fromName(String typeName) {
            if (typeName == null || typeName.trim().length() == 0 ||
                    typeName.trim().toUpperCase().equals("COMPATIBLE")) {
                return COMPATIBLE;
            } else {
                return LATEST;
            }
        }

        OfficeVersion(String description, String suffix) {
            this.description = description;
            this.suffix = suffix;
        }

        @Keep
        public String getDescription() {
            return description;
        }

        @Keep
        public String getSuffix() {
            return suffix;
        }

        @Keep
        public RawFileType toRawFileType(String baseName) {
            // Appends this version's suffix to the caller's base. With base ".doc", LATEST gives
            // ".docx" and so WORD_X, and COMPATIBLE keeps ".doc" and so WORD. A base without the
            // dot, or one that is not an older Office suffix, ends as UNKNOWN in fromSuffix.
            String suffix = baseName + this.suffix;
            return RawFileType.fromSuffix(suffix);
        }
    }

    /**
     * Office文件类型
     *
     * @deprecated 已弃用
     */
    @Deprecated
    public enum OfficeFileType {
        UNKNOWN;
    }

    /**
     * 原文件类型。
     */
    @Keep
    public enum RawFileType {

        /**
         * Each constant pairs a dotted suffix with a display label. UNKNOWN uses ".tmp", and
         * FOLDER has a null suffix, which the is*File checks test for before comparing.
         */
        UNKNOWN(".tmp", "临时文件"),
        TXT(".txt", "Text 文本文档"),
        WORD(".doc", "微软 Office 文档"),
        EXCEL(".xls", "微软电子表格文档"),
        POWER_POINT(".ppt", "微软演示文档"),
        WORD_X(".docx", "微软 Office 文档"),
        EXCEL_X(".xlsx", "微软电子表格文档"),
        POWER_POINT_X(".pptx", "微软演示文档"),
        PDF(".pdf", "PDF 便携式文档"),
        OFD(".ofd", "板式文档"),
        PNG(".png", "PNG 图像文档"),
        JPG(".jpg", "JPEG 图像文档"),
        JPEG(".jpeg", "JPEG 图像文档"),
        BMP(".bmp", "BMP 图像文档"),
        TIFF(".tiff", "TIFF 图像文档"),
        TIF(".tif", "TIFF 图像文档"),
        APK(".apk", "Android 应用"),
        ZIP(".zip", "压缩文档"),
        RAR(".rar", "压缩文档"),
        PFX(".pfx", "电子证书文档"),
        STROKES(".strokes", "用户批注文档"),
        // 当需要一个 RawFileType 实例表明是文件夹的时候使用。
        FOLDER(null, "文件夹");

        /**
         * Null only for FOLDER. fromSuffix maps a null suffix back to FOLDER, so the two stay
         * paired.
         */
        @Keep
        private String suffix;
        @Keep
        private String typeName;

        RawFileType(String suffix, String typeName) {
            this.suffix = suffix;
            this.typeName = typeName;
        }

        @Keep
        public String getSuffix() {
            return suffix;
        }

        @Keep
        public String getTypeName() {
            return typeName;
        }

        /**
         * 判断是否为图像文件。
         */
        public boolean isImageFile() {
            // Also covers ".jpeg" and ".tif", which ImageFileType has no constant for. FOLDER,
            // UNKNOWN and every non-image suffix return false.
            return suffix != null && (suffix.equals(".png") || suffix.equals(".jpg") || suffix.equals(".jpeg") ||
                    suffix.equals(".bmp") || suffix.equals(".tiff") || suffix.equals(".tif"));
        }

        /**
         * 判断是否为MS Office文件。
         */
        public boolean isMSOfficeFile() {
            // True for the six Word, Excel and PowerPoint suffixes, in both the older and the
            // newer formats.
            return suffix != null && (suffix.equals(".doc") || suffix.equals(".docx") || suffix.equals(".xls") ||
                    suffix.equals(".xlsx") || suffix.equals(".ppt") || suffix.equals(".pptx"));
        }

        /**
         * 判断是否为 OFD 格式文件。
         */
        public boolean isOFDFile() {
            return suffix != null && suffix.equals(".ofd");
        }

        /**
         * 获取Office文件的版本描述。
         * 如果当前RawFileType不是 .doc/.xls/.ppt 格式，就返回LATEST。
         */
        public OfficeVersion toOfficeVersion() {
            // Only the three older Office suffixes give COMPATIBLE. Every other suffix, including
            // ".pdf" or ".png", gives LATEST.
            if (suffix.equals(".doc") || suffix.equals(".xls") || suffix.equals(".ppt")) {
                return OfficeVersion.COMPATIBLE;
            }
            return OfficeVersion.LATEST;
        }

        /**
         * 根据扩展名返回对应的文件类型。
         * 扩展名包含"."，如：.doc,.png等。
         *
         * @param suffix 文件后缀名
         * @return RawFileType
         */
        public static RawFileType fromSuffix(String suffix) {
            // A null suffix means a folder. Otherwise matching is exact and case-sensitive with
            // the dot included, so ".DOCX" or "docx" give UNKNOWN. ".jpeg" and ".jpg" stay
            // distinct constants, as do ".tif" and ".tiff".
            if (suffix == null) {
                return FOLDER;
            } else if (suffix.equals(".txt")) {
                return TXT;
            } else if (suffix.equals(".doc")) {
                return WORD;
            } else if (suffix.equals(".docx")) {
                return WORD_X;
            } else if (suffix.equals(".xls")) {
                return EXCEL;
            } else if (suffix.equals(".xlsx")) {
                return EXCEL_X;
            } else if (suffix.equals(".ppt")) {
                return POWER_POINT;
            } else if (suffix.equals(".pptx")) {
                return POWER_POINT_X;
            } else if (suffix.equals(".pdf")) {
                return PDF;
            } else if (suffix.equals(".ofd")) {
                return OFD;
            } else if (suffix.equals(".apk")) {
                return APK;
            } else if (suffix.equals(".zip")) {
                return ZIP;
            } else if (suffix.equals(".rar")) {
                return RAR;
            } else if (suffix.equals(".png")) {
                return PNG;
            } else if (suffix.equals(".jpg")) {
                return JPG;
            } else if (suffix.equals(".jpeg")) {
                return JPEG;
            } else if (suffix.equals(".bmp")) {
                return BMP;
            } else if (suffix.equals(".tiff")) {
                return TIFF;
            } else if (suffix.equals(".tif")) {
                return TIF;
            } else if (suffix.equals(".strokes")) {
                return STROKES;
            } else {
                return UNKNOWN;
            }
        }
    }

    /**
     * 启动类型。
     */
    @Keep
    public enum LaunchType {
        LOCAL,
        REMOTE
    }

    /**
     * 文档类型。分类如下：
     * <ul>
     * <li>MSO: 微软的Office文件</li>
     * <li>PDF: PDF便携式文档</li>
     * <li>IMAGE: 图像文档</li>
     * <li>OTHER: 其它文档</li>
     * </ul>
     */
    @Keep
    public enum DocType {
        /**
         * The int code of each constant equals its ordinal, 0 to 3.
         */
        MSO(0),
        PDF(1),
        IMAGE(2),
        OTHER(3);

        @Keep
        private int type;

        DocType(int type) {
            this.type = type;
        }

        @Keep
        public int getType() {
            return type;
        }
    }

    @Keep
    public enum ImageFormat {// 给出的是图像的数据格式。

        /**
         * JPEG格式
         */
        JPEG,

        /**
         * PNG格式
         */
        PNG,

        /**
         * 24位BMP格式
         */
        BMP24,

        /**
         * 24位BMP格式灰度格式
         */
        BMP24GRAY,

        /**
         * 8位灰度格式
         */
        BMP8GRAY,

        /**
         * 1位黑白格式
         */
        BMP1;
    }

    /**
     * 支持的语言区域。
     */
    @Keep
    public enum SupportedLocal {
        /**
         * Four locales are listed here; setLocale also accepts Locale.UK, Locale.US and
         * Locale.CANADA, which have no constant in this enum.
         */
        SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE),
        TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE),
        ENGLISH(Locale.ENGLISH),
        JAPANESE(Locale.JAPANESE);

        @Keep
        private Locale mLocal;

        SupportedLocal(Locale locale) {
            mLocal = locale;
        }

        public Locale getLocal() {
            return mLocal;
        }
    }

    /**
     * 设置机密文档警告信息。若不设置，默认显示“正在打开的文档属于机密文档!”。
     * 传入空值或空数组时保持原有设置。
     *
     * @param warnings 警告信息文本列表。
     */
    @Keep
    public static void setConfidentialFileWarnings(String[] warnings) {
        // The array is copied, so later edits to the caller's array do not change the stored
        // warnings. The field is static, so the new texts apply to every Params instance in the
        // process. Null or empty input keeps the current warnings.
        if (warnings != null && warnings.length > 0) {
            CONFIDENTIAL_FILE_WARNINGS = new String[warnings.length];
            System.arraycopy(warnings, 0, CONFIDENTIAL_FILE_WARNINGS, 0, warnings.length);
        }
    }

    /**
     * 上传时Post请求中文件参数的名称。
     */
    @Keep
    public static String UPLOAD_FILE_KEY = "fileUpload";

    /**
     * 机密文档警告信息。
     */
    @Keep
    public static String[] CONFIDENTIAL_FILE_WARNINGS = {"正在打开的文档属于机密文档!"};

    /**
     * 处于编辑状态下
     */
    @Keep
    public static final String OPEN_IN_EDITOR = "EditMode";

    /**
     * 手写签名模式。
     */
    @Keep
    public static final String OPEN_IN_HAND_SIGNATURE = "EditMode2";

    /**
     * 处于展示浏览状态下
     */
    @Keep
    public static final String OPEN_IN_READ = "ReadMode";

    /**
     * 处于通常状态下
     */
    @Keep
    public static final String OPEN_IN_NORMAL = "Normal";

    /**
     * 处于只读状态下。
     */
    @Keep
    public static final String OPEN_IN_READONLY = "ReadOnly";


    @Keep
    public static final String CONFIDENTIAL_FILE_STORE = "内存数据(in-memory byte[])";

    /**
     * Rebuilds instances through the Parcel constructor. decode also passes it to ParcelableUtil
     * to restore a Params from bytes.
     */
    @Keep
    public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel source) {
            return new Params(source);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };

    /**
     * Starts as an empty list, but setAttachments stores whatever list it is given, null included.
     * The getter returns that same list object, so callers can edit it in place.
     */
    @Keep
    private List<Attachment> attachments = new ArrayList<>();

    /**
     * Same handling as attachments: the setter keeps the caller's list object, and the parcel
     * carries its items.
     */
    @Keep
    private List<BookmarkReplacement> bookmarkReplacements = new ArrayList<>();
    /**
     * 选择的要打开的文档数据源。
     */
    @Keep
    private DataType dataType;
    /**
     * 在上传完成后是否删除本地文件。
     */
    @Deprecated
    @Keep
    private boolean deleteFileAfterUploadComplete = false;
    /**
     * 文档唯一标识符。默认随机生成。
     */
    @Keep
    private String documentId;
    /**
     * 本地文件路径地址。
     */
    @Keep
    private String documentLocalAddress;
    /**
     * 远程服务器文件地址。
     */
    @Keep
    private String documentRemoteAddress;
    /**
     * 文档上传到服务器时的地址。
     */
    @Keep
    private String documentUploadAddress;

    /**
     * 文档密码。
     */
    @Keep
    private String documentPassword;
    /**
     * 文档在系统中显示的标题名称。
     */
    @Keep
    private String documentTitle;

    /**
     * 是否将文档上传至Domino服务器。
     */
    @Keep
    private boolean uploadToDominoServer = false;

    /**
     * FTP上传配置。如果该值存在，则以FTP方式上传。
     */
    @Keep
    private FTPUploadingConfig ftpUploadingConfig;
    /**
     * 文档保存格式版本。默认为<code>COMPATIBLE</code>。
     */
    @Keep
    private OfficeVersion officeVersion;
    /**
     * 原文件类型。
     */
    @Keep
    private RawFileType rawFileType;
    /**
     * 文档上传失败后的重传次数。
     */
    @Keep
    private int documentUploadFailedRetryTimes = 2;
    /**
     * 是否允许截屏。默认为允许。
     */
    @Keep
    private boolean screenshotAllowed;

    /**
     * 数字水印要显示的内容。
     */
    @Keep
    private String watermark;
    /**
     * 数字水印的颜色值。
     */
    @Keep
    private int watermarkColor;
    /**
     * 手写批注的颜色。
     */
    @Keep
    private int inkColor = Color.BLACK;
    /**
     * 手写批注的笔宽度。
     */
    @Keep
    private float inkWidth = 3.5F;
    /**
     * 文档来源类型。
     */
    @Keep
    private SourceType sourceType;
    /**
     * 文档是否需要保持原文件名称。 <code>true</code> - 文档保存时仍旧保存为原文件名称，而不是文档在浏览器中的标题。 <code>false</code> - 文档保存时仍旧保存为文档在浏览器中的标题名。
     */
    @Keep
    private boolean keepOriginalName;
    /**
     * 下载完成时的广播设置（已废弃）。
     */
    @Keep
    private int sendBroadcastOnDownloadComplete = 0;
    /**
     * 下载失败时的广播设置（已废弃）。
     */
    @Keep
    private int sendBroadcastOnDownloadFailed = 0;
    /**
     * 在文档上传发生错误后，自动重新上传文档。
     */
    @Keep
    private boolean retryOnUploadFailed = true;
    /**
     * 上传开始时的广播设置（已废弃）。
     */
    @Keep
    private int sendBroadcastOnUploadBegins = 0;

    /**
     * 上传结束时的广播设置（已废弃）。
     */
    @Keep
    private int sendBroadcastOnUploadComplete = 0;

    /**
     * 上传失败时的广播设置（已废弃）。
     */
    @Keep
    private int sendBroadcastOnUploadFailed = 0;

    /**
     * 当前处理的会话人。
     */
    @Keep
    private String sessionUser = "示例用户";

    /**
     * 当前会话签名服务的登录用户ID。
     */
    @Keep
    private String sessionSignServerLogin = "Anonymous";

    /**
     * 文档来源渠道。用来标识SDK运行在哪个工作环境下面。
     */
    @Keep
    private SourceChannel sourceChannel = SourceChannel.NATIVE;
    /**
     * 文档上传时候服务器返回的数据类型。
     */
    @Keep
    private ResponseType uploadResponseType;

    /**
     * 文档显示模式。可选值：
     * <ul>
     * <li><code>Params.OPEN_IN_NORMAL &lt;Normal&gt;</code> 普通模式，缺省值。</li>
     * <li><code>Params.OPEN_IN_EDITOR &lt;EditMode&gt;</code> 处于编辑状态下。</li>
     * <li><code>Params.OPEN_IN_HAND_SIGNATURE &lt;EditMode2&gt;</code> 手写签名模式。</li>
     * <li><code>Params.OPEN_IN_READ &lt;ReadMode&gt;</code> 处于展示浏览状态下。</li>
     * <li><code>Params.OPEN_IN_READONLY &lt;ReadOnly&gt;</code> 处于只读状态下。</li>
     * </ul>
     */
    @Keep
    private String viewMode;
    /**
     * 需要的应用程序权限。
     */
    @Keep
    private String[] requiredAppPermissions;


    /**
     * Defaults to simplified Chinese. setLocale stores only the seven accepted locales, and
     * getLocale puts the default back if the field is null.
     */
    @Keep
    private Locale mLocale;

    /**
     * Sets every default in one place, repeating several field initializers. A new instance
     * describes a LOCAL source read as a FILE, in normal view mode and COMPATIBLE format, with
     * screenshots allowed, no required permissions, simplified Chinese, and a random 18-character
     * alphanumeric document id.
     */
    public Params() {
        dataType = DataType.FILE;
        documentUploadFailedRetryTimes = 2;
        inkColor = Color.BLACK;
        inkWidth = 3.5F;
        officeVersion = OfficeVersion.COMPATIBLE;
        rawFileType = RawFileType.UNKNOWN;
        retryOnUploadFailed = true;
        sendBroadcastOnDownloadComplete = 0;
        sendBroadcastOnDownloadFailed = 0;
        sendBroadcastOnUploadBegins = 0;
        sendBroadcastOnUploadComplete = 0;
        sendBroadcastOnUploadFailed = 0;
        sourceChannel = SourceChannel.NATIVE;
        sourceType = SourceType.LOCAL;
        uploadResponseType = ResponseType.TEXT;
        uploadToDominoServer = false;
        viewMode = OPEN_IN_NORMAL;

        screenshotAllowed = true;


        // An empty array rather than null, so getRequiredAppPermissions returns a real array
        // before any permission has been added.
        requiredAppPermissions = new String[0];
        mLocale = Locale.SIMPLIFIED_CHINESE;
        // 随机生成一个DOCUMENT_ID作为标识。
        this.documentId = RandomStringUtils.randomAlphanumeric(18);
    }

    /**
     * 以指定的文档来源类型构造 Params 实例。
     *
     * @param sourceType 文档来源类型，不能为空
     */
    @Keep
    public Params(SourceType sourceType) {
        // The default constructor runs first, so a null source type throws only after all defaults
        // are in place, and the exception discards the object.
        this();
        if (sourceType != null) {
            this.sourceType = sourceType;
            return;
        }
        throw new RuntimeException("invalid Source Type: null");
    }

    /**
     * 以指定的文档来源类型和文档格式版本构造 Params 实例。
     *
     * @param sourceType 文档来源类型，不能为空
     * @param version    文档格式版本，为空时使用默认值
     */
    @Keep
    public Params(SourceType sourceType, OfficeVersion version) {
        // A null version keeps the COMPATIBLE default from this(), while a null source type throws
        // RuntimeException.
        this();
        if (sourceType != null) {
            if (version != null)
                this.officeVersion = version;
            this.sourceType = sourceType;
            return;
        }
        throw new RuntimeException("invalid Source Type: null");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change on one side must
     * be mirrored on the other, or every later field is read from the wrong bytes. Field
     * initializers still run first, but each value is then replaced from the parcel.
     */
    protected Params(Parcel in) {
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        bookmarkReplacements = in.createTypedArrayList(BookmarkReplacement.CREATOR);
        int tmpDataType = in.readInt();
        // -1 marks a null enum and any other value is an ordinal. Inserting or reordering
        // constants in DataType would therefore decode older data into a different constant, or
        // into an index out of range.
        this.dataType = tmpDataType == -1 ? null : DataType.values()[tmpDataType];
        this.deleteFileAfterUploadComplete = in.readByte() != 0;
        this.documentId = in.readString();
        this.documentLocalAddress = in.readString();
        this.documentPassword = in.readString();
        this.documentRemoteAddress = in.readString();
        this.documentTitle = in.readString();
        this.documentUploadAddress = in.readString();
        this.documentUploadFailedRetryTimes = in.readInt();
        // Uses the config class's own class loader to restore the nested Parcelable. The value is
        // null when no FTP config was set before writing.
        this.ftpUploadingConfig = in.readParcelable(FTPUploadingConfig.class.getClassLoader());
        this.inkColor = in.readInt();
        this.inkWidth = in.readFloat();
        this.keepOriginalName = in.readByte() != 0;
        int tmpOfficeVersion = in.readInt();
        this.officeVersion = tmpOfficeVersion == -1 ? null : OfficeVersion.values()[tmpOfficeVersion];
        int tmpRawFileType = in.readInt();
        this.rawFileType = tmpRawFileType == -1 ? null : RawFileType.values()[tmpRawFileType];
        this.retryOnUploadFailed = in.readByte() != 0;
        this.sendBroadcastOnDownloadComplete = in.readInt();
        this.sendBroadcastOnDownloadFailed = in.readInt();
        this.sendBroadcastOnUploadBegins = in.readInt();
        this.sendBroadcastOnUploadComplete = in.readInt();
        this.sendBroadcastOnUploadFailed = in.readInt();
        this.sessionUser = in.readString();
        this.sessionSignServerLogin = in.readString();
        int tmpSourceChannel = in.readInt();
        this.sourceChannel = tmpSourceChannel == -1 ? null : SourceChannel.values()[tmpSourceChannel];
        int tmpSourceType = in.readInt();
        // Restores SourceType by ordinal, not by its mID, matching how the writer stored it.
        this.sourceType = tmpSourceType == -1 ? null : SourceType.values()[tmpSourceType];
        int tmpUploadResponseType = in.readInt();
        this.uploadResponseType = tmpUploadResponseType == -1 ? null : ResponseType.values()[tmpUploadResponseType];
        this.uploadToDominoServer = in.readByte() != 0;
        this.viewMode = in.readString();
        this.watermark = in.readString();
        this.watermarkColor = in.readInt();

        // The screenshot flag, the permissions and the locale sit at the end of the parcel. The
        // locale comes back through Java serialization and may be null, which getLocale later
        // replaces.
        screenshotAllowed = in.readByte() != 0;
        requiredAppPermissions = in.createStringArray();
        mLocale = (Locale) in.readSerializable();
    }


    /**
     * 构建文档上传地址。FTP上传时返回FTP服务器地址描述。
     */
    public String buildUploadAddress() {
        if (this.isUploadToFTPServer()) {
            return "ftp://" + this.ftpUploadingConfig.getServerAddress() + ":" + this.ftpUploadingConfig.getServerPort()
                    + " " + this.ftpUploadingConfig.getServerFolder();
        } else {
            return documentUploadAddress;
        }
    }

    @Keep
    public Params decode(String info) {
        try {
            // Does not use or change this instance. The text is Base64-decoded into parcel bytes
            // and rebuilt through CREATOR into a new Params. An IOException is printed and turned
            // into a null return, so callers must check for null.
            return ParcelableUtil.unmarshall(Base64.decode(info), Params.CREATOR);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Keep
    public String encodeToString() {
        // Marshals this object through writeToParcel and Base64-encodes the bytes; decode reverses
        // the steps. The bytes use the parcel layout with enum ordinals, so a string can only be
        // read by code with the same field order and the same enum constants.
        return Base64.encodeBytes(ParcelableUtil.marshall(this));
    }

    @Keep
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @Keep
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @Keep
    public List<BookmarkReplacement> getBookmarkReplacements() {
        return bookmarkReplacements;
    }

    /**
     * 书签替换列表。
     */
    @Keep
    public void setBookmarkReplacements(List<BookmarkReplacement> bookmarkReplacements) {
        this.bookmarkReplacements = bookmarkReplacements;
    }

    /**
     * 选择的要打开的文档数据的来源与方式。默认为<code>DataType.FILE</code>。
     */
    @Keep
    public DataType getDataType() {
        // A null field, as decoded from a parcel that held -1, is replaced by FILE and kept, so
        // this getter never returns null.
        if (dataType == null) {
            dataType = DataType.FILE;
        }
        return dataType;
    }

    @Keep
    public void setDataType(DataType dataType) {
        // null is stored as FILE, which keeps the field non-null whenever it is set through here.
        if (dataType == null) {
            dataType = DataType.FILE;
        }
        this.dataType = dataType;
    }

    @Keep
    public String getDocumentId() {
        return documentId;
    }

    /**
     * Replaces the random id made by the constructor; null or blank values are stored as given.
     */
    @Keep
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * 文档在本地的存储路径。
     */
    @Keep
    public String getDocumentLocalAddress() {
        return documentLocalAddress;
    }

    @Keep
    public void setDocumentLocalAddress(String address) {
        this.documentLocalAddress = address;
    }


    @Keep
    public String getDocumentPassword() {
        return documentPassword;
    }

    @Keep
    public void setDocumentPassword(String documentPassword) {
        this.documentPassword = documentPassword;
    }

    /**
     * 文档远程服务器地址。
     */
    @Keep
    public String getDocumentRemoteAddress() {
        return documentRemoteAddress;
    }

    @Keep
    public void setDocumentRemoteAddress(String address) {
        this.documentRemoteAddress = address;
    }

    @Keep
    public String getDocumentTitle() {
        return documentTitle;
    }

    @Keep
    public void setDocumentTitle(String title) {
        this.documentTitle = title;
    }

    /**
     * 文档上传到服务器的地址。
     */
    @Keep
    public String getDocumentUploadAddress() {
        return documentUploadAddress;
    }

    @Keep
    public void setDocumentUploadAddress(String documentUploadAddress) {
        this.documentUploadAddress = documentUploadAddress;
    }

    /**
     * 文档上传失败后的重传次数。自动重传已经作为默认行为加入到SDK中。
     */
    @Keep
    public int getDocumentUploadFailedRetryTimes() {
        // Each read logs the deprecation note at debug level, then returns the stored count, which
        // is 2 by default.
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        return documentUploadFailedRetryTimes;
    }

    /**
     * 设置文档上传失败后的重传次数。自动重传已经作为默认行为加入到SDK中。
     */
    @Keep
    public void setDocumentUploadFailedRetryTimes(int retry) {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        // The count is stored without a range check and still travels through the parcel.
        documentUploadFailedRetryTimes = retry;
    }

    @Keep
    public FTPUploadingConfig getFtpUploadingConfig() {
        return ftpUploadingConfig;
    }

    /**
     * 设置FTP上传配置。如果该值存在，则以FTP方式上传。
     */
    @Keep
    public void setFtpUploadingConfig(FTPUploadingConfig ftpUploadingConfig) {
        // A non-null config switches isUploadToFTPServer and buildUploadAddress to FTP; null
        // switches them back to documentUploadAddress.
        this.ftpUploadingConfig = ftpUploadingConfig;
    }

    @Keep
    public int getInkColor() {
        return inkColor;
    }

    @Keep
    public void setInkColor(int inkColor) {
        // A packed colour int in the android.graphics.Color format; the default is Color.BLACK.
        this.inkColor = inkColor;
    }

    @Keep
    public float getInkWidth() {
        return inkWidth;
    }

    @Keep
    public void setInkWidth(float inkWidth) {
        // Stroke width for handwritten ink; the default is 3.5, and no range check is made.
        this.inkWidth = inkWidth;
    }

    @Keep
    public OfficeVersion getOfficeVersion() {
        return officeVersion;
    }

    @Keep
    public void setOfficeVersion(OfficeVersion officeVersion) {
        // Unlike setDataType, null is stored as given. getOfficeVersion then returns null, and the
        // parcel writes it as -1.
        this.officeVersion = officeVersion;
    }

    /**
     * 原文件类型。
     */
    @Keep
    public RawFileType getRawFileType() {
        return rawFileType;
    }

    @Keep
    public void setRawFileType(RawFileType rawFileType) {
        // null is stored as given and travels through the parcel as -1, so readers of
        // getRawFileType must allow for it.
        this.rawFileType = rawFileType;
    }

    @Keep
    public int getSendBroadcastOnDownloadComplete() {
        return sendBroadcastOnDownloadComplete;
    }

    /**
     * 下载完成时的广播设置。
     *
     * @deprecated 下载广播已经作为默认行为加入到SDK中。
     */
    @Keep
    @Deprecated
    public void setSendBroadcastOnDownloadComplete(int sendBroadcastOnDownloadComplete) {
        // Logs the deprecation note, then still stores the value, so it is carried through the
        // parcel like any other field.
        deprecated("下载广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnDownloadComplete = sendBroadcastOnDownloadComplete;
    }

    @Keep
    public int getSendBroadcastOnDownloadFailed() {
        return sendBroadcastOnDownloadFailed;
    }

    /**
     * 下载失败时的广播设置。
     *
     * @deprecated 下载广播已经作为默认行为加入到SDK中。
     */
    @Keep
    @Deprecated
    public void setSendBroadcastOnDownloadFailed(int sendBroadcastOnDownloadFailed) {
        deprecated("下载广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnDownloadFailed = sendBroadcastOnDownloadFailed;
    }

    @Keep
    public int getSendBroadcastOnUploadBegins() {
        return sendBroadcastOnUploadBegins;
    }

    /**
     * 上传开始时的广播设置。
     *
     * @deprecated 上传广播已经作为默认行为加入到SDK中。
     */
    @Keep
    @Deprecated
    public void setSendBroadcastOnUploadBegins(int sendBroadcastOnUploadBegins) {
        deprecated("上传广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnUploadBegins = sendBroadcastOnUploadBegins;
    }

    @Keep
    public int getSendBroadcastOnUploadComplete() {
        return sendBroadcastOnUploadComplete;
    }

    /**
     * 上传结束时的广播设置。
     *
     * @deprecated 上传广播已经作为默认行为加入到SDK中。
     */
    @Deprecated
    public void setSendBroadcastOnUploadComplete(int sendBroadcastOnUploadComplete) {
        // Same pattern as the other broadcast setters: log first, then keep the value for the
        // parcel.
        deprecated("上传广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnUploadComplete = sendBroadcastOnUploadComplete;
    }

    @Keep
    public int getSendBroadcastOnUploadFailed() {
        return sendBroadcastOnUploadFailed;
    }

    /**
     * 上传失败时的广播设置。
     *
     * @deprecated 上传广播已经作为默认行为加入到SDK中。
     */
    @Keep
    @Deprecated
    public void setSendBroadcastOnUploadFailed(int sendBroadcastOnUploadFailed) {
        deprecated("上传广播已经作为默认行为加入到SDK中。");
        this.sendBroadcastOnUploadFailed = sendBroadcastOnUploadFailed;
    }

    /**
     * 当前处理的会话人。
     */
    @Keep
    public String getSessionUser() {
        return sessionUser;
    }

    /**
     * 当前会话处理人信息。
     */
    @Keep
    public void setSessionUser(String sessionUser) {
        // Overrides the built-in placeholder user name. null is accepted and written to the parcel
        // as a null string.
        this.sessionUser = sessionUser;
    }

    /**
     * 当前会话签名服务的登录用户ID。
     */
    @Keep
    public String getSessionSignServerLogin() {
        return sessionSignServerLogin;
    }

    /**
     * 当前会话签名服务的登录用户ID。
     */
    @Keep
    public void setSessionSignServerLogin(String sessionSignServerLogin) {
        // The default is "Anonymous" until this is called.
        this.sessionSignServerLogin = sessionSignServerLogin;
    }

    /**
     * 文档来源渠道。用来标识SDK运行在哪个工作环境下面。
     */
    @Keep
    public SourceChannel getSourceChannel() {
        return sourceChannel;
    }

    /**
     * 文档来源渠道。用来标识SDK运行在哪个工作环境下面。
     */
    @Keep
    public void setSourceChannel(SourceChannel sourceChannel) {
        // null is stored as given; no fallback to the NATIVE default is applied here.
        this.sourceChannel = sourceChannel;
    }

    /**
     * 文档来源类型。
     */
    @Keep
    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * 设置文档来源类型。
     */
    @Keep
    public void setSourceType(SourceType sourceType) {
        // Unlike the SourceType constructors, this setter accepts null without throwing.
        this.sourceType = sourceType;
    }

    /**
     * 文档上传时候服务器返回的数据类型。
     */
    @Keep
    public ResponseType getUploadResponseType() {
        return uploadResponseType;
    }

    /**
     * 文档上传时候服务器返回的数据类型。
     */
    @Keep
    public void setUploadResponseType(ResponseType uploadResponseType) {
        // The default set by the constructor is ResponseType.TEXT; null is stored as given and
        // written as -1.
        this.uploadResponseType = uploadResponseType;
    }

    @Keep
    public String getViewMode() {
        return viewMode;
    }

    @Keep
    public void setViewMode(String viewMode) {
        // Any string is accepted. The OPEN_IN_* constants are the values listed for this field,
        // with OPEN_IN_NORMAL as the default.
        this.viewMode = viewMode;
    }

    /**
     * 数字水印文字。
     */
    @Keep
    public String getWatermark() {
        return watermark;
    }

    @Keep
    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * 数字水印的颜色值。
     */
    @Keep
    public int getWatermarkColor() {
        return watermarkColor;
    }

    @Keep
    public void setWatermarkColor(int color) {
        // No default is assigned, so the value stays 0 until it is set.
        this.watermarkColor = color;
    }

    /**
     * 打开的是否是机密文档且仅存在内存中。
     *
     * @return 数据类型为 STREAM 或 ENCRYPTED_STREAM 时为 true。
     */
    @Keep
    public boolean isConfidentialDocumentAndOffDisk() {
        // Reads the field directly, so a null dataType counts as false here rather than as the
        // FILE that getDataType would report.
        return (dataType == DataType.STREAM || dataType == DataType.ENCRYPTED_STREAM);
    }

    /**
     * 上传完成后是否删除本地文件。
     *
     * @deprecated 删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。
     */
    @Deprecated
    @Keep
    public boolean isDeleteFileAfterUploadComplete() {
        // Logs the note on every read before returning the flag.
        deprecated("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        return deleteFileAfterUploadComplete;
    }

    /**
     * 设置上传完成后是否删除本地文件。
     *
     * @deprecated 删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。
     */
    @Deprecated
    @Keep
    public void setDeleteFileAfterUploadComplete(boolean deleteFileAfterUploadComplete) {
        // The value is stored first and the note logged afterwards, so the setting takes effect
        // either way.
        this.deleteFileAfterUploadComplete = deleteFileAfterUploadComplete;
        deprecated("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
    }

    /**
     * 判断打开的是否是加密文档。
     */
    @Keep
    public boolean isEncryptedFile() {
        // Only ENCRYPTED_FILE counts. ENCRYPTED_STREAM returns false here and is covered by
        // isConfidentialDocumentAndOffDisk instead.
        return dataType == DataType.ENCRYPTED_FILE;
    }

    /**
     * 文档保存时是否保持原文件名称。
     */
    @Keep
    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    /**
     * 设置文档保存时是否保持原文件名称。
     *
     * @param keepOriginalName 是否保持原文件名称。
     */
    @Keep
    public void setKeepOriginalName(boolean keepOriginalName) {
        this.keepOriginalName = keepOriginalName;
    }

    /**
     * 文档上传发生错误后是否重新上传。自动重传已经作为默认行为加入到SDK中。
     */
    @Keep
    public boolean isRetryOnUploadFailed() {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        return retryOnUploadFailed;
    }

    /**
     * 设置文档上传发生错误后是否重新上传。自动重传已经作为默认行为加入到SDK中。
     *
     * @param retryOnUploadFailed 是否重新上传。
     */
    @Keep
    public void setRetryOnUploadFailed(boolean retryOnUploadFailed) {
        deprecated("自动重传已经作为默认行为加入到SDK中。");
        this.retryOnUploadFailed = retryOnUploadFailed;
    }

    /**
     * 是否将文档上传至Domino服务器。
     */
    @Keep
    public boolean isUploadToDominoServer() {
        return uploadToDominoServer;
    }

    /**
     * 设置是否将文档上传至Domino服务器。
     */
    @Keep
    public void setUploadToDominoServer(boolean uploadToDominoServer) {
        this.uploadToDominoServer = uploadToDominoServer;
    }

    @Keep
    public boolean isUploadToFTPServer() {
        // FTP mode follows from the presence of a config alone; there is no separate flag, so FTP
        // mode cannot be on without server details.
        return ftpUploadingConfig != null;
    }

    @Keep
    public boolean isScreenshotAllowed() {
        // True by default from the constructor, and carried through the parcel as a single byte.
        return screenshotAllowed;
    }

    @Keep
    public void setScreenshotAllowed(boolean allowed) {
        screenshotAllowed = allowed;
    }

    @Keep
    public String[] getRequiredAppPermissions() {
        // Returns the stored array itself, so edits made by the caller change this object's list.
        return requiredAppPermissions;
    }

    /**
     * 设置需要的应用程序权限，并逐一请求这些权限。空值或空数组将被忽略。
     */
    @Keep
    public void setRequiredAppPermissions(String[] permissions) {
        // Null or empty input leaves the current list untouched. Otherwise the caller's array
        // replaces the list outright, dropping permissions added earlier, and each entry is
        // requested at once through the PermissionRequirement singleton, duplicates included.
        if (permissions != null && permissions.length > 0) {
            this.requiredAppPermissions = permissions;
            for (String permission : permissions) {
                PermissionRequirement.getInstance().requestPermission(permission);
            }
        }
    }

    /**
     * 添加一个需要的应用程序权限。
     */
    @Keep
    public void addRequiredAppPermission(String permission) {
        // Null or blank names are ignored without changing the list.
        if (permission == null || permission.trim().length() <= 0) {
            return;
        }
        // The array grows by one on each call through a copy. There is no duplicate check, so
        // adding CAMERA to [CAMERA] stores two entries and requests the permission a second time.
        if (requiredAppPermissions == null || requiredAppPermissions.length == 0) {
            requiredAppPermissions = new String[]{permission};
        } else {
            String[] temp = new String[requiredAppPermissions.length + 1];
            System.arraycopy(requiredAppPermissions, 0, temp, 0, requiredAppPermissions.length);
            temp[temp.length - 1] = permission;
            requiredAppPermissions = temp;
        }
        // The request is made as soon as the permission is added, not when a document is opened.
        PermissionRequirement.getInstance().requestPermission(permission);
    }

    /**
     * 获取当前的语言区域。
     */
    @Keep
    public Locale getLocale() {
        // Puts the simplified Chinese default back if a decoded parcel left the field null.
        if (mLocale == null) {
            mLocale = Locale.SIMPLIFIED_CHINESE;
        }
        return mLocale;
    }

    /**
     * 设置语言区域，若不设置，默认为简体中文。不支持的区域将被忽略。
     *
     * @param locale 指定的语言区域。
     */
    @Keep
    public void setLocale(Locale locale) {
        if (locale != null) {
            // Matching uses Locale.equals, so language and country must both match: ENGLISH and US
            // pass, but en_AU or a bare "zh" locale are rejected. A rejected locale is logged as
            // an error and leaves the current locale unchanged; null is ignored without logging.
            if (Locale.SIMPLIFIED_CHINESE.equals(locale) ||
                    Locale.TRADITIONAL_CHINESE.equals(locale) ||
                    Locale.ENGLISH.equals(locale) ||
                    Locale.UK.equals(locale) ||
                    Locale.US.equals(locale) ||
                    Locale.CANADA.equals(locale) ||
                    Locale.JAPANESE.equals(locale)) {
                mLocale = locale;
            } else {
                RhLogger.e("不支持的区域和语言: " + locale.getDisplayName());
            }
        }
    }

    /**
     * 输出弃用提示。
     */
    private void deprecated(String message) {
        // Writes a debug-level log only. Nothing is thrown, so deprecated members keep working.
        RhLogger.d(message);
    }

    @Override
    @Keep
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    @Keep
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the Parcel constructor; keep the two in
        // step, field by field.
        dest.writeTypedList(this.attachments);
        dest.writeTypedList(this.bookmarkReplacements);
        // Each nullable enum is written as its ordinal, or as -1 for null, which the reader turns
        // back into null.
        dest.writeInt(this.dataType == null ? -1 : this.dataType.ordinal());
        dest.writeByte(this.deleteFileAfterUploadComplete ? (byte) 1 : (byte) 0);
        dest.writeString(this.documentId);
        dest.writeString(this.documentLocalAddress);
        dest.writeString(this.documentPassword);
        dest.writeString(this.documentRemoteAddress);
        dest.writeString(this.documentTitle);
        dest.writeString(this.documentUploadAddress);
        dest.writeInt(this.documentUploadFailedRetryTimes);
        // flags is passed on unchanged to the nested FTP config.
        dest.writeParcelable(this.ftpUploadingConfig, flags);
        dest.writeInt(this.inkColor);
        dest.writeFloat(this.inkWidth);
        dest.writeByte(this.keepOriginalName ? (byte) 1 : (byte) 0);
        dest.writeInt(this.officeVersion == null ? -1 : this.officeVersion.ordinal());
        dest.writeInt(this.rawFileType == null ? -1 : this.rawFileType.ordinal());
        dest.writeByte(this.retryOnUploadFailed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sendBroadcastOnDownloadComplete);
        dest.writeInt(this.sendBroadcastOnDownloadFailed);
        dest.writeInt(this.sendBroadcastOnUploadBegins);
        dest.writeInt(this.sendBroadcastOnUploadComplete);
        dest.writeInt(this.sendBroadcastOnUploadFailed);
        dest.writeString(this.sessionUser);
        dest.writeString(this.sessionSignServerLogin);
        dest.writeInt(this.sourceChannel == null ? -1 : this.sourceChannel.ordinal());
        dest.writeInt(this.sourceType == null ? -1 : this.sourceType.ordinal());
        dest.writeInt(this.uploadResponseType == null ? -1 : this.uploadResponseType.ordinal());
        dest.writeByte(this.uploadToDominoServer ? (byte) 1 : (byte) 0);
        dest.writeString(this.viewMode);
        dest.writeString(this.watermark);
        dest.writeInt(this.watermarkColor);

        dest.writeByte(this.screenshotAllowed ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.requiredAppPermissions);
        // The locale goes last through Java serialization; a null locale is written as well and
        // read back as null.
        dest.writeSerializable(mLocale);
    }
}
