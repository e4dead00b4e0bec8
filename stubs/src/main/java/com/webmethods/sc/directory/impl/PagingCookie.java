// Stand-in for the directory runtime's paging cookie: a search's page (1-based, inclusive), sort and total.
package com.webmethods.sc.directory.impl;

import com.webmethods.sc.directory.IDirectoryPagingCookie;

import java.util.ArrayList;
import java.util.List;

public class PagingCookie implements IDirectoryPagingCookie {
	private int start = 1;
	private int end = Integer.MAX_VALUE;
	/** -1: no paging, a search answers every result. */
	private int pageSize = -1;
	private int total;
	private String sort;
	private boolean orderAtoZ = true;
	private String queryString;

	/** Sets the total to the results' count and answers this cookie's page of them. */
	<T> List<T> page(List<T> results) {
		total = results.size();
		if (pageSize < 0) {
			return new ArrayList<>(results);
		}
		int from = Math.min(Math.max(start, 1) - 1, total);
		return new ArrayList<>(results.subList(from, Math.max(from, Math.min(end, total))));
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageCount() {
		return pageSize > 0 ? (total + pageSize - 1) / pageSize : 1;
	}

	public int getPageIndex() {
		return pageSize > 0 ? (start - 1) / pageSize + 1 : 1;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean getOrderAtoZ() {
		return orderAtoZ;
	}

	public void setOrderAtoZ(boolean orderAtoZ) {
		this.orderAtoZ = orderAtoZ;
	}

	String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public boolean hasNext() {
		return end < total;
	}

	public void pageForward() {
		start += pageSize;
		end += pageSize;
	}

	public IDirectoryPagingCookie getPagingCookie() {
		return this;
	}
}
