/*
 * Plain mutable holder of a video's id, duration, size, title and file path.
 */
package com.cynorix.oa.domain;

public class VideoEntity {
	public int ID;
	
	public int duration;
	
	public int size;
	
	public String title;
	
	public String filePath;
	
	public VideoEntity(){
		super();
	}
	
}
