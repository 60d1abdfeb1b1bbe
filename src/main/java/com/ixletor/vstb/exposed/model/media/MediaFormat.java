package com.ixletor.vstb.exposed.model.media;

import com.ixletor.core.config.exposed.util.PathBuilder;

public enum MediaFormat
{
	UNKNOWN, 
	PIFF, 
	HLS, 
	SMOOTHSTREAM, 
	MP4, 
	MPEGDASH;
	
	
	/**
	 * Works out which type the media using the url.
	 * 
	 * @param url		the url that points at the media object.
	 * @return			the media type that was found, or {@link #UNKNOWN} if not found.
	 */
	public static MediaFormat getMediaFormatTypeFromUrl(String url) {
		
		// The extension match ignores case. Both m3u8 and m3u map to HLS, and a null extension
		// leaves UNKNOWN.
		String extension = PathBuilder.getFileExtension(url);
		MediaFormat urlType = UNKNOWN;
		
		if (extension != null){
			if (extension.equalsIgnoreCase("m3u8") || extension.equalsIgnoreCase("m3u")){
				urlType = HLS;
			} else if(extension.equalsIgnoreCase("mpd")) {
				urlType = MPEGDASH;
			} else if(extension.equalsIgnoreCase("mp4")) {
				urlType = MP4;
			} else if(extension.equalsIgnoreCase("piff")) {
				urlType = PIFF;
			} else if(extension.equalsIgnoreCase("ismv") || new PathBuilder(url).doesPathContainExtension("ism")) {
				urlType = SMOOTHSTREAM;
			}
		}
		return urlType;
	}
}
