/*
 * Declares the read side of a parsed path element, along with enums that turn attribute words into
 * styles and map those styles to small integer codes. Geometry comes as abbreviated sequences,
 * each an operator with pushed numbers, plus a content matrix that applyMatrix can combine in.
 * Stroke, fill, clip and action data sit beside it. Implementations are filled through parse from
 * OfdFileXmlParser.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdPathObject extends OfdObject, OfdFileXmlParser {


    enum LineCapStyle {
        BUTT, ROUND, PROJECTING_SQUARE;

        /**
         * Matching ignores case, and any other name, null included, falls through to
         * PROJECTING_SQUARE.
         */
        public static LineCapStyle fromCapName(String capName) {
            if ("Butt".equalsIgnoreCase(capName))
                return BUTT;
            else if ("Round".equalsIgnoreCase(capName))
                return ROUND;
            else
                return PROJECTING_SQUARE;
        }

        /**
         * Codes follow declaration order from 0 to 2, and a null argument gets 2.
         */
        public static int intVal(LineCapStyle cap) {
            if (BUTT.equals(cap))
                return 0;
            else if (ROUND.equals(cap))
                return 1;
            else
                return 2;
        }
    }

    enum LineJoinStyle {
        BEVEL, MITER, ROUND;

        /**
         * Matching ignores case, and an unknown or null name yields ROUND.
         */
        public static LineJoinStyle fromJoinName(String joinName) {
            if ("Bevel".equalsIgnoreCase(joinName))
                return BEVEL;
            else if ("Miter".equalsIgnoreCase(joinName))
                return MITER;
            else
                return ROUND;
        }

        /**
         * Codes do not follow declaration order: BEVEL gives 2, ROUND gives 1, and MITER or null
         * gives 0.
         */
        public static int intVal(LineJoinStyle joinStyle) {
            if (BEVEL.equals(joinStyle))
                return 2;
            else if (ROUND.equals(joinStyle))
                return 1;
            else
                return 0;
        }
    }

    enum FillRule {
        NONE_ZERO("NonZero"), EVEN_ODD("Even-Odd");

        final String value;

        FillRule(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Only the exact, case-sensitive text Even-Odd selects EVEN_ODD; everything else, null
         * included, is NONE_ZERO.
         */
        public static FillRule getRule(String rule) {
            if ("Even-Odd".equals(rule))
                return EVEN_ODD;

            return NONE_ZERO;
        }

        /**
         * EVEN_ODD maps to 2, and NONE_ZERO or null maps to 1.
         */
        public static int intVal(FillRule fillRule) {
            if (EVEN_ODD.equals(fillRule))
                return 2;
            return 1;
        }
    }

    enum Op {
        S(1), M(2), L(3), Q(4), B(5), A(6), C(7);
        int value;
        Op(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    interface AbbreviatedSequence {
        Op getOp();
        void push(double value);
        double[] getOffset();
    }

    double getWidth();
    double getHeight();
    double[][] getContentMatrix();
    AbbreviatedSequence[] getAbbreviatedSequence();
    void addAbbreviatedSequence(AbbreviatedSequence sequence);
    void applyMatrix(double[][] matrix);
    boolean isStroke();
    boolean isFill();
    Float getLineWidth();
    LineCapStyle getCapStyle();
    LineJoinStyle getJoinStyle();
    Float getMiterLimit();
    OfdColorObject getStrokeColor();
    OfdColorObject getFillColor();
    OfdClips getClips();
    OfdAction[] getActions();
    FillRule getFillRule();
}
