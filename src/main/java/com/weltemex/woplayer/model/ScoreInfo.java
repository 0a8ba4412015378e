package com.weltemex.woplayer.model;

public class ScoreInfo {
	private String timestamp;
	private String source;
	private int score;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
