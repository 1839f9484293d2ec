/*
 * Defines the string vocabulary of an in-app event system for a document viewer: event names
 * (mostly EVENT_NAME_PREFIX plus a suffix), data keys (mostly plain strings), context names, and
 * per-context lists of accepted event names. The intent and of helpers turn a context name into an
 * Intent action of the form context + ".events.internal". A blank context falls back to the global
 * action from all. No mutable state is kept beyond the static collections, which are built once
 * during class initialization in declaration order.
 */
package com.evtania.app.pdf.viewer;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Holds only static members, so every constant and helper is reached through the class name; the
 * implicit public constructor produces an object with no fields of its own.
 */
public class RhPDFEvents {
    public static final String INTERNAL_EVENT_NAME_PREFIX = "events.prefix";
    public static final String GLOBAL_EVENTS_PREFIX = "all";
    /**
     * Suffix that of and all append after a dot to form every action string, so changing it
     * changes every action those helpers return, for example all() gives "all.events.internal".
     */
    public static final String INTERNAL_EVENT = "events.internal";
    /**
     * Evaluates to "InternalEvent.", and each name built as EVENT_NAME_PREFIX plus a literal is a
     * compile-time constant expression. Java inlines such constants into the classes that read
     * them, so changing a value here needs those classes recompiled as well.
     */
    public static final String EVENT_NAME_PREFIX = "InternalEvent.";
    /**
     * Evaluates to "InternalEvent.All". Passed to of, it yields
     * "InternalEvent.All.events.internal", which is a different string from the
     * "all.events.internal" that all() returns.
     */
    public static final String EVENT_All_CONTEXT = EVENT_NAME_PREFIX + "All";
    /**
     * Plain key names with no prefix. Further down, a few keys such as
     * EVENT_PAGE_FREEDRAW_TOOL_KEY and EVENT_PAGE_INDEX are built with EVENT_NAME_PREFIX and so do
     * start with "InternalEvent.".
     */
    public static final String EVENT_NAME_KEY = "EventName";
    public static final String EVENT_CONTEXT_KEY = "ContextName";
    public static final String EVENT_DATA_KEY = "EventData";

    public static final String EVENT_MESSAGE_DATA = "MessageText";
    public static final String EVENT_PROGRESSIVE_DATA = "Progressive";
    public static final String EVENT_THROWABLE_DATA = "Throwable";
    public static final String EVENT_FIT_PAGE_SIZE = "FitPageSize";
    public static final String EVENT_CONTENT_MODIFIED = "ContentModified";
    public static final String EVENT_DOCUMENT_TYPE = "DocumentType";
    public static final String EVENT_DOCUMENT_ENCRYPTED = "DocumentEncrypted";
    public static final String EVENT_DOCUMENT_URL = "DocumentURL";
    public static final String EVENT_DOCUMENT_FILE = "DocumentFile";
    public static final String EVENT_BOOL_VALUE = "EvtBoolValue";
    public static final String EVENT_STATUS_CODE = "StatusCode";

    public static final String EVENT_SESSION_DATA = "SessionId";
    public static final String EVENT_FILE_RELOAD = "ReloadFile";
    public static final String EVENT_FILE_RELOAD_PENDING = "ReloadFilePending";
    public static final String EVENT_PARAMS_DATA = "Params";

    /**
     * The event name "InternalEvent.TrimMemory" is followed by its unprefixed key "TrimLevel", the
     * name-then-key pairing that most page events below also use.
     */
    public static final String EVENT_TRIM_MEM = EVENT_NAME_PREFIX + "TrimMemory";
    public static final String EVENT_TRIM_MEM_LEVEL = "TrimLevel";

    public static final String EVENT_PAGE_CLICKED = EVENT_NAME_PREFIX + "PageClicked";
    public static final String EVENT_PAGE_CLICKED_KEY = "PageClicked";
    public static final String EVENT_PAGE_LONG_PRESSED = EVENT_NAME_PREFIX + "PageLongPressed";
    public static final String EVENT_PAGE_LONG_PRESSED_KEY = "PageLongPressed";
    public static final String EVENT_PAGE_FREEDRAW_COLOR_CHANGED = EVENT_NAME_PREFIX + "PageFreeDrawColor";
    public static final String EVENT_PAGE_FREEDRAW_COLOR_KEY = "PageFreeDrawColor";
    public static final String EVENT_PAGE_FREEDRAW_TOOL_CHANGED = EVENT_NAME_PREFIX + "PageFreeDrawToolChanged";
    /**
     * Unlike the neighbouring free-draw keys, this key includes the prefix, giving
     * "InternalEvent.PageFreeDrawTool". A lookup must use this constant rather than the bare
     * suffix.
     */
    public static final String EVENT_PAGE_FREEDRAW_TOOL_KEY = EVENT_NAME_PREFIX + "PageFreeDrawTool";
    public static final String EVENT_PAGE_FREEDRAW_WIDTH_CHANGED = EVENT_NAME_PREFIX + "PageFreeDrawWidth";
    public static final String EVENT_PAGE_FREEDRAW_WIDTH_KEY = "PageFreeDrawWidth";
    /**
     * These two literals equal EVENT_NAME_PREFIX plus their suffix, so they compare equal to
     * concatenated names. If the prefix value is ever changed, these two strings will not change
     * with it.
     */
    public static final String EVENT_PAGE_FREEDRAW_ERASER_STATE_CHANGED ="InternalEvent.PageFreeDrawEraserStateChanged";
    public static final String EVENT_PAGE_FREEDRAW_ERASER_STATE_OVERRIDE = "InternalEvent.PageFreeDrawEraserStateOverride";

    public static final String EVENT_PAGE_FREEDRAW_ERASER_STATE_KEY = "PageFreeDrawEraserState";
    public static final String EVENT_PAGE_PAN_CHANGED = EVENT_NAME_PREFIX + "PagePanSet";
    public static final String EVENT_PAGE_PAN_KEY = "PagePanMode";

    public static final String EVENT_PAGE_ROTATION_CHANGED = EVENT_NAME_PREFIX + "PageRotationSet";
    public static final String EVENT_PAGE_ROTATION_KEY = "PageRotationValue";

    public static final String EVENT_PAGE_SCALE_CHANGED = EVENT_NAME_PREFIX + "PageScaleSet";
    public static final String EVENT_PAGE_SCALE_KEY = "PageScaleValue";

    public static final String EVENT_PAGE_SCROLL_TO = EVENT_NAME_PREFIX + "PageScrollToPage";
    public static final String EVENT_PAGE_SCROLL_TO_KEY = "PageScrollToPage";
    public static final String EVENT_PAGE_VIEW_TYPE_CHANGED = EVENT_NAME_PREFIX + "PageViewTypeSet";
    public static final String EVENT_PAGE_VIEW_TYPE_RESET = EVENT_NAME_PREFIX + "PageViewTypeReset";
    public static final String EVENT_PAGE_VIEW_TYPE_KEY = "PageViewTypeName";
    /**
     * The name and the key on the next line share the exact value "PageToolTypeChanged" with no
     * prefix, so any equals comparison treats them as the same string.
     */
    public static final String EVENT_PAGE_TOOL_TYPE_CHANGED = "PageToolTypeChanged";
    public static final String EVENT_PAGE_TOOL_TYPE_KEY = "PageToolTypeChanged";

    public static final String EVENT_PAGE_TOOL_STYLUS_STATE = "PageToolStylusState";
    public static final String EVENT_PAGE_TOOL_STYLUS_ACTIVATED = "PageToolStylusActivated";

    public static final String EVENT_VIEW_SOURCE = "EventSourceId";

    public static final String EVENT_PDV_TAB_CHANGED = EVENT_NAME_PREFIX + "PDFViewerNavTabChanged";
    public static final String EVENT_PDV_TAB_SOURCE = "PDFViewerNavTabSource";
    public static final String EVENT_PDV_TAB_MODIFIER_ID = "PDFViewerNavTabModifier";

    public static final String EVENT_PAGE_MARKUP_REQUEST = "PageMarkupRequest";
    public static final String EVENT_PAGE_MARKUP_DATA = "PageMarkupData";

    public static final String EVENT_PAGE_PATCH_RENDERED = EVENT_NAME_PREFIX + "PagePatchRendered";
    /**
     * Built with the prefix, giving "InternalEvent.PageIndex", unlike most keys in this class.
     */
    public static final String EVENT_PAGE_INDEX = EVENT_NAME_PREFIX + "PageIndex";

    public static final String EVENT_PAGE_READY = EVENT_NAME_PREFIX + "PageReady";
    public static final String EVENT_PAGE_INVALIDATE = EVENT_NAME_PREFIX + "PageInvalidate";

    public static final String EVENT_PAGE_LOADED = EVENT_NAME_PREFIX + "PageLoaded";
    public static final String EVENT_PAGE_RENDERED = EVENT_NAME_PREFIX + "PageRendered";
    public static final String EVENT_PAGE_ON_SIGHT = EVENT_NAME_PREFIX + "PageOnSight";

    public static final String EVENT_PAGE_THUMBNAIL_RENDERED = EVENT_NAME_PREFIX + "PageThumbnailRendered";
    public static final String EVENT_PAGE_THUMBNAIL_ATTACHED = EVENT_NAME_PREFIX + "PageThumbnailAttached";
    public static final String EVENT_PAGE_REDRAW = EVENT_NAME_PREFIX + "PageRedraw";
    public static final String EVENT_PAGE_CACHE_DROPPED = EVENT_NAME_PREFIX + "PageCacheDropped";

    /**
     * Item and option keys are plain strings, while the two action names below spell out
     * "InternalEvent." literally and therefore match the prefixed form.
     */
    public static final String EVENT_USER_DEFINED_NAV_BUTTON_ITEM = "NavButton";
    public static final String EVENT_USER_DEFINED_NAV_BUTTON_OPTION = "NavButtonOption";
    public static final String EVENT_USER_DEFINED_NAV_BUTTON_ACTION = "InternalEvent.NavButtonAction";
    public static final String EVENT_USER_DEFINED_NAV_BUTTON_OPTION_ACTION = "InternalEvent.NavButtonOptionAction";

    public static final String EVENT_STAMP_V8_ITEM_KEY = "V8StampDataKey";
    public static final String EVENT_STAMP_V8_ITEM_CLICKED = EVENT_NAME_PREFIX + "V8StampClicked";

    public static final String EVENT_STAMP_CREATED = EVENT_NAME_PREFIX + "StampAdd";
    public static final String EVENT_STAMP_DELETE = EVENT_NAME_PREFIX + "StampDelete";
    public static final String EVENT_STAMP_MOD = EVENT_NAME_PREFIX + "StampMode";
    public static final String EVENT_STAMP_MOD_PASSWORD_KEY = "StampNewPassword";
    public static final String EVENT_STAMP_DATA = "StampData";
    public static final String EVENT_STAMP_ID = "StampId";
    public static final String EVENT_STAMP_KEY = "StampKey";

    public static final String EVENT_DIGITAL_SIGNATURE_ITEM_KEY = "DigitalSignatureKey";
    public static final String EVENT_DIGITAL_SIGNATURE_ITEM_CLICKED = EVENT_NAME_PREFIX + "DigitalSignatureClicked";
    public static final String EVENT_DIGITAL_SIGNATURE_ITEM_LOAD = "DigitalSignatureLoad";

    public static final String EVENT_DIGITAL_SIGNATURE_ITEM_VERIFIED = "DigitalSignatureVerified";

    public static final String EVENT_DOCUMENT_CLOSED = EVENT_NAME_PREFIX + "DocumentClosed";//该事件表示pdf文档被关闭，如需关闭当前pdf看图可发送EVENT_CLOSE_PDF_VIEWER事件。
    public static final String EVENT_CLOSE_PDF_VIEWER = EVENT_NAME_PREFIX + "CloseViewer";

    /**
     * Context names, each a valid argument to of. For example, EVENT_PDF_CONTEXT is
     * "InternalEvent.PDF" and maps to the action "InternalEvent.PDF.events.internal".
     */
    public static final String EVENT_PDF_CONTEXT = EVENT_NAME_PREFIX + "PDF";
    public static final String EVENT_WPS_CONTEXT = EVENT_NAME_PREFIX + "WPS";
    public static final String EVENT_WPS_APP_DOWNLOAD_CONTEXT = EVENT_NAME_PREFIX + "WPSDownload";

    public static final String EVENT_ASSISTIVE_MENU_CREATE_REQUEST = EVENT_NAME_PREFIX + "PDFAssistiveMenuCreateRequest";
    public static final String EVENT_ASSISTIVE_MENU_CREATE_RESPONSE = EVENT_NAME_PREFIX + "PDFAssistiveMenuCreateResponse";
    public static final String EVENT_ASSISTIVE_MENU_ITEM_CLICKED = EVENT_NAME_PREFIX + "PDFAssistiveMenuItemClicked";
    public static final String EVENT_ASSISTIVE_MENU_SOURCE_INVALIDATE = EVENT_NAME_PREFIX + "PDFAssistiveMenuSourceInvalidate";

    public static final String EVENT_PDF_FILE_ON_OPEN = EVENT_NAME_PREFIX + "PDFOnOpenEvent";
    public static final String EVENT_PDF_FILE_OPENED = EVENT_NAME_PREFIX + "PDFOpenedEvent";
    public static final String EVENT_PDF_FILE_OPEN_FAILED = EVENT_NAME_PREFIX + "PDFOpenFailedEvent";
    public static final String EVENT_PDF_FILE_SAVED = EVENT_NAME_PREFIX + "PDFSavedEvent";
    public static final String EVENT_PDF_FILE_SAVE_FAILED = EVENT_NAME_PREFIX + "PDFSaveFailedEvent";
    public static final String EVENT_PDF_FILE_CLOSED = EVENT_NAME_PREFIX + "PDFClosedEvent";

    public static final String EVENT_WPS_FILE_SAVED = EVENT_NAME_PREFIX + "WPSOnSaveEvent";
    public static final String EVENT_WPS_FILE_CLOSED = EVENT_NAME_PREFIX + "WPSOnCloseEvent";
    public static final String EVENT_WPS_SCF_DOWNLOAD_START = EVENT_NAME_PREFIX + "WPSOnSCFDownloadStartEvent";
    public static final String EVENT_WPS_SCF_DOWNLOAD_PROGRESS = EVENT_NAME_PREFIX + "WPSOnSCFDownloadSProgressEvent";
    public static final String EVENT_WPS_SCF_DOWNLOAD_COMPLETE = EVENT_NAME_PREFIX + "WPSOnSCFDownloadCompleteEvent";
    public static final String EVENT_WPS_SCF_DOWNLOAD_FAILED = EVENT_NAME_PREFIX + "WPSOnSCFDownloadFailedEvent";
    public static final String EVENT_WPS_SCF_UPLOAD_FAILED = EVENT_NAME_PREFIX + "WPSOnSCFUploadFailedEvent";
    public static final String EVENT_WPS_SCF_ON_OPEN = EVENT_NAME_PREFIX + "WPSOnSCFOpenEvent";
    public static final String EVENT_WPS_SCF_OPENED = EVENT_NAME_PREFIX + "WPSOnSCFOpenedEvent";
    public static final String EVENT_WPS_SCF_OPEN_FAILED = EVENT_NAME_PREFIX + "WPSOnSCFOpenFailedEvent";
    public static final String EVENT_WPS_CLIENT_SERVICE_STOPPED = EVENT_NAME_PREFIX + "WPSClientServiceStoppedEvent";

    /**
     * Unprefixed value keys, while the EVENT_OPT_* event names starting further down carry the
     * prefix.
     */
    public static final String EVENT_OPT_VIEW_TYPE_VAL = "OptViewTypeInt";
    public static final String EVENT_OPT_VIEW_DIR_VAL = "OptViewDirInt";
    public static final String EVENT_OPT_PEN_TYPE_VAL = "OptPenTypeInt";
    public static final String EVENT_OPT_PEN_COLOR_VAL = "OptPenColorVal";
    public static final String EVENT_OPT_PEN_WIDTH_VAL = "OptPenWidthVal";
    public static final String EVENT_OPT_SAVE_NAME_VAL = "OptSaveName";
    public static final String EVENT_OPT_SAVE_PATH_VAL = "OptSavePath";
    public static final String EVENT_OPT_UPLOAD_URL_VAL = "OptUploadURL";
    public static final String EVENT_OPT_UPLOAD_PATH_VAL = "OptUploadPath";

    public static final String EVENT_OPT_SHOW_THUMBNAILS_VIEW = EVENT_NAME_PREFIX + "OptShowThumbnailsView";
    public static final String EVENT_OPT_SHOW_SEARCH_VIEW = EVENT_NAME_PREFIX + "OptShowSearchView";
    public static final String EVENT_OPT_SET_PEN_COLOR = EVENT_NAME_PREFIX + "OptSetPenColor";
    public static final String EVENT_OPT_SET_PEN_TYPE = EVENT_NAME_PREFIX + "OptSetPenType";
    public static final String EVENT_OPT_SET_PEN_WIDTH = EVENT_NAME_PREFIX + "OptSetPenWidth";
    public static final String EVENT_OPT_SHOW_PEN_COLOR_CHOOSER = EVENT_NAME_PREFIX + "OptShowPenColorChooser";
    public static final String EVENT_OPT_SHOW_PEN_WIDTH_CHOOSER = EVENT_NAME_PREFIX + "OptShowPenWidthChooser";
    public static final String EVENT_OPT_SET_PEN_TOOLS_READY = EVENT_NAME_PREFIX + "OptSetPenToolsReady";

    public static final String EVENT_OPT_CLOSE_HAND_SIGNATURES = EVENT_NAME_PREFIX + "OptCloseHandSignatures";
    public static final String EVENT_OPT_RETRIEVE_DIGITAL_SIGNATURES = EVENT_NAME_PREFIX + "OptRetrieveDigitalSignatures";
    public static final String EVENT_OPT_RETRIEVE_STAMPS = EVENT_NAME_PREFIX + "OptRetrieveStamps";
    public static final String EVENT_OPT_CLEAR_HAND_SIGNATURES = EVENT_NAME_PREFIX + "OptClearHandSignatures";

    public static final String EVENT_OPT_TEXT_ANNOTATION_VAL = "OptTextAnnotation";
    public static final String EVENT_OPT_SELECT_CUSTOM_NAV_TAB = EVENT_NAME_PREFIX + "OptSelectCustomNavTab";
    public static final String EVENT_OPT_SELECTED_NAV_TAB = "OptSelectedNavTab";
    public static final String EVENT_OPT_CUSTOM_NAV_TAB_VAL = "OptNavTabVal";
    /**
     * Differs from EVENT_OPT_SELECTED_NAV_TAB only by the prefix:
     * "InternalEvent.OptSelectedNavTab" against "OptSelectedNavTab". PDF_ACCEPTED_EVENTS lists the
     * unprefixed one.
     */
    public static final String EVENT_OPT_CUSTOM_NAV_TAB_SELECTED = EVENT_NAME_PREFIX + "OptSelectedNavTab";
    public static final String EVENT_OPT_CUSTOM_NAV_TAB_UNSELECTED = EVENT_NAME_PREFIX + "OptUnselectedNavTab";

    public static final String EVENT_OPT_SET_VIEW_TYPE = EVENT_NAME_PREFIX + "OptSetViewType";
    public static final String EVENT_OPT_SET_VIEW_DIR = EVENT_NAME_PREFIX + "OptSetViewDir";
    public static final String EVENT_OPT_SAVE_DOC = EVENT_NAME_PREFIX + "OptSaveDoc";
    public static final String EVENT_OPT_SAVE_AS_DOC = EVENT_NAME_PREFIX + "OptSaveAsDoc";
    public static final String EVENT_OPT_UPLOAD_DOC = EVENT_NAME_PREFIX + "OptUploadDoc";
    public static final String EVENT_OPT_VIEW_ATTACHMENT = EVENT_NAME_PREFIX + "ViewAttachment";
    public static final String EVENT_OPT_VIEW_ATTACHMENT_VAL = "OptAttachmentName";
    public static final String EVENT_OPT_NOTIFY_BACK_KEY_PRESSED = EVENT_NAME_PREFIX + "OptOnBackPressed";
    public static final String EVENT_OPT_NOTIFY_CONFIGURATION_CHANGED = EVENT_NAME_PREFIX + "OptOnConfigurationChanged";

    public static final String EVENT_TASK_INSTALL_APK_START = EVENT_NAME_PREFIX + "ApkInstallationStart";

    public static final String EVENT_DOWNLOADER_TASK_START = EVENT_NAME_PREFIX + "DownloadTaskStart";
    public static final String EVENT_DOWNLOADER_TASK_CANCELED = EVENT_NAME_PREFIX + "DownloadTaskCanceled";
    public static final String EVENT_DOWNLOADER_TASK_PROGRESS = EVENT_NAME_PREFIX + "DownloadTaskProgress";
    public static final String EVENT_DOWNLOADER_TASK_SUCCEED = EVENT_NAME_PREFIX + "DownloadTaskSucceed";
    public static final String EVENT_DOWNLOADER_TASK_FAILED = EVENT_NAME_PREFIX + "DownloadTaskFailed";
    public static final String EVENT_DOWNLOADER_TASK_RESPONSE = EVENT_NAME_PREFIX + "DownloadTaskResponse";

    public static final String EVENT_WPS_APP_DOWNLOAD_START = EVENT_NAME_PREFIX + "WPSAppDownloadStart";
    public static final String EVENT_WPS_APP_DOWNLOAD_PROGRESS = EVENT_NAME_PREFIX + "WPSAppDownloadProgress";
    public static final String EVENT_WPS_APP_DOWNLOAD_CANCELED = EVENT_NAME_PREFIX + "WPSAppDownloadCanceled";
    public static final String EVENT_WPS_APP_DOWNLOAD_FAILED = EVENT_NAME_PREFIX + "WPSAppDownloadFailed";
    public static final String EVENT_WPS_APP_DOWNLOAD_COMPLETE = EVENT_NAME_PREFIX + "WPSAppDownloadComplete";

    public static final String EVENT_UPLOADER_TASK_START = EVENT_NAME_PREFIX + "UploadTaskStart";
    public static final String EVENT_UPLOADER_TASK_PROGRESS = EVENT_NAME_PREFIX + "UploadTaskProgress";
    public static final String EVENT_UPLOADER_TASK_FAILED = EVENT_NAME_PREFIX + "UploadTaskFailed";
    public static final String EVENT_UPLOADER_TASK_COMPLETE = EVENT_NAME_PREFIX + "UploadTaskComplete";

    /**
     * Unprefixed interception keys. The CHECKD pair ends in "Checked" while the CHECK pair ends in
     * "Check", so their values stay distinct.
     */
    public static final String EVENT_DOWNLOAD_ACT_CHECK = "DownloadInterceptCheck";
    public static final String EVENT_UPLOAD_ACT_CHECK = "UploadInterceptCheck";
    public static final String EVENT_DOWNLOAD_ACT_CALL = "DownloadInterceptCall";
    public static final String EVENT_UPLOAD_ACT_CALL = "UploadInterceptCall";
    public static final String EVENT_DOWNLOAD_ACT_CHECKD = "DownloadInterceptChecked";
    public static final String EVENT_UPLOAD_ACT_CHECKD = "UploadInterceptChecked";

    public static final String EVENT_UPLOAD_ACT_DATA = "UploadInfo";
    public static final String EVENT_DOWNLOAD_ACT_DATA = "DownloadInfo";

    public static final String EVENT_UPLOAD_RESP_CODE = "UploadResponseStatusCode";
    public static final String EVENT_UPLOAD_RESP_TEXT = "UploadResponseText";
    public static final String EVENT_UPLOAD_RESP_DATA = "UploadResponseData";

    /**
     * Holds 25 names in a fixed-size list from Arrays.asList. Calling contains scans the list in
     * order, while add or remove throws UnsupportedOperationException. The list shares the
     * download and upload task names with PDF_ACCEPTED_EVENTS and adds the WPS service,
     * app-download and SCF names.
     */
    public static final Collection<String> WPS_ACCEPTED_EVENTS = Arrays.asList(EVENT_WPS_CLIENT_SERVICE_STOPPED,
            EVENT_DOWNLOADER_TASK_START, EVENT_DOWNLOADER_TASK_CANCELED,
            EVENT_DOWNLOADER_TASK_PROGRESS, EVENT_DOWNLOADER_TASK_SUCCEED,
            EVENT_DOWNLOADER_TASK_FAILED, EVENT_UPLOADER_TASK_START,
            EVENT_UPLOADER_TASK_FAILED, EVENT_UPLOADER_TASK_COMPLETE,
            EVENT_UPLOADER_TASK_PROGRESS,
            EVENT_WPS_APP_DOWNLOAD_START, EVENT_WPS_APP_DOWNLOAD_PROGRESS,
            EVENT_WPS_APP_DOWNLOAD_FAILED, EVENT_WPS_APP_DOWNLOAD_CANCELED,
            EVENT_WPS_APP_DOWNLOAD_COMPLETE,
            EVENT_WPS_SCF_DOWNLOAD_START, EVENT_WPS_SCF_DOWNLOAD_PROGRESS,
            EVENT_WPS_SCF_DOWNLOAD_COMPLETE, EVENT_WPS_SCF_DOWNLOAD_FAILED,
            EVENT_WPS_SCF_UPLOAD_FAILED,
            EVENT_WPS_SCF_ON_OPEN, EVENT_WPS_SCF_OPENED,
            EVENT_WPS_SCF_OPEN_FAILED,
            EVENT_WPS_FILE_SAVED, EVENT_WPS_FILE_CLOSED);

    /**
     * Holds 26 names in a fixed-size list: the shared download and upload task names plus file,
     * eraser, stamp, nav-tab, view-type, nav-button and assistive-menu names. It is also the
     * source that OFD_ACCEPTED_EVENTS copies.
     */
    public static final Collection<String> PDF_ACCEPTED_EVENTS = Arrays.asList(EVENT_DOWNLOADER_TASK_START, EVENT_DOWNLOADER_TASK_CANCELED,
            EVENT_DOWNLOADER_TASK_PROGRESS, EVENT_DOWNLOADER_TASK_SUCCEED, EVENT_DOWNLOADER_TASK_FAILED,
            EVENT_UPLOADER_TASK_START, EVENT_UPLOADER_TASK_FAILED, EVENT_UPLOADER_TASK_COMPLETE, EVENT_UPLOADER_TASK_PROGRESS,
            EVENT_PDF_FILE_ON_OPEN, EVENT_PDF_FILE_OPENED, EVENT_PDF_FILE_OPEN_FAILED,
            EVENT_PDF_FILE_CLOSED, EVENT_PDF_FILE_SAVED, EVENT_PDF_FILE_SAVE_FAILED,
            EVENT_PAGE_FREEDRAW_ERASER_STATE_OVERRIDE,
            EVENT_STAMP_CREATED, EVENT_STAMP_DELETE, EVENT_STAMP_MOD,
            EVENT_PDV_TAB_CHANGED, EVENT_OPT_SELECTED_NAV_TAB,
            EVENT_PAGE_VIEW_TYPE_CHANGED, EVENT_USER_DEFINED_NAV_BUTTON_ACTION,
            EVENT_USER_DEFINED_NAV_BUTTON_OPTION_ACTION,EVENT_ASSISTIVE_MENU_CREATE_REQUEST,EVENT_ASSISTIVE_MENU_ITEM_CLICKED);

    /**
     * Lists the three contexts declared above. EVENT_OFD_CONTEXT, declared further down, is not
     * among them.
     */
    public static final Collection<String> CONTEXTS = Arrays.asList(EVENT_PDF_CONTEXT, EVENT_WPS_CONTEXT, EVENT_WPS_APP_DOWNLOAD_CONTEXT);
    /**
     * The same as CONTEXTS minus EVENT_PDF_CONTEXT, holding the two WPS-related contexts.
     */
    public static final Collection<String> WPS_RELAYED_CONTEXTS = Arrays.asList(EVENT_WPS_CONTEXT, EVENT_WPS_APP_DOWNLOAD_CONTEXT);


    /**
     * Evaluates to "InternalEvent.OFD". The class-name qualifier resolves to the same
     * EVENT_NAME_PREFIX used elsewhere, so of maps this context to
     * "InternalEvent.OFD.events.internal".
     */
    public static final String EVENT_OFD_CONTEXT = RhPDFEvents.EVENT_NAME_PREFIX + "OFD";
    /**
     * A resizable ArrayList copy made at class initialization, so entries added to it leave
     * PDF_ACCEPTED_EVENTS unchanged. It must stay below PDF_ACCEPTED_EVENTS, because static
     * initializers run in textual order and a forward reference to that field by simple name does
     * not compile.
     */
    public static final Collection<String> OFD_ACCEPTED_EVENTS = new ArrayList<String>(PDF_ACCEPTED_EVENTS);
    /**
     * Pairs the PDF context with the OFD one. Unlike WPS_RELAYED_CONTEXTS, it includes
     * EVENT_PDF_CONTEXT.
     */
    public static final Collection<String> OFD_RELAYED_CONTEXTS = Arrays.asList(EVENT_PDF_CONTEXT, EVENT_OFD_CONTEXT);

    /**
     * Unprefixed data flags for WPS file results.
     */
    public static final String DATA_WPS_FILE_RECOVERED = "WPSFileRecovered";
    public static final String DATA_WPS_FILE_EXPORTED = "WPSFileExported";

    /**
     * Creates an Intent whose action string is of(ctx) and sets nothing else, so extras must be
     * added by the caller. For example, intent("InternalEvent.WPS") has the action
     * "InternalEvent.WPS.events.internal".
     */
    public static Intent intent(String ctx) {
        return new Intent(of(ctx));
    }

    /**
     * TextUtils.isEmpty rejects null and "", and trim rejects whitespace-only input, so "  "
     * returns "all.events.internal". A non-blank ctx is appended untrimmed, so " x" yields "
     * x.events.internal". The method does not check that ctx is one of CONTEXTS.
     */
    public static String of(String ctx) {
        // Blank or missing context falls back to the global event action
        return !TextUtils.isEmpty(ctx) && (ctx.trim().length() != 0) ? ctx + "." + INTERNAL_EVENT : all();
    }

    /**
     * The concatenation is a compile-time constant expression, so each call returns the same
     * interned string "all.events.internal". This is also the fallback that of uses for blank or
     * null input.
     */
    public static String all() {
        return GLOBAL_EVENTS_PREFIX + "." + INTERNAL_EVENT;
    }

}
