/*
 * Serializable holder for one content resource, the item that Column and ResourceListResp carry in
 * lists. It groups descriptive strings, links (a logo, one url and a list of urls), timing
 * strings, counters, and the ids tying it to a column and a collection. Every field has a plain
 * getter and setter with no checks or derived values.
 */
package com.weltemex.woplayer.model;

import java.io.Serializable;
import java.util.List;

public class Resource implements Serializable {
	private String author;
	private String category;
	private String charge;
	/**
	 * collectCount, commentCount and orderCount are primitive longs, so a missing value reads as 0
	 * and cannot be told apart from a real zero.
	 */
	private long collectCount;
	/**
	 * collectionId and columnId are longs, while this resource's own id is a String; Column
	 * likewise keeps collectionId as a long and its own id as a String.
	 */
	private long collectionId;
	private long columnId;
	private long commentCount;
	private String content;
	/**
	 * duration and size are strings with no fixed unit, so callers must parse them themselves.
	 */
	private String duration;
	private String endTime;
	private String id;
	private String logo;
	private String name;
	private long orderCount;
	private String provider;
	private String publishDate;
	/**
	 * rating is a String, so sorting by it as text puts "10" before "9".
	 */
	private String rating;
	private String recommendId;
	private String size;
	/**
	 * startTime, endTime, publishDate and updateTime are plain strings; this class neither parses
	 * them nor checks their order.
	 */
	private String startTime;
	private String status;
	private String subTitle;
	private String type;
	private String updateTime;
	private String url;
	/**
	 * url holds one link and urls holds a list; they are independent, and the list is kept by
	 * reference.
	 */
	private List<String> urls;
	/**
	 * viewCount is a String, unlike the long counters, so it must be parsed before any arithmetic.
	 */
	private String viewCount;
	private String words;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public long getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(long collectCount) {
		this.collectCount = collectCount;
	}

	public long getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(long collectionId) {
		this.collectionId = collectionId;
	}

	public long getColumnId() {
		return columnId;
	}

	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(long orderCount) {
		this.orderCount = orderCount;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}
}
