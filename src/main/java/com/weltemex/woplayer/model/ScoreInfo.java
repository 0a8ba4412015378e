/*
 * One score entry: an int score, with a timestamp and a source kept as strings; ScoreInfoResp
 * returns a paged list of these.
 */
package com.weltemex.woplayer.model;

public class ScoreInfo {
	private String timestamp;
	private String source;
	private int score;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
