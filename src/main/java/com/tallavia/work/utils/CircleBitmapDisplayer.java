package com.tallavia.work.utils;

/**
 * 圆形显示头像：universal-image-loader 的 CircleBitmapDisplayer，放在 FinalBitmap 所在的包里。
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
