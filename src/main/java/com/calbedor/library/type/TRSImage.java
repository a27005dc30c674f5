/*
 * Image entry that travels three ways: as a tb_image row, as a Parcelable in intents, and
 * serialized inside a news item's image list.
 */
package com.calbedor.library.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One picture of an article or atlas: Parcelable for the image browser's intent, Serializable
 * inside TRSNewsItem.
 */
@DatabaseTable(tableName = "tb_image")
public class TRSImage implements Parcelable, Serializable {
    /**
     * ORMLite sets this key when the image is inserted into tb_image. It is not written to the
     * parcel, so an unparcelled copy has 0.
     */
    @DatabaseField(generatedId = true)
    private int i_id;
    @DatabaseField
    public String url;
    @DatabaseField
    public String title;
    @DatabaseField
    public String des;

    public TRSImage() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them (url, title, des). Changing one
     * order without the other mixes up the fields.
     */
    protected TRSImage(Parcel in) {
        url = in.readString();
        title = in.readString();
        des = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(des);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild TRSImage objects and arrays from a
     * parcel.
     */
    public static final Creator<TRSImage> CREATOR = new Creator<TRSImage>() {
        @Override
        public TRSImage createFromParcel(Parcel in) {
            return new TRSImage(in);
        }

        @Override
        public TRSImage[] newArray(int size) {
            return new TRSImage[size];
        }
    };
}
