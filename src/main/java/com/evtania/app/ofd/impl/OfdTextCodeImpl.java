/*
 * Turns one text run, given as a start point, optional per-character X and Y offsets and its
 * string, into one positioned node per glyph. The constructor puts the start point in front of
 * each offset list and can map every entry through a content matrix. It then walks the glyphs,
 * summing offsets up to each index to place a box relative to the run and one shifted by the
 * boundary origin. All state is fixed at construction, and the getters only read the offset table,
 * the node array and the raw inputs.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.utils.CTMatrix;

import java.util.Arrays;

public class OfdTextCodeImpl implements OfdTextCode {

    private final double x;
    private final double y;
    /**
     * Row 0 holds the start X followed by the X offsets, and row 1 holds the start Y followed by
     * the Y offsets; both rows are filled once in the constructor.
     */
    private final double[][] delta = new double[2][];
    private final String content;
    private final TextNode[] mappedTextNode;
    /**
     * Raw arrays as passed in, returned by the getters without the start value or any matrix
     * applied.
     */
    private final double[] deltaX;
    private final double[] deltaY;

    OfdTextCodeImpl(double x, double y, double[] deltaX, double[] deltaY, String content, OfdBox boundary, OfdCGTransform cgTransform, double[][] ctm) {
        this.x = x;
        this.y = y;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.content = content;

        // 字符定位点
        double lastX = boundary.getX();
        // The boundary origin is added to every node's summed offset to form its fixed box.
        double lastY = boundary.getY();

        // Index 0 holds the start X and the following indices hold the given offsets, so a null
        // DeltaX leaves a single-entry table.
        double[] dX = deltaX != null ? new double[deltaX.length + 1] : new double[1];
        if (deltaX != null) {
            System.arraycopy(deltaX, 0, dX, 1, deltaX.length);
        }
        dX[0] = x;
        // Without DeltaY, the Y table is sized to match the X table with zeros after the start Y,
        // so every character keeps the run's Y. Example: x=10, y=20, DeltaX [5,5] and no DeltaY
        // give X [10,5,5] and Y [20,0,0].
        double[] dY = deltaY != null ? new double[deltaY.length + 1] : new double[dX.length];
        if (deltaY != null) {
            System.arraycopy(deltaY, 0, dY, 1, deltaY.length);
            dY[0] = y;
        } else {
            dY[0] = y;
            for (int i = 1; i < dY.length; i++) {
                dY[i] = 0;
            }
        }

        // 转换CTM变换
        if (ctm != null) {
            // Each entry, the start point and the offsets alike, goes through the matrix as an (x,
            // y) pair, so the Y table must be at least as long as the X table here.
            for (int i = 0; i < dX.length; i++) {
                double[] tv = CTMatrix.apply(new double[]{dX[i], dY[i]}, ctm);
                dX[i] = tv[0];
                dY[i] = tv[1];
            }
        }

        this.delta[0] = dX;
        this.delta[1] = dY;

        char[] charArray = content.toCharArray();
        int[] glyphs = null;
        // A transform whose code count is zero or more supplies the glyph indices; otherwise each
        // character gets glyph -1. The glyph count sets how many nodes are built, and each index
        // is also read from the characters and from both tables.
        if (cgTransform != null && cgTransform.getCodeCount() >= 0) {
            glyphs = cgTransform.getGlyphs();
        } else {
            glyphs = new int[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                glyphs[i] = -1;
            }
        }
        double elementHeight = boundary.getHeight();
        // 具体字体构成的BOX图元大小
        double realNodeWidth;

        mappedTextNode = new TextNode[glyphs.length];
        for (int i = 0; i < glyphs.length; i++) {
            double sx = 0;
            double sy = 0;
            // Summing entries 0 through i gives the node's position relative to the run: in the
            // example, nodes 0, 1 and 2 sit at X 10, 15 and 20.
            for (int ij = 0; ij < i + 1; ij++) {
                sx = sx + this.delta[0][ij];
            }
            for (int ik = 0; ik < i + 1; ik++) {
                sy = sy + this.delta[1][ik];
            }
            // A node's width is the offset to the next node, so in the example every node but the
            // last is 5 wide.
            if (i < glyphs.length - 1) {
                realNodeWidth = this.delta[0][i + 1];
            } else {
                double deltaSum = 0;
                double[] tempArray = this.delta[0];
                for (double aTempArray : tempArray) {
                    deltaSum = deltaSum + aTempArray;
                }
                // The last node takes what is left of the boundary width. The sum already holds
                // the start value, so it is subtracted once: width 40 gives 40 - 20 = 20.
                realNodeWidth = boundary.getWidth() - deltaSum;
            }
            // The fixed box is placed in the boundary's frame and the relative box uses the summed
            // offsets alone; both take the boundary height.
            OfdBoxImpl fixBoxPosition = new OfdBoxImpl((float) (lastX + sx), (float) (lastY + sy), (float) realNodeWidth, (float) elementHeight);
            OfdBoxImpl relBoxPosition = new OfdBoxImpl((float) sx, (float) sy, (float) realNodeWidth, (float) elementHeight);
            char uChr = charArray[i];
            // The base width is the first offset, or the boundary width when there are no X
            // offsets.
            double baseWidth = this.delta[0].length == 1 ? boundary.getWidth() : this.delta[0][1];
            // Each node stores its own table entries, so node 0 carries the start coordinates
            // rather than an offset.
            this.mappedTextNode[i] = new SimpleTextNode(glyphs[i], uChr, fixBoxPosition, relBoxPosition, this.delta[0][i], this.delta[1][i], baseWidth);
        }

    }

    /**
     * 定位书写坐标系X坐标
     */
    @Override
    public double getX() {
        return this.x;
    }

    /**
     * 定位书写坐标系Y坐标
     */
    @Override
    public double getY() {
        return this.y;
    }

    /**
     * X坐标的偏移量
     */
    @Override
    public double[] getDeltaX() {
        return deltaX;
    }

    /**
     * Y坐标的偏移量
     */
    @Override
    public double[] getDeltaY() {
        return deltaY;
    }

    /**
     * 计算Delta值
     */
    @Override
    public double getFixedDeltaX(int i) {
        return getFixedDelta(0, i, this.x);
    }

    /**
     * 计算Delta值
     */
    @Override
    public double getFixedDeltaY(int i) {
        return getFixedDelta(1, i, this.y);
    }

    /**
     * Index 0 returns the start value, transformed if a matrix was given. An index past the table
     * falls back to the untransformed coordinate passed in.
     */
    private double getFixedDelta(int dIdx, int i, double defaultVal) {
        if (this.delta[dIdx] != null && this.delta[dIdx].length > i) {
            return this.delta[dIdx][i];
        }
        return defaultVal;
    }

    /**
     * 文本内容
     */
    @Override
    public String getContent() {
        return this.content;
    }

    /**
     * 获取文本节点的数量
     */
    @Override
    public int getTextNodeCount() {
        return this.mappedTextNode != null ? mappedTextNode.length : 0;
    }

    /**
     * 按位置下标获取图元
     */
    @Override
    public TextNode getTextNode(int i) {
        // An index at or past the node count gives null.
        if (this.mappedTextNode != null && i < this.mappedTextNode.length) {
            return this.mappedTextNode[i];
        }
        return null;
    }

    @Override
    public String toString() {
        return "{" + Arrays.toString(mappedTextNode) + "}";
    }

    /**
     * Per-glyph record, built only by the constructor above and never changed afterwards.
     */
    static class SimpleTextNode implements TextNode {
        final int glyph;
        final char unicode;
        final String fixedChar;
        final OfdBox fixedBoundary;
        final OfdBox relativeBoundary;
        final double deltaX;
        final double deltaY;
        final double baseWidth;

        SimpleTextNode(int glyph, char unicode, OfdBox fixedBoundary, OfdBox relativeBoundary, double deltaX, double deltaY, double baseWidth) {
            this.glyph = glyph;
            this.unicode = unicode;
            this.fixedChar = String.valueOf(unicode);
            this.fixedBoundary = fixedBoundary;
            this.relativeBoundary = relativeBoundary;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.baseWidth = baseWidth;
        }

        /**
         * 字体字库内字形索引
         */
        @Override
        public int getGlyph() {
            return glyph;
        }

        /**
         * 字符的UNICODE值
         */
        @Override
        public char getUnicode() {
            return unicode;
        }

        @Override
        public String getFixedChar() {
            return fixedChar;
        }

        /**
         * 获取固定字符边界
         */
        @Override
        public OfdBox getFixedBoundary() {
            return fixedBoundary;
        }

        /**
         * 获取相对字符边界
         */
        @Override
        public OfdBox getRelativeBoundary() {
            return relativeBoundary;
        }

        @Override
        public double getDeltaX() {
            return deltaX;
        }

        @Override
        public double getDeltaY() {
            return deltaY;
        }

        @Override
        public double getBaseWidth() {
            return baseWidth;
        }
    }

}
