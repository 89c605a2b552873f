package com.norrono.xinhuayou.entitiy.about;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器上的版本信息
 */
public class Version implements Parcelable {
	private int version_code;
	private String version_name;
	private String apk_url;
	private String apk_size;
	private String apk_time;
	private String version_features;

	public Version(int version_code, String version_name, String apk_url, String apk_size,
			String apk_time, String version_features) {
		this.version_code = version_code;
		this.version_name = version_name;
		this.apk_url = apk_url;
		this.apk_size = apk_size;
		this.apk_time = apk_time;
		this.version_features = version_features;
	}

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getApk_url() {
		return apk_url;
	}

	public String getApk_size() {
		return apk_size;
	}

	public String getApk_time() {
		return apk_time;
	}

	public String getVersion_features() {
		return version_features;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version_code);
		dest.writeString(version_name);
		dest.writeString(apk_url);
		dest.writeString(apk_size);
		dest.writeString(apk_time);
		dest.writeString(version_features);
	}

	public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
		@Override
		public Version createFromParcel(Parcel in) {
			return new Version(in.readInt(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}

		@Override
		public Version[] newArray(int size) {
			return new Version[size];
		}
	};
}
