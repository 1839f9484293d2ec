package com.evtania.app.utils;

import java.util.Arrays;

public class CTMatrix {

    /**
     * Applies the scale (a, d) and translation (tx, ty) parts of a transform matrix to a point.
     * The point is overwritten with the result; b and c are not used.
     *
     * @param point The source point.
     * @param mtx The transform matrix, or null to leave the point unchanged.
     *
     * <pre>
     *
     *  Matrix description:
     *  ---------------------------
     *  | a     b     0.0          |
     *  | c     d     0.0          |
     *  | tx    ty    1.0          |
     *  ---------------------------
     *
     *        The transform result of point <code>src</code> is stored as
     *  x' = x * a + tx
     *  y' = y * d + ty
     * </pre>
     */
    public static double[] apply(double[] point, double[][] mtx) {
        if (mtx != null) {
            // Scaling must come before the move so the result is x * a + tx; moving first would
            // scale the offset too. Example: (2,3) with a=2, d=3, tx=1, ty=1 gives (5,10).
            double[] scaled = scale(new double[]{point[0], point[1]}, new double[]{mtx[0][0], mtx[1][1]});
            double[] moved  = move(new double[]{scaled[0], scaled[1]}, new double[]{mtx[2][0], mtx[2][1]});

            // The caller's array is overwritten and returned, so the result and the argument are
            // the same object.
            point[0] = moved[0];
            point[1] = moved[1];
        }
        return point;
    }

    /**
     * Each row is copied separately, so later writes to the copy do not reach the source; rows may
     * differ in length, and a null row throws.
     */
    public static double[][] copy(double[][] matrix) {
        double[][] aMatrix = new double[matrix.length][];

        for (int i = 0; i < matrix.length; i++) {
            double[] aRow = matrix[i];
            aMatrix[i] = Arrays.copyOf(aRow, aRow.length);
        }
        return aMatrix;
    }

    /**
     * Elements are read in the order a b c d tx ty, so fewer than six values throws. A null string
     * gives null, which apply treats as no transform.
     */
    public static double[][] parse(String matrix) {
        if (matrix != null) {
            double[] elements = StringUtils.toDoubles(matrix);

            return new double[][]{
                    {elements[0], elements[1], 0},
                    {elements[2], elements[3], 0},
                    {elements[4], elements[5], 1}
            };
        }
        return null;
    }

    /**
     * The point is treated as the row vector [x y 1], so the bottom row adds the offsets. Example:
     * (2,3) moved by (1,-1) gives (3,2).
     */
    private static double[] move(double[] point, double[] moves) {
        double[] result = Numbers.multiply((new double[]{
                point[0], point[1], 1
        }), (new double[][]{
                {1.0, 0.0, 0.0},
                {0.0, 1.0, 0.0},
                {moves[0], moves[1], 1.0}
        }));
        return new double[]{result[0], result[1]};
    }

    private static double[] rotate(double[] point, double[] rotates) {
        double[] result = Numbers.multiply(
                new double[]{point[0], point[1], 1},
                new double[][]{
                        {rotates[0], rotates[1], 0.0},
                        {rotates[2], rotates[3], 0.0},
                        {0.0, 0.0, 1.0}
                }
        );
        return new double[]{result[0], result[1]};
    }

    /**
     * Example: (2,3) scaled by (2,3) gives (4,9).
     */
    private static double[] scale(double[] point, double[] scales) {
        double[] result = Numbers.multiply((new double[]{
                point[0], point[1], 1
        }), (new double[][]{
                {scales[0], 0.0, 0.0},
                {0.0, scales[1], 0.0},
                {0.0, 0.0, 1.0}
        }));
        return new double[]{result[0], result[1]};
    }

    private static double[] shear(double[] point, double[] shears) {
        double[] result = Numbers.multiply(
                new double[]{point[0], point[1], 1},
                new double[][] {
                        {1.0, shears[0], 0.0},
                        {shears[1], 1.0, 0.0},
                        {0.0, 0.0, 1.0}
                }
        );
        return new double[]{result[0], result[1]};
    }
}
