/*
 * One cheat entry as built from a service answer or used by the favorites DAO: its id, game,
 * platform, image, rating, timestamp, count and cheat text. It is Serializable so that lists of
 * entries can travel in a Bundle, as SearchTest does with SearchFragment.BUNDLE_KEY.
 */
package org.privorio.gamingcheats.database;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CheatEntry implements Serializable {
	private long id;
	private String game;
	private String platform;
	private String img;
	private int rating;
	/**
	 * Boxed Long, unlike the other numbers, so it can hold null. Entries built in the shown code
	 * pass -1.
	 */
	private Long timestamp;
	private int count;
	private String text;

	public CheatEntry(long id, String game, String platform, String img, int rating, Long timestamp, int count, String text) {
		this.id = id;
		this.game = game;
		this.platform = platform;
		this.img = img;
		this.rating = rating;
		this.timestamp = timestamp;
		this.count = count;
		this.text = text;
	}

	public long getId() {
		return id;
	}

	public String getGame() {
		return game;
	}

	public String getPlatform() {
		return platform;
	}

	public String getImg() {
		return img;
	}

	public int getRating() {
		return rating;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public int getCount() {
		return count;
	}

	public String getText() {
		return text;
	}
}
