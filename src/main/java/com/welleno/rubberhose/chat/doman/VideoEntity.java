/*
 * Plain holder of one video's id, title, size, duration and path.
 */
package com.welleno.rubberhose.chat.doman;

public class VideoEntity {
	
	public int ID;
	public String title;//视频名称
	public int size;//视频大小
	public int duration;
	public String filePath;

}
