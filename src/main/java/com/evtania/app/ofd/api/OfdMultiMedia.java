/*
 * A multimedia resource with its media type and image format.
 */
package com.evtania.app.ofd.api;

public interface OfdMultiMedia extends OfdResource {
	public enum MediaType{
		IMAGE, VIDEO, AUDIO;

        /**
         * Capitalised names only; any other text or null gives null.
         */
        public static MediaType format(String type){
            if("Audio".equals(type)){
                return AUDIO;
            }else if("Video".equals(type)){
                return VIDEO;
            }else if("Image".equals(type)){
                return IMAGE;
            }else{
                return null;
            }
        }
	}

	public enum MediaFormat{
		BMP, JPEG, PNG, TIFF;

        /**
         * Lower-case names only, so "PNG" gives null, as does any unmatched text.
         */
        public static MediaFormat format(String text){
            if("png".equals(text)){
                return PNG;
            }else if("bmp".equals(text)){
                return BMP;
            }else if("tiff".equals(text)){
                return TIFF;
            }else if("jeg".equals(text)){
                return JPEG;
            }else if("jpeg".equals(text)){
                return JPEG;
            }
            return null;
        }
	}

    MediaType getMediaType();
    MediaFormat getMediaFormat();

}
