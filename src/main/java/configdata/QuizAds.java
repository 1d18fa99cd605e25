package configdata;

import com.google.gson.annotations.SerializedName;

/** The quiz_ads flag's value: the ad shown in the quiz lobby. */
public final class QuizAds {
	@SerializedName("lobby")
	public LobbyAd lobby;

	public static final class LobbyAd {
		@SerializedName("url")
		public String url;
	}
}
