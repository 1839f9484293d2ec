/*
 * Reads one path element of a page into stroke and fill settings, colours, clips, actions and a
 * list of drawing operations, and exposes them through the OfdPathObject getters. parse reads the
 * element's attributes first, including Boundary and CTM, and then its children. AbbreviatedData
 * text is split into tokens, which iterateAbbreviatedSequence turns into AbbreviatedSequenceImpl
 * entries. Their coordinates are mapped through the CTM and shifted by the boundary origin as they
 * are read. That mapping uses mBoundary and mCTMatrix, so both must be set before the data is
 * parsed, and the attributes-then-children order in parse ensures it.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAction;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.CTMatrix;
import com.evtania.app.utils.StringUtils;
import javax.xml.stream.XMLStreamException;

import java.util.Arrays;

public class OfdPathObjectImpl implements OfdPathObject {

    /**
     * Null unless a Rule attribute is present.
     */
    private FillRule mFillRule;
    /**
     * Join and cap both default to ROUND when the element has no Join or Cap attribute.
     */
    private LineJoinStyle mJoinStyle = LineJoinStyle.ROUND;
    private boolean mStroke, mFill;
    private int mId;
    /**
     * Primitive floats, so a missing LineWidth or MiterLimit reads as 0 and the Float getters
     * never return null.
     */
    private float mLineWidth, mMiterLimit;
    private OfdClips mClips;
    private OfdAction[] mActions;
    private OfdBox mBoundary;
    /**
     * Operations in the order their op tokens appear in the path data; null until the first one is
     * added.
     */
    private AbbreviatedSequence[] mSequences;
    private OfdColorObject mStrokeColor, mFillColor;
    /**
     * Transform parsed from the CTM attribute; when the attribute is absent it stays null and is
     * passed to CTMatrix.apply as null.
     */
    private double[][] mCTMatrix;
    private LineCapStyle mCapStyle = LineCapStyle.ROUND;

    @Override
    public double[][] getContentMatrix() {
        return mCTMatrix;
    }

    public void setContentMatrix(double[][] matrix) {
        mCTMatrix = matrix;
    }

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public OfdClips getClips() {
        return mClips;
    }

    @Override
    public OfdAction[] getActions() {
        return mActions;
    }

    /**
     * Uses the same grow-by-one copy as the other append methods, which keeps actions in document
     * order.
     */
    private void addAction(OfdAction action) {
        if (mActions == null) {
            mActions = new OfdAction[]{action};
        } else {
            OfdAction[] newActions = new OfdAction[mActions.length + 1];
            System.arraycopy(mActions, 0, newActions, 0, mActions.length);
            newActions[mActions.length] = action;
            mActions = newActions;
        }
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        //The attribute count of the 'PathObject' node
        final int attributeCount = reader.getAttributeCount();
        // Attributes are matched by local name, so a namespace prefix makes no difference; unknown
        // names fall through to default and are dropped.
        for (int i = 0; i < attributeCount; i++) {
            final String localPart = reader.getAttributeName(i).getLocalPart();
            switch (localPart) {
                case "ID":
                    mId = reader.getAttributeAsInt(i);
                    break;
                case "Stroke":
                    mStroke = reader.getAttributeAsBoolean(i);
                    break;
                case "Fill":
                    mFill = reader.getAttributeAsBoolean(i);
                    break;
                case "Rule":
                    mFillRule = FillRule.getRule(reader.getAttributeValue(i));
                    break;
                case "Join":
                    mJoinStyle = LineJoinStyle.fromJoinName(reader.getAttributeValue(i));
                    break;
                case "Cap":
                    mCapStyle = LineCapStyle.fromCapName(reader.getAttributeValue(i));
                    break;
                case "LineWidth":
                    mLineWidth = reader.getAttributeAsFloat(i);
                    break;
                case "MiterLimit":
                    mMiterLimit = reader.getAttributeAsFloat(i);
                    break;
                case "Boundary":
                    mBoundary = OfdBoxImpl.parse(reader.getAttributeValue(i));
                    break;
                case "CTM":
                    mCTMatrix = CTMatrix.parse(reader.getAttributeValue(i));
                    break;
                default:
                    break;
            }
        }
        // The child loop ends at a closing PathObject or Path tag, so the same parser serves both
        // element names; children not handled below are read past.
        while (reader.hasNext()) {
            final int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "AbbreviatedData")) {
                // Tokens are split on runs of whitespace, after the outer whitespace is trimmed.
                iterateAbbreviatedSequence(reader.getElementText().trim().split("\\s+"));
            } else if (OfdXmlHelper.stepIn(reader, eventType, "StrokeColor")) {
                // A colour is taken only when the element has attributes, and then from the one
                // named Value; with no attributes the field stays null and the getter's default
                // applies.
                if (reader.getAttributeCount() > 0) {
                    String value = reader.getAttributeValue(null, "Value");
                    mStrokeColor = new OfdColorObjectImpl(value);
                }
            } else if (OfdXmlHelper.stepIn(reader, eventType, "FillColor")) {
                if (reader.getAttributeCount() > 0) {
                    String value = reader.getAttributeValue(null, "Value");
                    mFillColor = new OfdColorObjectImpl(value);
                }
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Actions")) {
                // Consumes the Actions element to its end tag, parsing each Action child in turn
                // and appending it.
                while (reader.hasNext()) {
                    final int eventType_ = reader.next();
                    if (OfdXmlHelper.stepIn(reader, eventType_, "Action")) {
                        OfdAction action = new OfdActionImpl();
                        action.parse(reader);
                        addAction(action);
                    } else if (OfdXmlHelper.stepOut(reader, eventType_, "Actions")) {
                        break;
                    }
                }
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Clips")) {
                // Clips parsing is handed to OfdClipsImpl with the reader on the Clips start tag;
                // a second Clips element replaces the first.
                mClips = new OfdClipsImpl();
                mClips.parse(reader);
            } else if (OfdXmlHelper.stepOut(reader, eventType, "PathObject")
                    || OfdXmlHelper.stepOut(reader, eventType, "Path")) {
                break;
            }
        }
    }

    @Override
    public Float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public Float getMiterLimit() {
        return mMiterLimit;
    }

    @Override
    public boolean isStroke() {
        return mStroke;
    }

    @Override
    public OfdColorObject getStrokeColor() {
        // Created on the first call when no StrokeColor was parsed, then cached, so every later
        // call returns the same object.
        if (mStrokeColor == null) {
            mStrokeColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }
        return mStrokeColor;
    }

    @Override
    public boolean isFill() {
        return mFill;
    }

    @Override
    public OfdColorObject getFillColor() {
        // Same lazy, cached default as getStrokeColor, with its own fixed components.
        if (mFillColor == null) {
            mFillColor = new OfdColorObjectImpl(255, 255, 255, 255);
        }
        return mFillColor;
    }

    @Override
    public FillRule getFillRule() {
        return mFillRule;
    }

    @Override
    public LineJoinStyle getJoinStyle() {
        return mJoinStyle;
    }

    @Override
    public LineCapStyle getCapStyle() {
        return mCapStyle;
    }

    @Override
    public AbbreviatedSequence[] getAbbreviatedSequence() {
        return mSequences;
    }

    @Override
    public void addAbbreviatedSequence(AbbreviatedSequence sequence) {
        if (mSequences == null) {
            mSequences = new AbbreviatedSequence[]{sequence};
        } else {
            final AbbreviatedSequence[] oldSequences = mSequences;
            final AbbreviatedSequence[] newSequences = new AbbreviatedSequence[oldSequences.length + 1];
            System.arraycopy(oldSequences, 0, newSequences, 0, oldSequences.length);
            newSequences[oldSequences.length] = sequence;
            mSequences = newSequences;
        }
    }

    /**
     * One operation with its numeric operands; the operands grow one at a time as tokens are read.
     */
    static class AbbreviatedSequenceImpl implements AbbreviatedSequence {
        private double[] offset;
        private Op mOp;

        AbbreviatedSequenceImpl(Op op) {
            mOp = op;
        }

        AbbreviatedSequenceImpl(double[] offset, Op op) {
            mOp = op;
            this.offset = offset;
        }

        @Override
        public void push(double value) {
            // Each push copies into a new array one slot longer, so an array returned earlier by
            // getOffset does not show later pushes; a null or empty offset starts a new
            // one-element array.
            if (offset != null && offset.length != 0) {
                double[] ds = new double[offset.length + 1];
                System.arraycopy(offset, 0, ds, 0, offset.length);
                offset = ds;
            } else {
                offset = new double[1];
            }
            offset[offset.length - 1] = value;
        }

        @Override
        public Op getOp() {
            return mOp;
        }

        @Override
        public double[] getOffset() {
            return offset;
        }

        @Override
        public String toString() {
            return "AbbreviatedSequence{" +
                    "Op=" + mOp +
                    ", offset=" + Arrays.toString(offset) +
                    '}';
        }
    }

    /**
     * Drops the last sequence by copying all the others; removing the only entry leaves an empty
     * array, not null.
     */
    public void removeLastAbbreviatedSequence() {
        if (mSequences != null) {
            final AbbreviatedSequence[] oldSequences = mSequences;
            final AbbreviatedSequence[] newSequences = new AbbreviatedSequence[oldSequences.length - 1];
            System.arraycopy(oldSequences, 0, newSequences, 0, newSequences.length);
            mSequences = newSequences;
        }
    }

    @Override
    public double getWidth() {
        // Zero when no Boundary attribute was parsed; getHeight follows the same rule.
        return mBoundary != null ? mBoundary.getWidth() : 0;
    }

    @Override
    public double getHeight() {
        return mBoundary != null ? mBoundary.getHeight() : 0;
    }

    /**
     * Builds sequences from path data tokens. A token that StringUtils.isDigits accepts is an
     * operand for the current sequence; any other token must be an Op constant name and starts a
     * new sequence. Numbers that come before the first op are discarded.
     */
    private void iterateAbbreviatedSequence(String[] split) {
        AbbreviatedSequence sequence = null;
        for (String s : split) {
            if (StringUtils.isDigits(s)) {
                if (sequence != null) {
                    // Parsed with Double.valueOf, so any token that StringUtils.isDigits lets
                    // through must also be a valid Java double.
                    sequence.push(Double.valueOf(s));
                    Op op = sequence.getOp();
                    double[] offset = sequence.getOffset();
                    // Points are mapped once the operand count reaches the full count for the op:
                    // 2 for M, S and L, 4 for Q, 6 for B and 7 for A. Results are written into the
                    // array that push just installed, so later pushes carry the mapped values.
                    // Example: for M 10 20, with a CTM that maps (10, 20) to itself and a boundary
                    // at x 5, y 7, pushing 20 makes offset [15, 27].
                    if (offset != null && offset.length > 1) {
                        if (Op.M.equals(op) || Op.S.equals(op) || Op.L.equals(op)) {
                            if (offset.length == 2) {
                                double[] ds = applyMatrix(offset[0], offset[1]);
                                offset[0] = ds[0] + mBoundary.getX();
                                offset[1] = ds[1] + mBoundary.getY();
                            }
                        } else if (Op.Q.equals(op)) {
                            if (offset.length == 4) {
                                double[] ds = applyMatrix(offset[0], offset[1]);
                                offset[0] = ds[0] + mBoundary.getX();
                                offset[1] = ds[1] + mBoundary.getY();
                                ds = applyMatrix(offset[2], offset[3]);
                                offset[2] = ds[0] + mBoundary.getX();
                                offset[3] = ds[1] + mBoundary.getY();
                            }
                        } else if (Op.B.equals(op)) {
                            if (offset.length == 6) {
                                double[] ds = applyMatrix(offset[0], offset[1]);
                                offset[0] = ds[0] + mBoundary.getX();
                                offset[1] = ds[1] + mBoundary.getY();
                                ds = applyMatrix(offset[2], offset[3]);
                                offset[2] = ds[0] + mBoundary.getX();
                                offset[3] = ds[1] + mBoundary.getY();
                                ds = applyMatrix(offset[4], offset[5]);
                                offset[4] = ds[0] + mBoundary.getX();
                                offset[5] = ds[1] + mBoundary.getY();
                            }
                        } else if (Op.A.equals(op)) {
                            // For A only operands 5 and 6 are treated as a point and mapped; the
                            // first five are kept as read.
                            if (offset.length == 7) {
                                double[] ds = applyMatrix(offset[5], offset[6]);
                                offset[5] = ds[0] + mBoundary.getX();
                                offset[6] = ds[1] + mBoundary.getY();
                            }
                        }
                    }
                }
            } else {
                Op op;
                // Enum.valueOf throws IllegalArgumentException for a token that names no Op, and
                // that exception ends the parse of the path data.
                op = Op.valueOf(s);
                sequence = new AbbreviatedSequenceImpl(op);
                addAbbreviatedSequence(sequence);
            }
        }
    }

    /**
     * Wraps the point in a two-element array for CTMatrix.apply with this path's CTM; callers read
     * the first two elements of the result as x and y.
     */
    private double[] applyMatrix(double x, double y) {
        return CTMatrix.apply(new double[]{x, y}, mCTMatrix);
    }

    @Override
    public void applyMatrix(double[][] M) {

    }
}
