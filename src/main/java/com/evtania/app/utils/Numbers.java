package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small numeric helpers: vector-matrix products for coordinate transforms and number lists.
 */
public final class Numbers {

    private Numbers() {
    }

    /**
     * The row vector times the matrix ({@code vector.length} rows): result[j] = sum_i vector[i] * matrix[i][j].
     */
    public static double[] multiply(double[] vector, double[][] matrix) {
        int columns = matrix.length == 0 ? 0 : matrix[0].length;
        double[] result = new double[columns];
        for (int j = 0; j < columns; j++) {
            double sum = 0;
            for (int i = 0; i < vector.length && i < matrix.length; i++) {
                sum += vector[i] * matrix[i][j];
            }
            result[j] = sum;
        }
        return result;
    }

    /**
     * A list of numbers separated by spaces; "g N v" stands for N times the value v
     * (the OFD short form of repeated glyph spacings), e.g. "1 g 3 2.5" is {1, 2.5, 2.5, 2.5}.
     */
    public static double[] toDoubles(String text) {
        List<Double> values = new ArrayList<>();
        if (text != null) {
            String[] parts = text.trim().split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.isEmpty()) {
                    continue;
                }
                if ("g".equals(part) && i + 2 < parts.length) {
                    int count = (int) Double.parseDouble(parts[i + 1]);
                    double value = Double.parseDouble(parts[i + 2]);
                    for (int k = 0; k < count; k++) {
                        values.add(value);
                    }
                    i += 2;
                } else {
                    values.add(Double.parseDouble(part));
                }
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
