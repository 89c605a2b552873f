package com.norrono.xinhuayou.entitiy.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻列表项
 */
public class News_List implements Parcelable {
	private String art_code;
	private String title;
	private String time;
	private String source;
	private String image;

	public News_List(String art_code, String title, String time, String source, String image) {
		this.art_code = art_code;
		this.title = title;
		this.time = time;
		this.source = source;
		this.image = image;
	}

	public String getArt_Code() {
		return art_code;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getSource() {
		return source;
	}

	public String getImage() {
		return image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(art_code);
		dest.writeString(title);
		dest.writeString(time);
		dest.writeString(source);
		dest.writeString(image);
	}

	public static final Parcelable.Creator<News_List> CREATOR = new Parcelable.Creator<News_List>() {
		@Override
		public News_List createFromParcel(Parcel in) {
			return new News_List(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}

		@Override
		public News_List[] newArray(int size) {
			return new News_List[size];
		}
	};
}
