package com.dallelix.insurance.modulebase;

/**
 * A reply bean; BaseHttpTask stores the reply's paging in it.
 */
public class DataBaseItem extends io.minofen.tech.rnbaselib.jsonbean.DataBaseItem {
	private static final long serialVersionUID = 1L;

	private int pageIndex;
	private int pageTotal;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
}
