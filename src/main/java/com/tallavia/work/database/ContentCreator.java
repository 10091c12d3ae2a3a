package com.tallavia.work.database;

import android.content.ContentValues;

/**
 * 进行实体类和数据库转换的接口
 */
public interface ContentCreator {

    ContentValues getContentValues();
}
