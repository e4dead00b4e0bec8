// Stand-in for the directory runtime's IDirectoryPagingCookie: a search's page (1-based, inclusive), sort and total.
package com.webmethods.sc.directory;

public interface IDirectoryPagingCookie {
	int getStart();

	void setStart(int start);

	int getEnd();

	void setEnd(int end);

	int getPageSize();

	void setPageSize(int pageSize);

	int getTotal();

	void setTotal(int total);

	int getPageCount();

	int getPageIndex();

	String getSort();

	void setSort(String sort);

	boolean getOrderAtoZ();

	void setOrderAtoZ(boolean orderAtoZ);

	void setQueryString(String queryString);

	boolean hasNext();

	void pageForward();

	IDirectoryPagingCookie getPagingCookie();
}
