/*
 * Serializable album record holding a display name and its images, with the list created empty so
 * items can be appended right away.
 */
package com.tallavia.work.module.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（同一目录下的图片）
 */
public class ImageBucket implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 相册名 **/
	public String bucketName;
	/** 相册里的图片，最新的在前 **/
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
