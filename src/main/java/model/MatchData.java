package model;

import java.io.Serializable;

import matchmodel.Match;
import matchmodel.Player;

/** A finished match as the result screen shows it: the match and which of its players is this one. */
public final class MatchData implements Serializable {
	public final Match match;
	public final int playerId;

	public MatchData(Match match, int playerId) {
		this.match = match;
		this.playerId = playerId;
	}

	/** 1 when this player has the best score alone, 0 when another player has the same, -1 when below. */
	public final int outcome() {
		int own = 0;
		int best = Integer.MIN_VALUE;
		for (Player p : match.getPlayers()) {
			if (p.getId() == playerId) {
				own = p.getScore();
			} else {
				best = Math.max(best, p.getScore());
			}
		}
		return Integer.compare(own, best);
	}
}
