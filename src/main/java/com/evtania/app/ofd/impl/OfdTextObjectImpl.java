/*
 * Reads one text object from a streaming XML reader and exposes its styling, geometry and text
 * runs. The parse method first reads the element's attributes, then walks the child events until
 * the TextObject end. Along the way it builds a glyph transform, colors, clips and one text-code
 * object per TextCode. Each text code is built from the boundary, matrix and glyph transform held
 * at that moment, so a CGTransform affects only the TextCode elements after it. Text from every
 * run is joined into one content string, and missing colors become opaque black on first read.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.CTMatrix;
import com.evtania.app.utils.Numbers;
import javax.xml.stream.XMLStreamException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields keep their Java defaults unless parse sees the matching attribute or child element; fill
 * and horizontal scale start from other values.
 */
public class OfdTextObjectImpl implements OfdTextObject {

    private int mId;
    private double mSize;
    private int mWeight;
    private boolean mStroke;
    private boolean mItalic;
    private boolean mBold;
    /**
     * Starts true, so text is filled when the Fill attribute is absent.
     */
    private boolean mFill = true;
    private int mReadDirection;
    private int mCharDirection;
    private double mHorizontalScale = 1;
    private OfdBox mBoundary;
    private int mFont;
    private float mLineWidth;
    private float mMiterLimit;

    /**
     * Set from the CTM attribute and passed to every text code; when absent it stays null and text
     * codes leave their offsets unmapped.
     */
    private double[][] mCTMatrix;
    private OfdClips mClips;
    private OfdColorObject mFillColor;
    private OfdColorObject mStrokeColor;

    /**
     * Holds only the last CGTransform seen; each text code gets whichever one is set when that
     * code is parsed.
     */
    private OfdCGTransform mCGTransform;
    /**
     * The most recently parsed text code; the list below keeps all of them in document order.
     */
    private OfdTextCode mTextCode;
    private final List<OfdTextCode> mTextCodes = new ArrayList<>();

    /**
     * Null until the first TextCode, then the running join of every run's text.
     */
    private String mContent;

    /**
     * 字体ID
     */
    @Override
    public int getFont() {
        return this.mFont;
    }

    /**
     * 字号大小
     */
    @Override
    public double getTextSize() {
        return this.mSize;
    }

    /**
     * 是否描边
     */
    @Override
    public boolean isStroke() {
        return this.mStroke;
    }

    /**
     * 字体描边颜色, 如果未指定默认为黑色
     */
    @Override
    public OfdColorObject getStrokeColor() {
        // The black default is created once and cached, so later calls return the same object.
        if (mStrokeColor == null) {
            mStrokeColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mStrokeColor;
    }

    /**
     * 是否填充
     */
    @Override
    public boolean isFill() {
        return this.mFill;
    }

    /**
     * 字体颜色,如果未指定默认为黑色
     */
    @Override
    public OfdColorObject getFillColor() {
        if (mFillColor == null) {
            mFillColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mFillColor;
    }

    /**
     * 水平缩放比例
     */
    @Override
    public double getHorizontalScale() {
        // Stays 1 when the attribute is absent.
        return this.mHorizontalScale;
    }

    /**
     * 具体参照STtextDirection类型,无此属性则默认为0
     *
     * @return 读取方向
     */
    @Override
    public int getReadDirection() {
        return this.mReadDirection;
    }

    /**
     * 具体参照STtextDirection类型,无此属性则默认为0
     *
     * @return 字符方向
     */
    @Override
    public int getCharDirection() {
        return this.mCharDirection;
    }


    /**
     * 字体粗细
     */
    @Override
    public int getWeight() {
        return this.mWeight;
    }

    /**
     * 是否斜体
     */
    @Override
    public boolean isItalic() {
        return this.mItalic;
    }

    /**
     * 是否粗体
     */
    @Override
    public boolean isBold() {
        return this.mBold;
    }


    /**
     * 获取将字形索引映射至要渲染的字符的变换
     */
    @Override
    public OfdCGTransform getTransform() {
        return mCGTransform;
    }

    /**
     * 内容变换矩阵
     */
    @Override
    public double[][] getContentMatrix() {
        return this.mCTMatrix;
    }

    /**
     * 获取裁剪区域
     */
    @Override
    public OfdClips getClips() {
        return mClips;
    }

    @Override
    public OfdTextCode getTextCode() {
        return mTextCode;
    }

    @Override
    public OfdTextCode[] getTextCodes() {
        // Returns a new array on each call, so changing it does not change the list.
        return mTextCodes.toArray(new OfdTextCode[0]);
    }

    /**
     * 文本内容
     */
    @Override
    public char[] toCharArray() {
        // Gives null when no TextCode was parsed; otherwise the characters of all runs joined
        // together.
        if (mTextCode != null) {
            String content = mContent;
            if (content != null) {
                return content.toCharArray();
            }
        }
        return null;
    }

    /**
     * 获取路径线宽
     */
    @Override
    public Float getLineWidth() {
        // The primitive is boxed on return, so the result is 0 rather than null when LineWidth is
        // absent.
        return mLineWidth;
    }

    /**
     * 获取路径连接线条使用的斜接限制
     */
    @Override
    public Float getMiterLimit() {
        return mMiterLimit;
    }

    /**
     * 获取包围盒子
     */
    @Override
    public OfdBox getBoundary() {
        return this.mBoundary;
    }

    /**
     * 获取标识
     */
    @Override
    public int getId() {
        return this.mId;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // The switch has no default, so unknown attributes are skipped, and a repeated name keeps
        // its last value.
        int attributeCount = reader.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            switch (reader.getAttributeName(i).getLocalPart()) {
                case "ID":
                    mId = reader.getAttributeAsInt(i);
                    break;
                case "Size":
                    mSize = reader.getAttributeAsDouble(i);
                    break;
                case "Weight":
                    mWeight = reader.getAttributeAsInt(i);
                    break;
                case "Stroke":
                    mStroke = reader.getAttributeAsBoolean(i);
                    break;
                case "Italic":
                    mItalic = reader.getAttributeAsBoolean(i);
                    break;
                case "Bold":
                    mBold = reader.getAttributeAsBoolean(i);
                    break;
                case "Fill":
                    mFill = reader.getAttributeAsBoolean(i);
                    break;
                case "ReadDirection":
                    mReadDirection = reader.getAttributeAsInt(i);
                    break;
                case "CharDirection":
                    mCharDirection = reader.getAttributeAsInt(i);
                    break;
                case "HorizontalScale":
                    mHorizontalScale = reader.getAttributeAsDouble(i);
                    break;
                case "Boundary":
                    mBoundary = OfdBoxImpl.parse(reader.getAttributeValue(i));
                    break;
                case "Font":
                    mFont = reader.getAttributeAsInt(i);
                    break;
                case "CTM":
                    mCTMatrix = CTMatrix.parse(reader.getAttributeValue(i));
                    break;
                case "LineWidth":
                    mLineWidth = reader.getAttributeAsFloat(i);
                    break;
                case "MiterLimit":
                    mMiterLimit = reader.getAttributeAsFloat(i);
                    break;
            }
        }

        // Loops over child events until the TextObject end tag or the end of the stream.
        // CGTransform and Clips are handed to their own parse methods, which read from the same
        // reader before this loop goes on.
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "CGTransform")) {
                mCGTransform = new OfdCGTransformImpl();
                mCGTransform.parse(reader);
            } else if (OfdXmlHelper.stepIn(reader, eventType, "TextCode")) {
                int textCodeAttrCount = reader.getAttributeCount();
                // A missing X or Y leaves that start coordinate at 0, and a missing DeltaX or
                // DeltaY is passed on as null.
                double dx = 0.0, dy = 0.0;
                double[] xArray = null;
                double[] yArray = null;
                for (int i = 0; i < textCodeAttrCount; i++) {
                    switch (reader.getAttributeName(i).getLocalPart()) {
                        case "X":
                            dx = reader.getAttributeAsDouble(i);
                            break;
                        case "Y":
                            dy = reader.getAttributeAsDouble(i);
                            break;
                        case "DeltaX":
                            xArray = Numbers.toDoubles(reader.getAttributeValue(i));
                            break;
                        case "DeltaY":
                            yArray = Numbers.toDoubles(reader.getAttributeValue(i));
                            break;
                    }
                }
                // Reads the element text and leaves the reader on the TextCode end tag. Each
                // TextCode is kept in order and its text appended to the content; mTextCode is the
                // last one.
                String text = reader.getElementText();
                mContent = mContent == null ? text : mContent + text;
                OfdBoxImpl newBox = new OfdBoxImpl(mBoundary);
                // Built with the current boundary, matrix and glyph transform, so a CGTransform
                // later in the stream never reaches this run; without one, every glyph index is
                // -1.
                mTextCode = new OfdTextCodeImpl(dx, dy, xArray, yArray, text, newBox, mCGTransform, mCTMatrix);
                mTextCodes.add(mTextCode);
            } else if (OfdXmlHelper.stepIn(reader, eventType, "StrokeColor")) {
                // A color element with no attributes keeps the earlier value, so the getter's
                // black default can still apply.
                if (reader.getAttributeCount() > 0) {
                    String colorValue = reader.getAttributeValue(null, "Value");
                    mStrokeColor = new OfdColorObjectImpl(colorValue);
                }
            } else if (OfdXmlHelper.stepIn(reader, eventType, "FillColor")) {
                if (reader.getAttributeCount() > 0) {
                    String colorValue = reader.getAttributeValue(null, "Value");
                    mFillColor = new OfdColorObjectImpl(colorValue);
                }
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Clips")) {
                mClips = new OfdClipsImpl();
                mClips.parse(reader);
            } else if (OfdXmlHelper.stepOut(reader, eventType, "TextObject")) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Null if no TextCode was parsed.
        return mContent;
    }
}
