package com.quanotec.util;

/**
 * The page number a list screen asks for next; starts at 1.
 */
public class Page {
	private int currentPage = 1;

	public void setPage(int page) {
		currentPage = page;
	}

	public void addPage() {
		currentPage++;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
