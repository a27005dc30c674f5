/*
 * Kind of object acted on; TAController reports the constant's name.
 */
package com.calbedor.tasdk.entity;

/**
 * 操作对象的类型
 */
public enum ObjectType {
    NewsType, PictureType, VideoType, ColumnType
}
