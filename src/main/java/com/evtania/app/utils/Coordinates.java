package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.List;

public class Coordinates {

    /**
     * 坐标变化处理
     * 坐标变化的时候需要使用移动矩阵或者伸缩矩阵处理
     *
     * [ 1  0  0 ]
     * [ 0  1  0 ] Move Coordinates
     * [ px py 1 ]
     *
     * [ sx 0  0 ]
     * [ 0  sy 0 ] Scale Coordinates
     * [ 0  0  1 ]
     *
     * @param src Source coordinates which denotes one point with the structure: XY(x,y)
     * @param mat Transform matrix
     * @return Transform coordinates
     */
    public static double[] move(double[] src, double[][] mat) {
        // move and scale compute the same thing, the row vector [x y 1] times mat, so any 3x3
        // affine matrix works. Example: moving (1,1) by (5,-2) gives (6,-1).
        double[] current = new double[]{
                src[0], src[1], 1.0
        };

        double[] dimensions = Numbers.multiply(current, mat);
        return new double[]{dimensions[0], dimensions[1]};
    }

    /**
     * 坐标变化处理
     * 坐标变化的时候需要使用移动矩阵或者伸缩矩阵处理
     *
     * [ 1  0  0 ]
     * [ 0  1  0 ] Move Coordinates
     * [ px py 1 ]
     *
     * [ sx 0  0 ]
     * [ 0  sy 0 ] Scale Coordinates
     * [ 0  0  1 ]
     *
     * @param src Source coordinates which denotes one point with the structure: XY(x,y)
     * @param mat Transform matrix
     * @return Transform coordinates
     */
    public static double[] scale(double[] src, double[][] mat) {
        double[] current = new double[]{
                src[0], src[1], 1.0
        };
        double[] dimensions = Numbers.multiply(current, mat);
        return new double[]{dimensions[0], dimensions[1]};
    }

    /**
     * 计算Bezier曲线
     *
     * @param x 左
     * @param y 上
     * @param X 右
     * @param Y 下
     * @param sa 起始角度,单位：度
     * @param aa 扫过角度,单位：度
     * @return 相关Bezier曲线坐标
     */
    public static List<double[]> bezierArc(double x, double y, double X, double Y, double sa, double aa) {
        // left/right are the min/max of x, but top is the max of y and bottom the min. This makes
        // ry zero or negative.
        double left   = x > X ? X : x;
        double top    = Y > y ? Y : y;
        double right  = x > X ? x : X;
        double bottom = Y > y ? y : Y;

        // Sweeps over 90 degrees are split into equal segments of at most 90 degrees. Example: 270
        // gives 3 of 90, and 100 gives 2 of 50.
        int segs = (int) (Math.abs(aa) > 90 ? Math.ceil(Math.abs(aa) / 90) : 1);

        aa = aa / segs;

        double cx = (left + right) / 2;
        double cy = (top + bottom) / 2;
        double rx = (right - left) / 2;
        double ry = (bottom - top) / 2;

        // theta is half the segment sweep in radians, and beta equals 4/3 times tan(theta/2).
        // Example: a 90 degree segment gives beta of about 0.5523. A zero sweep makes beta 0/0, so
        // the control points are NaN.
        double theta = aa * Math.PI / 360;
        double beta = Math.abs((1 - Math.cos(theta)) * (4.0 / 3.0) / Math.sin(theta));

        List<double[]> bezier = new ArrayList<double[]>();
        // Each entry is start, control 1, control 2, end (eight values). Consecutive segments
        // share their joining point.
        for(int i = 0; i < segs; i ++) {
            double ea = sa + i * aa;
            double eb = sa + (i + 1) * aa;

            // degree to radians
            double ra = ea * Math.PI / 180;
            double rb = eb * Math.PI / 180;

            // cos & sin
            double ca = Math.cos(ra);
            double cb = Math.cos(rb);
            double sa2 = Math.sin(ra);
            double sb2 = Math.sin(rb);

            // beta has lost its sign through abs, so the sweep direction is restored here by
            // flipping the tangent terms.
            if(aa > 0) {
                double sx = cx + rx * ca;
                double sy = cy - ry * sa2;

                double ctrlX1 = cx + rx * (ca - beta * sa2);
                double ctrlY1 = cy - ry * (sa2 + beta * ca);
                double ctrlX2 = cx + rx * (cb + beta * sb2);
                double ctrlY2 = cy - ry * (sb2 - beta * cb);

                double ex = cx + rx * cb;
                double ey = cy - ry * sb2;

                bezier.add(new double[]{sx, sy, ctrlX1, ctrlY1, ctrlX2, ctrlY2, ex, ey});
            } else {
                double sx = cx + rx * ca;
                double sy = cy - ry * sa2;

                double ctrlX1 = cx + rx * (ca + beta * sa2);
                double ctrlY1 = cy - ry * (sa2 - beta * ca);
                double ctrlX2 = cx + rx * (cb - beta * sb2);
                double ctrlY2 = cy - ry * (sb2 + beta * cb);

                double ex = cx + rx * cb;
                double ey = cy - ry * sb2;

                bezier.add(new double[]{sx, sy, ctrlX1, ctrlY1, ctrlX2, ctrlY2, ex, ey});
            }
        }
        return bezier;
    }

}
