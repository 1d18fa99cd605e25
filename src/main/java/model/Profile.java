package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A quiz player's public profile: the name and the avatar the profile dialog shows. */
public class Profile implements Serializable {
	@SerializedName("name") private String name;
	@SerializedName("avatar") private String avatar;
	/** The colour behind the avatar; 0 keeps the view's own. */
	@SerializedName("avatar_style") private int avatarStyle;

	public Profile(String name, String avatar, int avatarStyle) {
		this.name = name;
		this.avatar = avatar;
		this.avatarStyle = avatarStyle;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAvatarStyle() {
		return avatarStyle;
	}
}
