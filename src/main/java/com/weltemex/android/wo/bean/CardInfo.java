package com.weltemex.android.wo.bean;

import com.weltemex.woplayer.model.Resource;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One card of the home screen's guess list: which card it is, whether it is shown, and the
 * resources it recommends.
 */
@SuppressWarnings("serial")
public class CardInfo implements Serializable {
	/**
	 * Which card this is; 0 until set.
	 */
	private int id;
	private String title;
	private String text;
	private String url;
	/**
	 * Whether the card is shown; false until set.
	 */
	private boolean select;
	private boolean recreation;
	/**
	 * ArrayList is Serializable, but writing a CardInfo only succeeds when every Resource in it is
	 * Serializable too. The list is null until set, and the getter hands out this same list rather
	 * than a copy.
	 */
	private ArrayList<Resource> entertainRecommendList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isRecreation() {
		return recreation;
	}

	public void setRecreation(boolean recreation) {
		this.recreation = recreation;
	}

	public ArrayList<Resource> getEntertainRecommendList() {
		return entertainRecommendList;
	}

	public void setEntertainRecommendList(ArrayList<Resource> entertainRecommendList) {
		this.entertainRecommendList = entertainRecommendList;
	}
}
