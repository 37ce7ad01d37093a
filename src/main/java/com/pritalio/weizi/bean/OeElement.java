package com.pritalio.weizi.bean;

/**
 * 分页结果的公共部分，字段名与服务器分页 JSON 的键相同。
 * number 是本页的页号（从 0 开始），列表请求下一页时用 number + 2。
 */
public class OeElement {
	/**
	 * Zero-based page index as text. After page 0 is loaded, the next request asks for page 2 (0 +
	 * 2).
	 */
	private String number;
	private boolean lastPage;
	private boolean firstPage;
	private String numberOfElements;
	private String totalElements;
	private String totalPages;

	public String getNumber() {
		return number;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	/**
	 * Named with get rather than is, unlike isLastPage.
	 */
	public boolean getFirstPage() {
		return firstPage;
	}

	public String getNumberOfElements() {
		return numberOfElements;
	}

	public String getTotalElements() {
		return totalElements;
	}

	public String getTotalPages() {
		return totalPages;
	}
}
