/*
 * A colour's red, green, blue and alpha; the converter uses three entries of assign.
 */
package com.evtania.app.ofd.api;

public interface OfdColorObject {

	int getRed();
	int getGreen();
	int getBlue();

	int getAlpha();

	double[] assign();
}
