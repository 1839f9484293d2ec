package com.evtania.app.ofd.api;

/**
 * An OFD rectangle (ST_Box): origin x, y and extent width, height, in millimetres.
 */
public interface OfdBox {
	float getX();
	float getY();
	float getWidth();
	float getHeight();
}
