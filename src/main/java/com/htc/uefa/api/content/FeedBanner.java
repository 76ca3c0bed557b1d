/*
 * Holds one banner's text, timecode and combined id, which puts the group modulo 1000 in the
 * thousands and adds the index.
 */
package com.htc.uefa.api.content;

public class FeedBanner {
	
	public static int defaultGroup = 0;
	private int group = defaultGroup;
	private String image = null;
	private int timecode = 0;
	private int bannerId = 0;

	public FeedBanner(int id, int group, String image, int timecode) {
		if (group >= 0) {
			this.group = group;
		}
		// For example, group 3 and id 7 give 3007.
		bannerId = ((this.group % (1000)) * 1000) + id;
		if (image != null) {
			this.image = image;
		}
		if (timecode > 0) {
			this.timecode = timecode;
		}
	}

	public String getImage() { 
		return image; 
		}
	public int getTimecode() { 
		return timecode; 
		}
	public int getBannerId() { 
		return bannerId; 
		}

}
