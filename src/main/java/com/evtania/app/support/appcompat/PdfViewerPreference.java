/*
 * Holds PDF viewer settings: page fit, page scale mode, scroll direction, how immersive mode is
 * triggered, and several feature flags. Both constructors pass the enumerated inputs through the
 * private safeGet helpers, so a new instance always holds one of the known values. Setters for the
 * scroll direction also normalize. The page fit, scale and immersive-action setters store their
 * argument unchecked. The constructor that takes an id sets it, and the other leaves it null.
 */
package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFPageFit;

/**
 * 用来表示 PDF 阅读器水平或者垂直滚动设置\页面自动适应高度、宽度等设置
 */
@Keep
public class PdfViewerPreference {

    /**
     * The auto pair and the manual pair reuse the values 1 and 2. PAGE_SCALE_AUTO_ON equals
     * PAGE_SCALE_MANUAL_OFF, so a stored int cannot tell which pair it came from.
     */
    public static final int PAGE_SCALE_AUTO_ON = 0x01;
    public static final int PAGE_SCALE_AUTO_OFF = 0x02;

    public static final int PAGE_SCALE_MANUAL_OFF = 0x01;
    public static final int PAGE_SCALE_MANUAL_ON = 0x02;

    /**
     * Selects whether a tap or a long press triggers the immersive action.
     */
    public static final int PAGE_IMMERSIVE_ON_TOUCH = 0x01;
    public static final int PAGE_IMMERSIVE_ON_LONG_PRESS = 0x02;

    /**
     * Values are compared by exact, case-sensitive string equality in safeGetScrollDir.
     */
    public static final String PAGE_SCROLL_HORIZONTAL = "HORIZONTAL";
    public static final String PAGE_SCROLL_VERTICAL = "VERTICAL";

    /**
     * A boxed Long that stays null when the constructor without an id is used.
     */
    private Long id;

    private String pageFitType;
    /**
     * Field defaults apply only until a constructor overwrites them through the safeGet helpers.
     */
    private int pageScaleType = PAGE_SCALE_AUTO_ON;

    private String pageScrollDirection;

    private boolean developerDebugOutput;
    private boolean gpsRequestAllowed;
    private boolean grayscaleSignatureWhenValidationFailed;
    private boolean highlightSignature;
    private boolean immersiveViewOnclick;
    private int immersiveActionType = PAGE_IMMERSIVE_ON_LONG_PRESS;

    private boolean verifyDigitalSignatureCert;

    /**
     * The id is autoboxed into the Long field. The enumerated values pass through the safeGet
     * helpers, and the boolean flags are stored as given.
     */
    public PdfViewerPreference(long id,
                               String scrollDirection,
                               String pageFitType, int scaleType, boolean immersiveViewOnclick,
                               int immersiveAction, boolean highlightSignature,
                               boolean verifyDigitalSignatureCert,
                               boolean grayscaleSignatureWhenValidationFailed,
                               boolean gpsRequestAllowed,
                               boolean developerDebugOutput) {
        this.id = id;
        this.pageScrollDirection = safeGetScrollDir(scrollDirection);
        this.pageFitType = safeGetPageFit(pageFitType);
        this.pageScaleType = safeGetPageScaleType(scaleType);
        this.immersiveViewOnclick = immersiveViewOnclick;
        this.immersiveActionType = safeGetImmersiveAction(immersiveAction);
        this.highlightSignature = highlightSignature;
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
        this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
        this.gpsRequestAllowed = gpsRequestAllowed;
        this.developerDebugOutput = developerDebugOutput;
    }

    /**
     * Identical to the other constructor except that id is never assigned, so getId() returns
     * null.
     */
    public PdfViewerPreference(String scrollDirection, String pageFitType,
                               int scaleType,
                               boolean immersiveViewOnclick,
                               int immersiveAction,
                               boolean highlightSignature,
                               boolean verifyDigitalSignatureCert,
                               boolean grayscaleSignatureWhenValidationFailed,
                               boolean gpsRequestAllowed,
                               boolean developerDebugOutput) {
        this.pageScrollDirection = safeGetScrollDir(scrollDirection);
        this.pageFitType = safeGetPageFit(pageFitType);
        this.pageScaleType = safeGetPageScaleType(scaleType);
        this.immersiveViewOnclick = immersiveViewOnclick;
        this.immersiveActionType = safeGetImmersiveAction(immersiveAction);
        this.highlightSignature = highlightSignature;
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
        this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
        this.gpsRequestAllowed = gpsRequestAllowed;
        this.developerDebugOutput = developerDebugOutput;
    }

    public Long getId() {
        return id;
    }

    public String getPageFitType() {
        return pageFitType;
    }

    /**
     * 设置页面是否适应宽度
     */
    public void setPageFitType(String pageFitType) {
        // Unlike the constructors, the value is stored without checking it against PDFPageFit
        // names.
        this.pageFitType = pageFitType;
    }


    public int getPageScaleType() {
        return pageScaleType;
    }

    public void setPageScaleType(int pageScaleType) {
        // Stored as given, so values other than 1 or 2 can appear here, though the constructors
        // never produce them.
        this.pageScaleType = pageScaleType;
    }

    /**
     * 返回当前设置的滚动模式（水平或者垂直滚动）
     *
     * @return 页面滚动方向代码；{@link #PAGE_SCROLL_HORIZONTAL} 或者 {@link #PAGE_SCROLL_VERTICAL}
     */
    public String getPageScrollDirection() {
        return pageScrollDirection;
    }

    /**
     * 切换水平或者垂直滚动
     */
    public void setPageScrollDirection(String scrollDirection) {
        // The value goes through the same normalization as the constructor, so anything except
        // "HORIZONTAL" becomes "VERTICAL".
        this.pageScrollDirection = safeGetScrollDir(scrollDirection);
    }

    public boolean isDeveloperDebugOutput() {
        return developerDebugOutput;
    }

    /**
     * 设置是否开启开发者所见即所得模式的内置调试
     */
    public void setDeveloperDebugOutput(boolean developerDebugOutput) {
        this.developerDebugOutput = developerDebugOutput;
    }

    public boolean isGpsRequestAllowed() {
        return gpsRequestAllowed;
    }

    /**
     * 设置是否允许申请位置授权
     */
    public void setGpsRequestAllowed(boolean gpsRequestAllowed) {
        this.gpsRequestAllowed = gpsRequestAllowed;
    }

    public boolean isGrayscaleSignatureWhenValidationFailed() {
        return grayscaleSignatureWhenValidationFailed;
    }

    /**
     * 签名是否支持灰度显示
     */
    public void setGrayscaleSignatureWhenValidationFailed(boolean grayscaleSignatureWhenValidationFailed) {
        this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
    }

    public boolean isHighlightSignature() {
        return highlightSignature;
    }

    /**
     * 设置是否高亮签名区域
     */
    public void setHighlightSignature(boolean highlightSignature) {
        this.highlightSignature = highlightSignature;
    }

    public boolean isImmersiveViewOnclick() {
        return immersiveViewOnclick;
    }

    /**
     * 设置批注列表和底部按钮的切换方式
     */
    public void setImmersiveViewOnclick(boolean immersiveViewOnclick) {
        this.immersiveViewOnclick = immersiveViewOnclick;
    }

    public int getImmersiveActionType() {
        return immersiveActionType;
    }

    /**
     * 设置用户交互行为触发批注列表显示方式
     *
     * @param immersiveActionType {@link #PAGE_IMMERSIVE_ON_LONG_PRESS} 或者 {@link #PAGE_IMMERSIVE_ON_TOUCH}， 分别为 长按 以及 点击行为
     */
    public void setImmersiveActionType(int immersiveActionType) {
        // Stored without the safeGetImmersiveAction mapping, unlike the constructors.
        this.immersiveActionType = immersiveActionType;
    }

    public boolean isVerifyDigitalSignatureCert() {
        return verifyDigitalSignatureCert;
    }

    /**
     * 设置是否验证证书
     */
    public void setVerifyDigitalSignatureCert(boolean verifyDigitalSignatureCert) {
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
    }

    //
    // private
    //

    private String safeGetPageFit(String pageFitType) {
        // Only the exact names AUTO, SCREEN_WIDTH and SCREEN_HEIGHT are kept. Null, "auto" or any
        // other string becomes "AUTO".
        if (!PDFPageFit.AUTO.name().equals(pageFitType)
                && !PDFPageFit.SCREEN_WIDTH.name().equals(pageFitType)
                && !PDFPageFit.SCREEN_HEIGHT.name().equals(pageFitType)) {
            return PDFPageFit.AUTO.name();
        }
        return pageFitType;
    }

    private String safeGetScrollDir(String scrollDir) {
        String defaultDir = PAGE_SCROLL_VERTICAL;
        // Only the exact string "HORIZONTAL" selects horizontal. Null, blank, "horizontal" or "
        // HORIZONTAL" all give VERTICAL.
        if (null != scrollDir
                && scrollDir.trim().length() > 0 &&
                PAGE_SCROLL_HORIZONTAL.equals(scrollDir)) {
            defaultDir = PAGE_SCROLL_HORIZONTAL;
        }
        return defaultDir;
    }

    private int safeGetImmersiveAction(int immersiveAction) {
        int type = PAGE_IMMERSIVE_ON_LONG_PRESS;
        // Only 1 maps to tap. Any other int, such as 0 or 5, becomes long press (2).
        if (PAGE_IMMERSIVE_ON_TOUCH == immersiveAction) {
            type = PAGE_IMMERSIVE_ON_TOUCH;
        }
        return type;
    }

    private int safeGetPageScaleType(int pageScaleType) {
        int type = PAGE_SCALE_AUTO_OFF;
        // Only 1 keeps auto scaling on. Any other int, such as 0 or 7, becomes PAGE_SCALE_AUTO_OFF
        // (2).
        if (PAGE_SCALE_AUTO_ON == pageScaleType) {
            type = PAGE_SCALE_AUTO_ON;
        }
        return type;
    }
}
