/*
 * Serializable record of one album image, holding the full-size path and an optional thumbnail
 * path, with a getter for the full-size path.
 */
package com.tallavia.work.module.gallery;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 原图路径 **/
	public String imagePath;
	/** 缩略图路径，系统没有缩略图时为null **/
	public String thumbnailPath;

	public String getImagePath() {
		return imagePath;
	}
}
